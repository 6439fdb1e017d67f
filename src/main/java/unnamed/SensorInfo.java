package unnamed;

/**
 * A sensor the device's sensor API reports; getUrl is what a connection to it opens.
 */
public interface SensorInfo {
    /**
     * The URL a connection to this sensor opens.
     */
    String getUrl();
}

package unnamed;

/**
 * The device's identity, from what it reports: its IMEI where the maker gives one, else its
 * platform name.
 */
public final class Device {
    private static final String[] ID_PROPERTIES = {"com.nokia.mid.imei", "com.sonyericsson.imei", "phone.imei", "com.samsung.imei", "microedition.platform"};

    private Device() {
    }

    public static String id() {
        // Tried in list order; the first non-empty value wins, and "unknown" when none has one.
        for (int i = 0; i < ID_PROPERTIES.length; ++i) {
            String value = System.getProperty(ID_PROPERTIES[i]);
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return "unknown";
    }
}

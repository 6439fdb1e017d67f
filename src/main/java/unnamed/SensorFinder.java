/*
 * Forwards sensor searches by quantity and context type to the SensorManagerImpl instance fetched
 * once at class load, and casts the result to SensorInfo[].
 */
package unnamed;

import com.nokia.mj.impl.sensor.SensorManagerImpl;

public final class SensorFinder {
    private static SensorManagerImpl sensorManager;
    
    static {
        sensorManager = SensorManagerImpl.getInstance();
    }
    
    private SensorFinder() {
    }
    
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        Object list = sensorManager.findSensors(quantity, contextType);
        return (SensorInfo[])list;
    }
}

/*
 * Opens a connection to the first sensor that SensorFinder returns for the "acceleration" and
 * "user" queries, but only after checking that the sensor classes can be loaded. The sensor's info
 * and the opened connection are kept in fields, and connect reports the outcome as a boolean: each
 * failure is printed, not thrown.
 */
package Core;

import javax.microedition.io.Connector;

import unnamed.GameConnection;
import unnamed.SensorFinder;
import unnamed.SensorInfo;
import unnamed.am;

public final class AccelerometerConnection implements am {
    /**
     * Set only when Connector.open succeeds, cast to GameConnection; it stays null otherwise.
     */
    private GameConnection connection;
    /**
     * Assigned before the open is tried, so it can be set even when connect returns false.
     */
    private SensorInfo accelerometerInfo;

    // Checks whether the sensor wrapper classes can be loaded on this device.
    private static boolean classesAvailable() {
        boolean available;
        try {
            // Loading by name lets a device without these classes fail here, caught as
            // ClassNotFoundException or a linkage Error, instead of failing at first use.
            Class.forName("unnamed.SensorFinder");
            Class.forName("unnamed.am");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        } catch (Error e) {
            available = false;
        }
        return available;
    }

    public final boolean connect(int value) {
        if (!classesAvailable()) {
            return false;
        } else {
            try {
                SensorInfo[] sensors;
                // A null or empty list means no matching sensor, and connect returns false without
                // opening anything.
                if ((sensors = SensorFinder.findSensors("acceleration", "user")) != null && sensors.length != 0) {
                    this.accelerometerInfo = sensors[0];

                    try {
                        this.connection = (GameConnection) Connector.open(this.accelerometerInfo.getUrl());
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

}

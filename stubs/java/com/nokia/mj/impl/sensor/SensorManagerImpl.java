package com.nokia.mj.impl.sensor;

import unnamed.SensorInfo;

/**
 * Stand-in for the Nokia sensor API (a device API that no registry serves). It reports the
 * sensors this machine has: none.
 */
public final class SensorManagerImpl {
    private static final SensorManagerImpl INSTANCE = new SensorManagerImpl();

    private SensorManagerImpl() {
    }

    public static SensorManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Both arguments are ignored; always no sensors.
     */
    public Object findSensors(String quantity, String contextType) {
        return new SensorInfo[0];
    }
}

package Core;

import javax.microedition.lcdui.Display;

/**
 * Draws the user's attention with the device's vibration.
 */
public final class Alert {
    private Alert() {
    }

    /** Vibrates for the given number of game ticks (24 a second). */
    public static void show(short ticks) {
        // 24 ticks give 1000 ms and 12 give 500; one tick truncates to 41 ms.
        Display.getDisplay(GMain.gMidlet).vibrate(ticks * 1000 / 24);
    }
}

package Core;

import java.util.Vector;

/**
 * The touch zones that the current state registered, and the press in progress.
 */
public final class TouchInput {
    public static boolean pressed = false;
    public static int startX;
    public static int startY;
    public static int pressZone = -1;
    public static int releaseZone = -1;
    public static int pressDuration;
    /** Each zone is {id, x, y, width, height}. */
    private static Vector zones = new Vector();

    private TouchInput() {
    }

    public static void addZone(int id, int x, int y, int width, int height) {
        zones.addElement(new int[]{id, x, y, width, height});
    }

    /** The id of the zone under the point, the latest registered first; -1 where none. */
    public static int zoneAt(int x, int y) {
        // Searched from the end, so a later zone covers an earlier one where they overlap. Right
        // and bottom edges are outside: x 190, width 50 covers 190 to 239.
        for (int i = zones.size() - 1; i >= 0; --i) {
            int[] zone = (int[]) zones.elementAt(i);
            if (x >= zone[1] && x < zone[1] + zone[3] && y >= zone[2] && y < zone[2] + zone[4]) {
                return zone[0];
            }
        }
        return -1;
    }

    /** Drops the zones and any press in progress. */
    public static void reset() {
        // startX, startY and pressDuration are kept; clear() also zeroes pressDuration.
        zones.removeAllElements();
        pressed = false;
        pressZone = -1;
        releaseZone = -1;
    }

    public static void clear() {
        reset();
        pressDuration = 0;
    }
}

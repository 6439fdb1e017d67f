/*
 * Holds the pair 240 and 320 as a shared constant array.
 */
package unnamed;

public interface ScreenSizes {

    static final int[] sizes = {
        240, 320
    };
}

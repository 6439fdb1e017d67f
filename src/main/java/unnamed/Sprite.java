/*
 * Holds an icon with text fields and counters; static accessors read and change the private ones.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Sprite {

	Image icon;
	String label;
	String title;
	String note;
	private String[] paths;
	private int speed;
	int count;
	String caption;
	private int delay;
	String hint;
	private String tip;
	int slot;
	private int life;

    Sprite(GameController host) {
        // The host is not kept. life starts at 10, though restoreLife sets 24.
        life = 10;
        icon = null;
    }

    // accessors for the private state, used by other classes of the package
    static int getSpeed(Sprite sprite) {
        return sprite.speed;
    }

    static int getLife(Sprite sprite) {
        return sprite.life;
    }

    /**
     * Returns life as it was before the decrement.
     */
    static int decrementLife(Sprite sprite) {
        return sprite.life--;
    }

    /**
     * Ignores value and always sets delay to 0.
     */
    static int resetDelay(Sprite sprite, int value) {
        sprite.delay = 0;
        return 0;
    }

    static int getDelay(Sprite sprite) {
        return sprite.delay;
    }

    /**
     * Returns delay as it was before the decrement.
     */
    static int decrementDelay(Sprite sprite) {
        return sprite.delay--;
    }

    /**
     * Ignores value and always sets life to 24.
     */
    static int restoreLife(Sprite sprite, int value) {
        sprite.life = 24;
        return 24;
    }

    static String[] getPaths(Sprite sprite) {
        return sprite.paths;
    }

    static String[] setPaths(Sprite sprite, String[] paths) {
        sprite.paths = paths;
        return paths;
    }

    static String getTip(Sprite sprite) {
        return sprite.tip;
    }

    static int setSpeed(Sprite sprite, int speed) {
        sprite.speed = speed;
        return speed;
    }

    static String setTip(Sprite sprite, String tip) {
        sprite.tip = tip;
        return tip;
    }
}

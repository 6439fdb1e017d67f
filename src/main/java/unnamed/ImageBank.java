/*
 * Holds the images, names and text arrays for a list, plus the row shown first and the chosen
 * index; other package classes reach the private arrays through the static accessors. release
 * drops the images and blanks the names.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageBank {

	Image[] images;
	String title;
	String subtitle;
	String hint;
	private String[] keys;
	private String[] texts;
	private String[] names;
	Sprite cachedSprite;
	int index;
	private int position;

    /**
     * The host is not kept. index starts at -1.
     */
    ImageBank(GameController host) {
        images = null;
        index = -1;
    }

    public final void release() {
        hint = "";
        if (images == null) {
            return;
        }
        // Assumes names is at least as long as images.
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
            names[i] = "";
        }
        images = null;
        // Asks for a collection right away, once the images are unreachable.
        System.gc();
    }

    /** Scrolls the list to its first shown row and chooses a game. */
    final void setPosition(int position, int index) {
        this.position = position;
        this.index = index;
    }

    // accessors for the private state, used by other classes of the package
    static String[] getTexts(ImageBank bank) {
        return bank.texts;
    }

    static int getPosition(ImageBank bank) {
        return bank.position;
    }

    static String[] getKeys(ImageBank bank) {
        return bank.keys;
    }

    static String[] setTexts(ImageBank bank, String[] texts) {
        bank.texts = texts;
        return texts;
    }

    static String[] setKeys(ImageBank bank, String[] keys) {
        bank.keys = keys;
        return keys;
    }

    static int setPosition(ImageBank bank, int position) {
        bank.position = position;
        return position;
    }

    static String[] getNames(ImageBank bank) {
        return bank.names;
    }

    static String[] setNames(ImageBank bank, String[] names) {
        bank.names = names;
        return names;
    }
}

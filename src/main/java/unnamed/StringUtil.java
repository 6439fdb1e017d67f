package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image named by an IMAGE line of a sprite file, loaded from the resources.
 */
public final class StringUtil {
    public Image image;

    /** colorKey is the transparent colour the sprite tool wrote; the PNG carries its own alpha. */
    public StringUtil(int id, String path, int colorKey) {
        try {
            // The leading slash makes the path start at the resource root rather than at this
            // class's package.
            this.image = Image.createImage("/" + path);
        } catch (IOException e) {
            // If loading fails, image stays null and the constructor still returns.
            e.printStackTrace();
        }
    }
}

package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn from the default glyph image.
 */
public final class DefaultFont extends BitmapFont {
    public DefaultFont() {
        try {
            this.setImage(Image.createImage("/font/default.png"));
        } catch (IOException e) {
            // A missing image leaves the image null; the error is only printed.
            e.printStackTrace();
        }
    }
}

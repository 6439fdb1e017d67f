/*
 * Bundles the image taken from a StringUtil loader with a rectangle given as x, y, width and
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageFrame {
    public Image image;
    public int x;
    public int y;
    public int width;
    public int height;

    public ImageFrame(String resourcePath, StringUtil loader, int x, int y, int width, int height) {
        this.image = loader.image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

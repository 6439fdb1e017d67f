/*
 * Holds one placed part of a composed sprite frame: the image region taken from an ImageFrame,
 * plus the placement and flip bits that SpriteSheetLoader parses.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Frame {
    public Image image;
    public int width;
    public int height;
    /**
     * offsetX and offsetY are the region's position inside the image, not the placement.
     */
    public int offsetX;
    public int offsetY;
    
    public int x;
    public int y;
    public int flipFlags;
    
    public Frame(ImageFrame imgFrame, int x, int y, int imgFlags) {
        this.x = x;
        this.y = y;
        this.flipFlags = imgFlags;
        this.image = imgFrame.image;
        this.width = imgFrame.width;
        this.height = imgFrame.height;
        this.offsetX = imgFrame.x;
        this.offsetY = imgFrame.y;
    }
}

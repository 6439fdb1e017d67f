package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of up to three icons (left, middle, right) for touch phones; a press on an icon runs its
 * action. The middle icon, when there is one, has no action.
 */
public final class SoftMenu {
    private static final int GAP = 10;
    private Image[] images = new Image[3];
    private Action[] actions = new Action[3];
    private int cellWidth;
    private int cellHeight;
    private boolean visibleAtStart;
    private boolean visible;
    private int x;
    private int y;
    private int rowWidth;
    private int height;

    /** Cell width and height, -1 for the icons' own size; whether the row shows at first. */
    public void configure(int cellWidth, int cellHeight, boolean visible) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.visibleAtStart = visible;
        this.visible = visible;
    }

    public void setImages(Image left, Image middle, Image right) {
        this.images[0] = left;
        this.images[1] = middle;
        this.images[2] = right;
    }

    public void setActions(Action left, Action right) {
        this.actions[0] = left;
        // The middle slot keeps no action, so a press on it does nothing.
        this.actions[2] = right;
    }

    private int cellWidth(int index) {
        // Only called for slots with an image; -1 takes the icon's own width.
        return this.cellWidth != -1 ? this.cellWidth : this.images[index].getWidth();
    }

    /**
     * Places the row at y, within x and width (-1: the whole screen), height -1 for the tallest
     * icon; align 0 puts the icons at the left, 2 centres them.
     */
    public void layout(int x, int width, int height, int y, byte align) {
        int left = x == -1 ? 0 : x;
        int space = width == -1 ? GameCanvas.screenWidth : width;
        this.height = height;
        int total = 0;
        for (int i = 0; i < 3; ++i) {
            if (this.images[i] != null) {
                total += this.cellWidth(i) + GAP;
                if (height == -1) {
                    // With height -1, this.height starts at -1 and rises to the tallest icon.
                    this.height = Math.max(this.height, this.cellHeight != -1 ? this.cellHeight : this.images[i].getHeight());
                }
            }
        }
        // Empty slots take no space. Two 40-pixel icons give 40 + 10 + 40 = 90; centred on 240
        // pixels, x is 75.
        this.rowWidth = total - GAP;
        // Any align but 2 starts the row one gap in from the left.
        this.x = align == 2 ? left + (space - this.rowWidth) / 2 : left + GAP;
        this.y = y;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getHeight() {
        return this.height;
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int cellX = this.x;
        for (int i = 0; i < 3; ++i) {
            if (this.images[i] != null) {
                g.drawImage(this.images[i], cellX, this.y, Graphics.TOP | Graphics.LEFT);
                // Same stepping as pointerPressed, so a hit matches the icon drawn there.
                cellX += this.cellWidth(i) + GAP;
            }
        }
    }

    public void pointerPressed(int x, int y) {
        if (!this.visible || y < this.y || y >= this.y + this.height) {
            return;
        }
        int cellX = this.x;
        for (int i = 0; i < 3; ++i) {
            if (this.images[i] != null) {
                if (x >= cellX && x < cellX + this.cellWidth(i)) {
                    if (this.actions[i] != null) {
                        this.actions[i].perform();
                    }
                    // A press on an icon ends the search even without an action; a press in a gap
                    // matches nothing.
                    return;
                }
                cellX += this.cellWidth(i) + GAP;
            }
        }
    }

    public void hide() {
        this.visible = false;
    }

    public void reset() {
        // Back to the visibility configure() set.
        this.visible = this.visibleAtStart;
    }

    public void release() {
        this.images = new Image[3];
        this.actions = new Action[3];
    }
}

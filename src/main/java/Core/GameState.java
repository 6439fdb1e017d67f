package Core;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. GameCanvas creates it, lays it out, loads it, lets it register its touch
 * zones and then drives it with ticks, paints and input until another state replaces it.
 */
public abstract class GameState {
    public short stateId;
    /** The popup shown over this state, if any. */
    public GameState nextState;
    /** The state this popup is shown over, if any. */
    public GameState parentState;
    /** The state's area: the whole screen, set when the state is laid out. */
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * Runs before load; a state whose parts depend on the size redoes them in reload.
     */
    public void layout() {
        this.left = 0;
        this.top = 0;
        this.width = GameCanvas.screenWidth;
        this.height = GameCanvas.screenHeight;
    }

    /** Lays the state out again after a size change. */
    public void reload() {
    }

    public void load() {
    }

    /** Registers the state's touch zones. */
    public void start() {
    }

    public void unload() {
    }

    public abstract void paint(Graphics g);

    public void tick() {
    }

    public void handleKey(int key) {
    }

    public void keyReleased(int key) {
    }

    public void onPointerPressed(int zone, int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    /** A tap on a registered touch zone, or -1 outside every zone. */
    public void handleCommand(int zone, int x, int y) {
    }

    public void pointerSwiped(int zone, int x, int y, int duration, int startX, int startY) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * Replaces the current state with the state of this id.
     */
    public static void switchState(short id) {
        GameCanvas.instance.setState(id, false);
    }

    /** Shows the state with this id over the current one. */
    protected final void showPopup(short id) {
        GameCanvas.instance.setState(id, true);
    }

    /** Closes this popup and makes the state under it current again. */
    protected final void hideMenu() {
        // Only for a popup: parentState is dereferenced. The popup releases its parts before the
        // parent becomes current.
        this.unload();
        // Cleared so the parent no longer points at the closed popup.
        this.parentState.nextState = null;
        GameCanvas.instance.changeState(this.parentState, false);
    }

    /** Wrapped text in the yellow glyph font; align is 0 left, 1 right, 2 centred. */
    protected final void drawText(Graphics g, String text, int x, int y, int align, int maxWidth) {
        GameCanvas.instance.textRenderer.drawWrappedText(g, text, x, y, align, maxWidth);
    }

    /** Wrapped text in the sprite glyph font. */
    protected final void drawWrapped(Graphics g, String text, int x, int y, int align, int maxWidth) {
        GameCanvas.instance.spriteRenderer.drawWrappedText(g, text, x, y, align, maxWidth);
    }

    /** One line in the medium font, in the given colour. */
    protected final void drawLabel(Graphics g, String text, int x, int y, int align, int colour) {
        GameCanvas.instance.mediumFont.drawString(g, text, x, y, align, colour);
    }

    /** Fills the row of the shared background behind the scene, as the wide-screen strip does. */
    protected final void drawBackground(Graphics g) {
        // One draw per pixel column, 0 to screenWidth - 1, with the image top 240 pixels above the
        // bottom edge.
        for (int i = 0; i < GameCanvas.screenWidth; ++i) {
            // 20 is TOP | LEFT.
            g.drawImage(GameCanvas.fillImage, i, GameCanvas.screenHeight - 240, 20);
        }
    }
}

/*
 * Black loading screen that draws one fixed white text centred on the display. load measures the
 * text with the canvas medium font before calling layout, because layout centres the text using
 * that width and the font height. unload drops the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameCanvas;
import Core.GameState;

public final class LoadingScreen extends GameState {
    private String loadingText;
    private int textX;
    private int textY;
    private int textWidth;
    private boolean ready;
    
    public LoadingScreen() {
        loadingText = "Đang tải game...";
    }
    
    public final void load() {
        ready = false;
        textWidth = Core.GameCanvas.instance.mediumFont.stringWidth(loadingText);
        layout();
    }

    public final void layout() {
        this.textX = (GameCanvas.screenWidth >> 1) - (this.textWidth >> 1);
        this.textY = (GameCanvas.screenHeight >> 1) - (Core.GameCanvas.instance.mediumFont.height >> 1);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawLabel(g, this.loadingText, this.textX, this.textY, 0, 0xffffff);
    }

    public final void tick() {
    }

    public final void unload() {
        loadingText = null;
    }
}

/*
 * Shows the stored top distances as a column of bars over a backdrop, under a header image chosen
 * by language. load reads the images and twenty scores from the shared save store, then calls
 * layout; paint relies on both. A back key, or command event 2, returns to state 1 and puts the
 * GameScreen back into menu stage 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameCanvas;
import Core.GameState;
import Core.SaveStore;
import Core.TouchInput;

public final class HighScoreScreen extends GameState {
    private Image background = null;
    private double[] topScores = new double[20];
    private int rowCount;
    private int scrollOffset = 0;
    private Image barImage;
    private Image titleImage;
    private int rowHeight = 24;

    public HighScoreScreen() {
    }

    public final void load() {
        try {
            background = Image.createImage("/back.png");
            barImage = Image.createImage("/bar_highscore.png");
            titleImage = Image.createImage(new StringBuffer("/slogan_highscore_").append(GameCanvas.language).append(".png").toString());

            SaveStore store = GameCanvas.instance.saveStore;
            // If the store cannot be opened, every score stays 0 and only empty bars are drawn.
            if (store.open(false)) {
            	// The first string and one further entry are passed over before the scores begin.
            	store.readString();
            	store.skip();
                for(int i = 0; i < topScores.length; i ++) {
                	topScores[i] = Double.parseDouble(store.readString());
                	System.out.println("arrTopScore[i] " + topScores[i]);
                	// A stored -1 becomes 0, which paint shows as a bare bar.
                	if(topScores[i] == -1) {
                		topScores[i] = 0;
                	}
                }
            }

            // An IOException before this line skips layout, so rowCount stays 0.
            this.layout();
        } catch (IOException e) {
		}
    }

    /**
     * Clears topScores, so paint cannot run again until the screen is built anew.
     */
    public final void unload() {
        topScores = null;
        background = null;
    }

    public final void start() {
        TouchInput.addZone(2, GameCanvas.screenWidth - 50, GameCanvas.screenHeight - 50, 50, 50);
    }

    public final void handleCommand(int event, int arg1, int arg2) {
        // Event 2 takes the same path as back key 17.
        if(event == 2) handleKey(17);
    }

    public final void handleKey(int key) {
        switch(key) {
            case 17:
            case 20: {
            	// The cast below expects currentState to be a GameScreen once state 1 is entered.
            	switchState((short) 1);
            	GameScreen gamescreen = (GameScreen) Core.GameCanvas.instance.currentState;
            	gamescreen.loadMenu();
            	GameScreen.menuStage = 2;
                break;
            }
        }
    }

    public final void layout() {
        // Rows fill the height below an 80-pixel header; at 320 pixels that gives 10 rows of 24.
        // Tall screens show at most the 20 scores.
        this.rowCount = Math.min((GameCanvas.screenHeight - 80) / this.rowHeight, topScores.length);
    }

    public final void tick() {
        // Each tick adds (gap + 4) >> 2, which is at least 1 and never more than the gap. The
        // offset goes 0, 41, 71, 94, 111 and so on, and lands exactly on 160.
        if(scrollOffset < 160)
            this.scrollOffset += (160 - scrollOffset + 4) >> 2;
    }

    public final void paint(Graphics g) {
        g.setColor(0x020E25);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Only widths from 321 to 360 get sprite 2 and one-pixel fill columns starting at x 161; a
        // width of 360 needs 40 columns.
        if(GameCanvas.screenWidth > 320 && GameCanvas.screenWidth <= 360) {
            GameCanvas.sprites[2].paint(160, GameCanvas.screenHeight, g);
            for(int i = 0; i < GameCanvas.screenWidth - 320; i ++) {
                g.drawImage(GameCanvas.fillImage, 161 + i, GameCanvas.screenHeight - 240, Graphics.TOP | Graphics.LEFT);
            }
        }
        GameCanvas.sprites[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 240, g);
        GameCanvas.sprites[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 240, g);
        
        g.drawImage(titleImage, GameCanvas.screenWidth / 2, 35, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(background, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        
        byte space = 40;
        for(int i = 0; i < rowCount; i ++) {
            // Row centres are 40 + title height + i * 24 + 12; with a 30-pixel title, row 0 is at
            // 82 and row 1 at 106.
            g.drawImage(barImage, GameCanvas.screenWidth / 2, space + titleImage.getHeight() + i * rowHeight + 1 * (rowHeight / 2), Graphics.VCENTER | Graphics.HCENTER);
            // Zero scores get a bar with no number.
            if(topScores[i] > 0) {
                DistanceFont.drawDistance(g, topScores[i], GameCanvas.screenWidth / 2 - 30, space + titleImage.getHeight() + i * rowHeight + 1 * (rowHeight / 2), 6, true);
            }
        }

    }
}

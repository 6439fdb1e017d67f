/*
 * Runs a scrolling credits screen. load() splits the first game text into headings and paragraphs,
 * loads a corner image and calls reload(), which word-wraps each paragraph to the screen width
 * minus 80 using the same line-breaking steps as GlyphTextRenderer.drawWrappedText. paint() draws
 * the frame sprites, then each heading followed by its wrapped lines, and raises the whole block
 * one pixel per frame, restarting it at the bottom once it has left the top. Keys and touch
 * commands toggle the pause or return to the menu state.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends Core.GameState {
    private Image backgroundImage = null;
    /**
     * Screen y of the first heading; paint() derives every other line's y from it and lowers it by
     * one each unpaused frame.
     */
    private int scrollY;
    private String[] titleLines;
    private String[] bodyParagraphs;
    private boolean scrollPaused;
    /**
     * wrappedLines[i] holds the display lines of bodyParagraphs[i], and paint() pairs it with
     * titleLines[i], so there must be at least as many paragraphs as headings.
     */
    private String[][] wrappedLines;
    private int scrollTimer;

    public CreditsScreen() {
        // load() moves this to mid-screen, so this start position only holds until load() runs.
        this.scrollY = top + height - 30;
        this.scrollPaused = false;
        this.wrappedLines = null;
        this.scrollTimer = 0;
    }

    public final void load() {
        // Text 0 holds the headings before '#' and the paragraphs after it, each list separated by
        // ';'.
        this.titleLines = DistanceFont.split(DistanceFont.split(Core.GameCanvas.texts[0], "#")[0], ";");
        this.bodyParagraphs = DistanceFont.split(DistanceFont.split(Core.GameCanvas.texts[0], "#")[1], ";");
        this.scrollY = top + (height >> 1);

        try {
            // An IOException is ignored, which leaves backgroundImage null when paint() reaches
            // it.
            this.backgroundImage = Image.createImage("/back.png");
        } catch (IOException e) {
        }

        this.reload();
    }

    // Word-wraps every body paragraph to the screen width
    public final void reload() {
        this.wrappedLines = new String[this.bodyParagraphs.length][];

        for (int paragraph = 0; paragraph < this.wrappedLines.length; ++paragraph) {
            GlyphTextRenderer measurer = Core.GameCanvas.instance.spriteRenderer;
            String paragraphText = this.bodyParagraphs[paragraph];
            // Lines are measured with spriteRenderer against the same width that paint() later
            // passes to drawWrapped.
            int maxWidth = Core.GameCanvas.screenWidth - 80;
            Vector lines = new Vector();
            int length = paragraphText.length();
            String line = "";
            int lineStart = 0;
            int lineEnd = 0;

            // Paragraphs must be non-empty, because the loop reads charAt(0) before any length
            // check.
            while (true) {
                // Width is checked before each character is appended, and lineEnd then points one
                // past the last appended character. The substring kept below therefore includes
                // one more character than line, and can run up to two glyphs past maxWidth.
                if (measurer.measureWidth(line) < maxWidth) {
                    line = line + paragraphText.charAt(lineEnd);
                    if (lineEnd != length - 1) {
                        ++lineEnd;
                        continue;
                    }
                }

                // Example with 6-pixel advances, maxWidth 20 and the text "ab cd ef": line grows
                // to "ab c" (24) and lineEnd stops on 'd'. The next character is a space, so "ab
                // cd" is kept with no stepping back, and "ef" becomes the second line.
                if (lineEnd != length - 1 && paragraphText.charAt(lineEnd + 1) != ' ') {
                    int savedEnd = lineEnd;

                    // Walks back until lineEnd is the last letter of a word followed by a space.
                    // If that reaches lineStart, the line holds a single over-long word, and
                    // savedEnd restores a hard break mid-word.
                    while (paragraphText.charAt(lineEnd + 1) != ' ' || paragraphText.charAt(lineEnd) == ' ') {
                        if (lineEnd == lineStart) {
                            break;
                        }

                        --lineEnd;
                    }

                    if (lineEnd == lineStart) {
                        lineEnd = savedEnd;
                    }
                }

                lines.addElement(paragraphText.substring(lineStart, lineEnd + 1));
                if (lineEnd == length - 1) {
                    break;
                }

                // Skips the spaces after the break; stopping at the last index keeps charAt in
                // range.
                for (lineStart = lineEnd + 1; lineStart != length - 1 && paragraphText.charAt(lineStart) == ' '; ++lineStart) {
                }

                // A paragraph that ends in spaces stops here instead of adding a blank line.
                if (lineStart == length - 1 && paragraphText.charAt(lineStart) == ' ') {
                    break;
                }

                lineEnd = lineStart;
                line = "";
            }

            String[] parts = new String[lines.size()];

            for (int k = 0; k < lines.size(); ++k) {
                parts[k] = (String) lines.elementAt(k);
            }

            this.wrappedLines[paragraph] = parts;
        }
    }

    public final void unload() {
        this.backgroundImage = null;

        // Only the inner arrays are dropped; bodyParagraphs stays, so reload() can rebuild them.
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            this.wrappedLines[i] = null;
        }

    }

    public final void start() {
        // Registers zone 2 as a 50-pixel square in the bottom-right corner; handleCommand maps
        // code 2 to the same action as key 17.
        Core.TouchInput.addZone(2, Core.GameCanvas.screenWidth - 50, Core.GameCanvas.screenHeight - 50, 50, 50);
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case 17:
            case 20:
                // The cast below expects currentState to be a GameScreen by the time switchState
                // returns.
                switchState((short) 1);
                ((GameScreen) Core.GameCanvas.instance.currentState).loadMenu();
                GameScreen.menuStage = 2;
                return;
            case 18:
                this.scrollPaused = !this.scrollPaused;
                break;
            default:
                break;
        }

    }

    public final void handleCommand(int code, int x, int y) {
        // Code -1 toggles the pause just like key 18.
        if (code == -1) {
            this.scrollPaused = !this.scrollPaused;
        } else if (code == 2) {
            this.handleKey(17);
        }

    }

    public final void tick() {
        if (this.scrollTimer < 150) {
            // Closes a quarter of the gap to 150, rounded up: 0, 38, 67, 88, and so on. The step
            // is at least 1 and never larger than the gap, so the value lands exactly on 150.
            this.scrollTimer += 150 - this.scrollTimer + 4 >> 2;
        }

    }

    public final void paint(Graphics graphics) {
        graphics.setColor(134693);
        graphics.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        // Screens 321 to 360 pixels wide get sprite 2 at x 160, plus one fillImage column per
        // pixel beyond 320, anchored TOP|LEFT (20).
        if (Core.GameCanvas.screenWidth > 320 && Core.GameCanvas.screenWidth <= 360) {
            Core.GameCanvas.sprites[2].paint(160, Core.GameCanvas.screenHeight, graphics);

            for (int i = 0; i < Core.GameCanvas.screenWidth - 320; ++i) {
                graphics.drawImage(Core.GameCanvas.fillImage, i + 161, Core.GameCanvas.screenHeight - 240, 20);
            }
        }

        Core.GameCanvas.sprites[0].paint(Core.GameCanvas.leftOffset, Core.GameCanvas.screenHeight - 240, graphics);
        Core.GameCanvas.sprites[1].paint(Core.GameCanvas.centerX, Core.GameCanvas.screenHeight - 240, graphics);
        int lineY = this.scrollY;

        for (int i = 0; i < this.titleLines.length; ++i) {
            // Lines are drawn only inside the visible band from top + 20 to top + height -
            // 40, so text fades off at the edges instead of overlapping the frame.
            if (lineY > top + 20 && lineY < top + height - 40) {
                this.drawText(graphics, this.titleLines[i], left + (width >> 1), lineY, 2, 255);
            }

            // Body lines start one textRenderer line plus 10 pixels below their heading.
            int bodyY = lineY + (Core.GameCanvas.instance.textRenderer.getLineHeight() + 10);

            for (int i2 = 0; i2 < this.wrappedLines[i].length; ++i2) {
                if (bodyY > top + 20 && bodyY < top + height - 40) {
                    this.drawWrapped(graphics, this.wrappedLines[i][i2], left + (width >> 1), bodyY, 2, Core.GameCanvas.screenWidth - 80);
                }

                bodyY += Core.GameCanvas.instance.spriteRenderer.getLineHeight();
            }

            // One spriteRenderer line of gap separates blocks; after the loop, lineY sits just
            // below the last block.
            lineY = bodyY + Core.GameCanvas.instance.spriteRenderer.getLineHeight();
        }

        if (!this.scrollPaused) {
            // Once the end of the content rises above top + 20, the block restarts near the
            // bottom. Scrolling advances per paint call rather than per tick, so its speed follows
            // the repaint rate.
            if (lineY < top + 20) {
                this.scrollY = top + height - 20;
            } else {
                --this.scrollY;
            }
        }

        // Anchor 40 is BOTTOM|RIGHT, which puts the image's lower-right corner 10 pixels from the
        // right edge and 5 from the bottom. It is drawn last, so it sits over the text.
        graphics.drawImage(this.backgroundImage, Core.GameCanvas.screenWidth - 10, Core.GameCanvas.screenHeight - 5, 40);
    }
}

package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling credits: each heading is followed by its wrapped paragraph, and the block moves up by
 * one pixel per paint.
 */
public final class CreditsScreen extends Core.BaseScreen {
    private Image backgroundImage = null;
    private int scrollY;
    private String[] titleLines;
    private String[] bodyParagraphs;
    private boolean scrollPaused;
    private String[][] wrappedLines;
    private int scrollTimer;

    public CreditsScreen() {
        this.scrollY = viewY + viewHeight - 30;
        this.scrollPaused = false;
        this.wrappedLines = null;
        this.scrollTimer = 0;
    }

    public final void init() {
        // Headings come before "#" and bodies after it. The headings and bodies split on ";" are
        // matched by index in paint().
        this.titleLines = StringUtil.split(StringUtil.split(Core.Game.texts[0], "#")[0], ";");
        this.bodyParagraphs = StringUtil.split(StringUtil.split(Core.Game.texts[0], "#")[1], ";");
        this.scrollY = viewY + (viewHeight >> 1);

        try {
            this.backgroundImage = Image.createImage("/back.png");
        } catch (IOException e) {
        }

        this.layoutText();
    }

    // Word-wraps every body paragraph to the screen width
    public final void layoutText() {
        // Wrapping uses the same algorithm as GlyphTextRenderer.drawWrappedText, but the lines are
        // stored rather than drawn. The width limit is the screen width less 80.
        this.wrappedLines = new String[this.bodyParagraphs.length][];

        for (int paragraph = 0; paragraph < this.wrappedLines.length; ++paragraph) {
            String[][] wrapped = this.wrappedLines;
            int index = paragraph;
            GlyphTextRenderer renderer = Core.Game.instance.spriteRenderer;
            String source = this.bodyParagraphs[paragraph];
            int maxWidth = Core.Game.screenWidth - 80;
            String paragraphText = source;
            GlyphTextRenderer measurer = renderer;
            Vector lines = new Vector();
            int length = paragraphText.length();
            String line = "";
            int lineStart = 0;
            int lineEnd = 0;

            while (true) {
                if (measurer.measureWidth(line) < maxWidth) {
                    line = line + paragraphText.charAt(lineEnd);
                    if (lineEnd != length - 1) {
                        ++lineEnd;
                        continue;
                    }
                }

                if (lineEnd != length - 1 && paragraphText.charAt(lineEnd + 1) != 32) {
                    int savedEnd = lineEnd;

                    while (paragraphText.charAt(lineEnd + 1) != 32 || paragraphText.charAt(lineEnd) == 32) {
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

                for (lineStart = lineEnd + 1; lineStart != length - 1 && paragraphText.charAt(lineStart) == 32; ++lineStart) {
                }

                if (lineStart == length - 1 && paragraphText.charAt(lineStart) == 32) {
                    break;
                }

                lineEnd = lineStart;
                line = "";
            }

            // Vector has no typed toArray here, so the elements are copied out one by one.
            String[] parts = new String[lines.size()];

            for (int k = 0; k < lines.size(); ++k) {
                parts[k] = (String) lines.elementAt(k);
            }

            wrapped[index] = parts;
        }
    }

    public final void release() {
        this.backgroundImage = null;

        for (int i = 0; i < this.wrappedLines.length; ++i) {
            this.wrappedLines[i] = null;
        }

    }

    public final void registerTouchZones() {
        Core.TouchInput.addZone(2, Core.Game.screenWidth - 50, Core.Game.screenHeight - 50, 50, 50);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case 17:
            case 20:
                this.setState((short) 1);
                ((GameScreen) Core.Game.instance.currentState).showMenu();
                GameScreen.menuStage = 2;
                return;
            case 18:
                this.scrollPaused = !this.scrollPaused;
                break;
            default:
                break;
        }

    }

    public final void handleEvent(int code, int x, int y) {
        if (code == -1) {
            this.scrollPaused = !this.scrollPaused;
        } else if (code == 2) {
            this.keyPressed(17);
        }

    }

    public final void update() {
        if (this.scrollTimer < 150) {
            // Eases scrollTimer toward 150, with each step a quarter of the remaining gap rounded
            // up. For example, from 0 it adds 38, then 28.
            this.scrollTimer += 150 - this.scrollTimer + 4 >> 2;
        }

    }

    public final void paint(Graphics graphics) {
        graphics.setColor(134693);
        graphics.fillRect(0, 0, Core.Game.screenWidth, Core.Game.screenHeight);
        // On widths of 321 to 360, a filler image is drawn in 1-pixel columns starting at x = 161
        // to cover the gap beyond the 320-pixel art.
        if (Core.Game.screenWidth > 320 && Core.Game.screenWidth <= 360) {
            Core.Game.sprites[2].draw(160, Core.Game.screenHeight, graphics);

            for (int i = 0; i < Core.Game.screenWidth - 320; ++i) {
                graphics.drawImage(Core.Game.fillImage, i + 161, Core.Game.screenHeight - 240, 20);
            }
        }

        Core.Game.sprites[0].draw(Core.Game.leftOffset, Core.Game.screenHeight - 240, graphics);
        Core.Game.sprites[1].draw(Core.Game.centerX, Core.Game.screenHeight - 240, graphics);
        int lineY = this.scrollY;

        for (int i = 0; i < this.titleLines.length; ++i) {
            // Lines are drawn only inside the visible band from viewY + 20 to viewY + viewHeight -
            // 40, so text fades off at the edges instead of overlapping the frame.
            if (lineY > viewY + 20 && lineY < viewY + viewHeight - 40) {
                this.drawTitle(graphics, this.titleLines[i], viewX + (viewWidth >> 1), lineY, 2, 255);
            }

            int bodyY = lineY + (Core.Game.instance.textRenderer.getLineHeight() + 10);

            // wrappedLines is indexed by heading index, so there must be at least as many body
            // paragraphs as headings.
            for (int i2 = 0; i2 < this.wrappedLines[i].length; ++i2) {
                if (bodyY > viewY + 20 && bodyY < viewY + viewHeight - 40) {
                    this.drawWrapped(graphics, this.wrappedLines[i][i2], viewX + (viewWidth >> 1), bodyY, 2, Core.Game.screenWidth - 80);
                }

                bodyY += Core.Game.instance.spriteRenderer.getLineHeight();
            }

            lineY = bodyY + Core.Game.instance.spriteRenderer.getLineHeight();
        }

        // Scrolling happens in paint, so its speed follows the frame rate. When the last line
        // passes the top of the band, the text restarts from near the bottom.
        if (!this.scrollPaused) {
            if (lineY < viewY + 20) {
                this.scrollY = viewHeight - 20;
            } else {
                --this.scrollY;
            }
        }

        // Anchor 40 is BOTTOM|RIGHT, so the image is pinned to the lower-right corner.
        graphics.drawImage(this.backgroundImage, Core.Game.screenWidth - 10, Core.Game.screenHeight - 5, 40);
    }
}

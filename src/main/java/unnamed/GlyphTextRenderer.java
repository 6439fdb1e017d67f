/*
 * Measures and draws text with a bitmap font held in one image, where glyph n is a row glyphHeight
 * tall starting at y n * glyphHeight. A character is looked up in the primary glyph string, then
 * the secondary one, and falls back to glyph 0. measureWidth and drawLine both advance by glyph
 * width plus one pixel, so right and centered alignment match the drawn width. drawWrappedText
 * breaks text at spaces to fit maxWidth, draws each line through drawLine and returns the height
 * it covered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphTextRenderer {
    private Image fontImage;
    /**
     * A character's glyph index is its position here, otherwise its position in glyphSetSecondary;
     * both strings index the same image rows and glyphWidths entries.
     */
    private String glyphSetPrimary = "";
    private String glyphSetSecondary = "";
    private int[] glyphWidths = null;
    private int glyphHeight = 0;

    public GlyphTextRenderer(FontData source) {
        this.fontImage = source.getImage();
        this.glyphSetPrimary = source.getPrimaryGlyphs();
        this.glyphSetSecondary = source.getSecondaryGlyphs();
        this.glyphWidths = source.getGlyphWidths();
        this.glyphHeight = source.getGlyphHeight();
    }

    // align: 0 = left, 1 = right, anything else = centered
    private void drawLine(Graphics graphics, String text, int x, int y, int align) {
        int length = text.length();
        int cursorX;
        switch (align) {
            case 0:
                cursorX = x;
                break;
            case 1:
                cursorX = x - this.measureWidth(text);
                break;
            default:
                cursorX = x - (this.measureWidth(text) >> 1);
                break;
        }

        char[] chars = text.toCharArray();

        for (int index = 0; index < length; ++index) {
            int glyphIndex;
            if ((glyphIndex = this.glyphSetPrimary.indexOf(chars[index])) == -1) {
                glyphIndex = this.glyphSetSecondary.indexOf(chars[index]);
            }

            if (glyphIndex == -1) {
                glyphIndex = 0;
            }

            if (glyphIndex >= 0) {
                // Anchor 20 is TOP|LEFT, and each glyph is drawn one pixel below y.
                graphics.drawRegion(this.fontImage, 0, glyphIndex * this.glyphHeight, this.glyphWidths[glyphIndex], this.glyphHeight, 0, cursorX, y + 1, 20);
            }

            cursorX += this.glyphWidths[glyphIndex] + 1;
        }
    }

    public final int drawWrappedText(Graphics graphics, String text, int x, int y, int align, int maxWidth) {
        if (text.equals("")) {
            return 0;
        } else {
            int length = text.length();
            String line = "";
            int lineStart = 0;
            int lineEnd = 0;
            int lineCount = 0;

            while (true) {
                if (this.measureWidth(line) < maxWidth) {
                    line = line + text.charAt(lineEnd);
                    if (lineEnd != length - 1) {
                        ++lineEnd;
                        continue;
                    }
                }

                // Step back to the last word boundary, unless the line is a single word
                if (lineEnd != length - 1 && text.charAt(lineEnd + 1) != ' ') {
                    int savedEnd = lineEnd;

                    // Example with 6-pixel advances, maxWidth 20 and the text "ab cde f": growth
                    // stops with lineEnd on 'd'. The loop then steps back to 'b', whose next
                    // character is a space, so the first line is "ab".
                    while (text.charAt(lineEnd + 1) != ' ' || text.charAt(lineEnd) == ' ') {
                        if (lineEnd == lineStart) {
                            break;
                        }

                        --lineEnd;
                    }

                    if (lineEnd == lineStart) {
                        lineEnd = savedEnd;
                    }
                }

                line = text.substring(lineStart, lineEnd + 1);
                // Lines are spaced glyphHeight + 5 apart.
                this.drawLine(graphics, line, x, y + lineCount * (this.glyphHeight + 5), align);
                ++lineCount;
                if (lineEnd == length - 1) {
                    break;
                }

                for (lineStart = lineEnd + 1; lineStart != length - 1 && text.charAt(lineStart) == ' '; ++lineStart) {
                }

                if (lineStart == length - 1 && text.charAt(lineStart) == ' ') {
                    break;
                }

                lineEnd = lineStart;
                line = "";
            }

            // A single line reports glyphHeight; more lines report lineCount * (glyphHeight + 5).
            // For example, glyphHeight 12 and 3 lines give 51.
            if (lineCount > 1) {
                return lineCount * (this.glyphHeight + 5);
            } else {
                return this.glyphHeight;
            }
        }
    }

    public final int getLineHeight() {
        return this.glyphHeight;
    }

    public final int measureWidth(String text) {
        int width = 0;
        char[] chars = text.toCharArray();
        int length = text.length();

        for (int index = 0; index < length; ++index) {
            int glyphIndex;
            if ((glyphIndex = this.glyphSetPrimary.indexOf(chars[index])) == -1) {
                glyphIndex = this.glyphSetSecondary.indexOf(chars[index]);
            }

            if (glyphIndex == -1) {
                glyphIndex = 0;
            }

            // Each character adds its glyph width plus one spacing pixel, trailing pixel included,
            // so two 5-pixel glyphs measure 12.
            width += this.glyphWidths[glyphIndex] + 1;
        }

        return width;
    }
}

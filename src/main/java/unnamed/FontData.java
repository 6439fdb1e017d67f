package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What GlyphTextRenderer draws from: the font image with its glyphs stacked vertically, the
 * characters of each glyph row (the secondary set shares the primary set's rows), the width of each
 * glyph and the height of a row.
 */
public interface FontData {
    Image getImage();

    String getPrimaryGlyphs();

    String getSecondaryGlyphs();

    /**
     * One width for each primary glyph, at the same index.
     */
    int[] getGlyphWidths();

    int getGlyphHeight();
}

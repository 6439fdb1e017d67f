package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The game's glyph layout: one row per lower-case character of the Vietnamese and English texts,
 * the upper-case forms sharing their rows. Subclasses give the image.
 */
public abstract class BitmapFont implements FontData {
    private static final String GLYPHS = " aàáảãạăằắẳẵặâầấẩẫậbcdđeèéẻẽẹêềếểễệfghiìíỉĩịjklmnoòóỏõọôồốổỗộơờớởỡợpqrstuùúủũụưừứửữựvwxyỳýỷỹỵz0123456789.,;:!?'\"#&()+-/%*";
    private static final int GLYPH_WIDTH = 6;
    private static final int SPACE_WIDTH = 3;
    private static final int GLYPH_HEIGHT = 12;
    private Image image;
    private final int[] widths;

    protected BitmapFont() {
        this.widths = new int[GLYPHS.length()];
        for (int i = 0; i < this.widths.length; ++i) {
            // A space is 3 pixels wide, every other glyph 6; widths[i] belongs to
            // GLYPHS.charAt(i).
            this.widths[i] = GLYPHS.charAt(i) == ' ' ? SPACE_WIDTH : GLYPH_WIDTH;
        }
    }

    protected final void setImage(Image image) {
        this.image = image;
    }

    public final Image getImage() {
        return this.image;
    }

    public final String getPrimaryGlyphs() {
        return GLYPHS;
    }

    public final String getSecondaryGlyphs() {
        return GLYPHS.toUpperCase();
    }

    public final int[] getGlyphWidths() {
        // The font's own array: a caller's changes change the font.
        return this.widths;
    }

    public final int getGlyphHeight() {
        return GLYPH_HEIGHT;
    }
}

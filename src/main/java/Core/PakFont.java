package Core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DistanceFont;

/**
 * A font described by a .pak resource: one line of three numbers, the device font's face, style
 * and size (javax.microedition.lcdui.Font constants). Text is drawn in the colour the caller
 * passes.
 */
public final class PakFont {
    public boolean bold = false;
    public int height;
    private int face;
    private int style;
    private int size;

    public PakFont(String path) {
        try {
            InputStream input = this.getClass().getResourceAsStream(path);
            StringBuffer text = new StringBuffer();
            int b;
            // Each byte becomes one character, so the file must be single-byte text such as ASCII
            // digits.
            while ((b = input.read()) != -1) {
                text.append((char) b);
            }
            input.close();
            String[] fields = DistanceFont.split(text.toString().trim(), " ");
            this.face = Integer.parseInt(fields[0]);
            this.style = Integer.parseInt(fields[1]);
            this.size = Integer.parseInt(fields[2]);
        } catch (IOException e) {
            // After a read error face, style and size stay 0, which Font.getFont takes as system
            // face, plain style, medium size.
            e.printStackTrace();
        }
        // Measured once, without bold; setting bold later leaves height as it is.
        this.height = this.font().getHeight();
    }

    private Font font() {
        // Built on every call, so a change to bold shows on the next draw or measure.
        return Font.getFont(this.face, this.bold ? this.style | Font.STYLE_BOLD : this.style, this.size);
    }

    public int stringWidth(String text) {
        return this.font().stringWidth(text);
    }

    /** Breaks the text into lines no wider than maxWidth, at spaces where it can. */
    public String[] wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        Font font = this.font();
        String line = "";
        String[] words = DistanceFont.split(text, " ");
        for (int i = 0; i < words.length; ++i) {
            String word = words[i];
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= maxWidth) {
                line = joined;
                continue;
            }
            if (line.length() > 0) {
                lines.addElement(line);
            }
            // A word wider than a line is cut where it stops fitting.
            while (word.length() > 1 && font.stringWidth(word) > maxWidth) {
                int end = word.length() - 1;
                // Takes the longest prefix that fits, but never less than one character.
                while (end > 1 && font.stringWidth(word.substring(0, end)) > maxWidth) {
                    --end;
                }
                // The loop stops at one character, so a single character wider than maxWidth still
                // gets its own line.
                lines.addElement(word.substring(0, end));
                word = word.substring(end);
            }
            line = word;
        }
        // Always added, so the result has at least one line.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** align is 0 left, 1 right, 2 centred on x; y is the top of the line. */
    public void drawString(Graphics g, String text, int x, int y, int align, int colour) {
        g.setFont(this.font());
        g.setColor(colour);
        int anchor = align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER;
        g.drawString(text, x, y, Graphics.TOP | anchor);
    }
}

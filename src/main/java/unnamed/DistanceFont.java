/*
 * Draws a distance as images cut from a digit strip, and also holds a string splitter and a
 * builder for an encrypted request string. init must run before drawDistance, because it loads the
 * strip and derives the glyph size from it. release drops the image again. init also fills
 * AppInfo.appCode by decrypting a fixed string with a default Cipher.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import Core.Cipher;

public final class DistanceFont {
    private static Image digitImage = null;
    private static byte digitHeight = 0;
    private static byte digitWidth = 0;
    
    public static void init() {
        try {
            // The strip holds eleven equal cells in its width minus 4 pixels, so a 114-pixel strip
            // gives cells 10 pixels wide.
            digitImage = Image.createImage("/number.png");
            digitHeight = (byte)digitImage.getHeight();
            digitWidth = (byte)((digitImage.getWidth() - 4) / 11);
        } catch (IOException e) {
            e.printStackTrace();
		}
    	
        try {
        	AppInfo.appCode = new String(new Cipher().decrypt("AAAABsvRifQBsmjy".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
    }
    
    public static void release() {
    	digitImage = null;
    }
    
    public static void drawDistance(Graphics g, double d, int x, int y, int anchor, boolean isShow) {
        // Negative distances are shown as zero.
        if(d < 0.0) d = 0;
        // String.valueOf on a double gives text such as "12.5m" for 12.5 and "7.0m" for 7.
        String distance = String.valueOf(d) + "m";
        
        int offsetX = 0;
        int fy = y - digitHeight / 2;
        
        if(d < 0.0) {
            g.drawRegion(digitImage, 12 * digitWidth, 0, digitWidth, digitHeight,
                    Sprite.TRANS_NONE, x, fy, Graphics.TOP | Graphics.LEFT);
            offsetX = 1;
        }
        
        // number.png: glyphs 1-9, then 0 and the unit, with the decimal point in the last 3 pixels
        int len = distance.length() - 1;
        // Every character, the point included, moves the pen by digitWidth - 3 pixels. With
        // 10-pixel cells, "12.5m" draws four characters at x, x+7, x+14 and x+21.
        for(int i = offsetX; i < len; i ++) {
            if(distance.charAt(i) != '0' && distance.charAt(i) != '.') {
                // Digits 1 to 9 sit in cells 0 to 8, so '5' comes from cell 4.
                g.drawRegion(digitImage, (distance.charAt(i) - '1') * digitWidth, 0,(digitWidth - 3), digitHeight,
                        0, x + (digitWidth - 3) * i, fy, Graphics.TOP | Graphics.LEFT);
            } else if(distance.charAt(i) == '0') {
                // '0' minus '0' is zero, so a zero comes from cell 9.
                g.drawRegion(digitImage, (distance.charAt(i) - '0') * digitWidth + 9 * digitWidth, 0, (digitWidth - 3),
                        digitHeight, 0, x + (digitWidth - 3) * i, fy, Graphics.TOP | Graphics.LEFT);
            } else if(distance.charAt(i) == '.') {
                g.drawRegion(digitImage, digitImage.getWidth() - 3, 0, 3,
                        digitHeight, 0, x + (digitWidth - 3) * i, fy, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The unit glyph in cell 10 is placed one step after the last character; for "12.5m" that
        // is x + 4 steps.
        g.drawRegion(digitImage, 10 * digitWidth, 0, digitWidth, digitHeight,
        		0, x + (digitWidth - 3) * (distance.length() - 1), fy, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Splits at every occurrence of the separator and keeps empty pieces, so "a||b|" split on "|"
     * gives "a", "", "b", "". A line without the separator comes back as a one-element array.
     */
    public static String[] split(String line, String separator) {
    	Vector tokens = new Vector();
        int idx;
        while ((idx = line.indexOf(separator)) >= 0)
        {
            tokens.addElement(line.substring(0, idx));
            line = line.substring(idx + separator.length());
        }
        tokens.addElement(line);

        String[] tokenArray = new String[tokens.size()];
        if (tokens.size() > 0)
        {
            for (int i = 0; i < tokens.size(); i++)
            {
                tokenArray[i] = (String)tokens.elementAt(i);
            }
        }
        return tokenArray;
    }
    
    public static String encodeRequest(String reqParams, double playerX) {
		// The plain text is the current time in milliseconds, a fixed 0, playerX and the
		// difficulty joined by commas, followed by the request parameters and playerX again, with
		// '|' between the parts.
		String key = System.currentTimeMillis() + "," + 0L + "," + playerX + "," + GameScreen.difficulty;
		String data = key + "|" + reqParams + "|" + playerX;
		
		Cipher cipher = new Cipher(Device.id().getBytes());
		byte[] output = cipher.encrypt(data.getBytes());
		// The encrypted bytes are turned back into a String using the platform default charset.
		return new String(output);
    }
}

/*
 * A bitmap font whose glyph image is loaded from /font/yellow.png; on a load failure the error is
 * printed and setImage is not called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class YellowFont extends BitmapFont {
    public YellowFont() {
       try {
          this.setImage(Image.createImage("/font/yellow.png"));
       } catch (IOException e) {
          e.printStackTrace();
       }

    }
 }

/*
 * Shows wrapped text in a framed dialog drawn through the host's drawing helpers and dialog
 * bounds. setText lays the lines out and show keeps the box open with state -1. drawBox paints
 * only when state is nonzero and lines exist.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class MessageBox {

    public int state;

    private int left;
    private int top;
    private int width;
    private int height;

    private String text;
    private String[] lines;

    private GameController host;

    MessageBox(GameController host) {
        this.host = host;
        state = 0;
    }

    public final void setText(String text) {
        this.text = text;
        // A nonzero state also lets layoutLines run. show then overrides it with -1.
        state = 50;
        layoutLines();
    }

    public final void show(String text) {
        setText(text);
        state = -1;
    }

    public final void drawBox(Graphics g) {
        if (state != 0 && lines != null) {
            g.setClip(host.left, host.top, host.width, host.height);
            // The frame uses the host's dialog bounds, not this box's own left and top.
            GameController.drawFrame(host, g, host.dialog.left, host.dialog.top, host.dialog.width, host.dialog.height, GameController.getFrameImage(host), 18, 16, 11, 9, 20, 70, 16, 20, true);
            for (int i = 0; i < lines.length; i++) {
                GameController.drawString(host, g, lines[i], Core.GameCanvas.screenWidth >> 1, host.dialog.top + 13 + i * 18, 2, 13056);
            }
        }
    }

    public final void layoutLines() {
        if (state != 0 && text != null && text.length() != 0) {
            // Example: host width 240 gives a width of 190 and wrapping at 180. Three lines give a
            // height of 3 * 18 + 20 = 74.
            width = host.width - 50;
            lines = Core.GameCanvas.instance.mediumFont.wrap(text, width - 10);
            height = lines.length * 18 + 20;
            left = Core.GameCanvas.screenWidth - width >> 1;
            top = Core.GameCanvas.screenHeight - host.top - height - 70;
        }
    }

    public MessageBox() {
    }

    /**
     * Base64-decodes a fixed literal and reads the bytes as UTF-8. Returns null if UTF-8 is
     * unsupported.
     */
    public static String decodeLiteral() {
      try {
        return new String(new Core.Base64Decoder().decode("AAAAENy9xwmv5FmwQiIeWrAEe3A=".getBytes("UTF-8")),"UTF-8");
      } catch(UnsupportedEncodingException ex) {
        ex.printStackTrace();
        return null;
      }
    }
}

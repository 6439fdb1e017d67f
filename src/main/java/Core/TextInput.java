package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field typed with the phone's keys: in mode 0 the digit keys type letters by
 * multi-tap, in mode 1 they type their digits; clear deletes. On a touch phone a press on the field
 * opens the device's own text box.
 */
public final class TextInput implements CommandListener {
    /**
     * Indexed by digit; the first character of a group is typed first, the digit itself last. 0
     * types a space first.
     */
    private static final String[] LETTERS = {" 0", ".,!?1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    /** Presses of one key within this many milliseconds cycle through its letters. */
    private static final long TAP_DELAY = 1000L;

    public boolean cursorVisible = true;
    public int left;
    public int top;
    public int width;
    public int height;
    private int colour;
    private int textY;
    private String text;
    private final int maxLength;
    private final int mode;
    private int lastKey = -1;
    private long lastKeyTime;
    private int tapIndex;
    private int blinkTicks;
    private TextBox textBox;

    public TextInput(String text, int maxLength, int mode) {
        this.text = text;
        this.maxLength = maxLength;
        this.mode = mode;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
    }

    public void setBounds(int x, int y, int width, int height, int colour) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.colour = colour;
    }

    /** Centres the line of text in the field's height. */
    public void layout() {
        this.textY = this.top + (this.height - GameCanvas.instance.mediumFont.height) / 2;
    }

    public void handleKey(int key) {
        if (key == 17) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            // Deleting ends the cycle, so the next digit starts a new character.
            this.lastKey = -1;
            return;
        }
        // Digit key ids are their character codes, '0' to '9'. Other keys leave the tap state, so
        // a cycle survives them.
        if (key < '0' || key > '9') {
            return;
        }
        long now = System.currentTimeMillis();
        String letters = LETTERS[key - '0'];
        // Pressing 2 three times within a second types "c"; a fourth gives "2", a fifth wraps to
        // "a".
        if (this.mode == 0 && key == this.lastKey && now - this.lastKeyTime < TAP_DELAY && this.text.length() > 0) {
            this.tapIndex = (this.tapIndex + 1) % letters.length();
            this.text = this.text.substring(0, this.text.length() - 1) + letters.charAt(this.tapIndex);
        } else if (this.text.length() < this.maxLength) {
            // A full field drops a new character, but cycling the last one still works, since it
            // only replaces.
            this.tapIndex = 0;
            this.text = this.text + (this.mode == 0 ? letters.charAt(0) : (char) key);
        }
        // Recorded even when the character was dropped.
        this.lastKey = key;
        this.lastKeyTime = now;
    }

    /** Blinks the cursor. */
    public void update() {
        // Toggles every 8 updates: at one update a tick, three times a second.
        if (++this.blinkTicks % 8 == 0) {
            this.cursorVisible = !this.cursorVisible;
        }
    }

    public void paint(Graphics g) {
        PakFont font = GameCanvas.instance.mediumFont;
        font.drawString(g, this.text, this.left + 4, this.textY, 0, this.colour);
        if (this.cursorVisible) {
            // One pixel right of the text, which starts at left + 4.
            int x = this.left + 5 + font.stringWidth(this.text);
            g.drawLine(x, this.textY, x, this.textY + font.height);
        }
    }

    /** A press on the field lets the user type in the device's text box. */
    public void pointerPressed(int x, int y) {
        if (x < this.left || x >= this.left + this.width || y < this.top || y >= this.top + this.height) {
            return;
        }
        // The box's limit is maxLength, which setText keeps the text within; mode 1 allows digits
        // only.
        this.textBox = new TextBox("", this.text, this.maxLength, this.mode == 0 ? TextField.ANY : TextField.NUMERIC);
        this.textBox.addCommand(new Command("OK", Command.OK, 1));
        this.textBox.setCommandListener(this);
        Display.getDisplay(GMain.gMidlet).setCurrent(this.textBox);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Any command closes the box; setText cuts the text to maxLength.
        this.setText(this.textBox.getString());
        this.textBox = null;
        Display.getDisplay(GMain.gMidlet).setCurrent(GameCanvas.instance);
    }
}

package Core;

import javax.microedition.lcdui.Canvas;

/**
 * Turns device key codes into the game's key ids: 12 up, 13 down, 14 left, 15 right, 17
 * back/clear, 18 fire, 19 left soft key, 20 right soft key. Digit, star and hash keys keep their
 * own codes so that text fields get them as typed.
 */
public final class KeyInput {
    /** The key id held down, or -1. */
    public static int heldKey = -1;
    /** Frames the held key has been down. */
    public static int heldTicks = 0;

    private KeyInput() {
    }

    /** type is -2 for a press and -3 for a release. */
    public static int translate(int keyCode, short type) {
        int key = toKeyId(keyCode);
        // Any type other than -2 is taken as a release.
        if (type == -2) {
            heldKey = key;
            heldTicks = 0;
        } else if (key == heldKey) {
            heldKey = -1;
        }
        return key;
    }

    private static int toKeyId(int keyCode) {
        // Soft and clear keys are matched first, so they never go through getGameAction.
        switch (keyCode) {
            case -6:
                return 19;
            case -7:
                return 20;
            case -8:
                return 17;
            default:
                break;
        }

        // Checked before getGameAction, which may map digits such as 2 and 8 to UP and DOWN.
        if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
            return keyCode;
        }

        int action;
        try {
            action = GameCanvas.instance.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // Thrown for a code the device does not know; the raw code is passed on.
            return keyCode;
        }

        switch (action) {
            case Canvas.UP:
                return 12;
            case Canvas.DOWN:
                return 13;
            case Canvas.LEFT:
                return 14;
            case Canvas.RIGHT:
                return 15;
            case Canvas.FIRE:
                return 18;
            default:
                return keyCode;
        }
    }

    public static void reset() {
        heldKey = -1;
        heldTicks = 0;
    }

    public static void update() {
        if (heldKey != -1) {
            ++heldTicks;
        }
    }
}

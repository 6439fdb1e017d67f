package Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as MicroEmulator runs it (GMain on a 240x320 touch device, record stores in
 * memory) in this JVM, and gives tests the device's keys and taps.
 */
public final class Emulator {
    private Emulator() {
    }

    /** Starts GMain with the game server setting pointed at this port on this machine. */
    public static GameCanvas start(int serverPort) throws Exception {
        // A temporary JAD carries the game's properties. Headless reads it through
        // --propertiesjad.
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Writer writer = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
        writer.write("MIDlet-Name: AnhSay\nMIDlet-Version: 1.0\nHighscore-Host: 127.0.0.1:" + serverPort + "\n");
        writer.close();
        // The system class loader loads the game, so the statics the tests read, such as
        // GameCanvas.instance, are the game's own.
        List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath()));
        // The MIDlet class goes after the options.
        args.add("Core.GMain");
        Headless.main(args.toArray(new String[0]));
        // The canvas may not be up when Headless.main returns, so this polls for it.
        waitFor("the canvas", new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed because tests read currentState as soon as start returns.
                return GameCanvas.instance != null && GameCanvas.instance.currentState != null;
            }
        });
        return GameCanvas.instance;
    }

    /** A port on this machine that nothing listens on. */
    public static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket leaves nothing listening on
        // it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Any wait fails after 30 seconds. The condition is polled every 20 ms.
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20L);
        }
        // Lets a state switch that made the condition true finish before the next input.
        Thread.sleep(200L);
    }

    public static void waitForState(final int stateId) throws Exception {
        waitFor("state " + stateId, new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState.stateId == stateId;
            }
        });
    }

    /** Runs the action on the device's event thread, after the input already sent, and waits for it. */
    public static void onEventThread(final Runnable action) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GMain.gMidlet).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } finally {
                    // The latch counts down even if the action throws. The exception stays on the
                    // event thread and the caller sees only the wait end.
                    done.countDown();
                }
            }
        });
        if (!done.await(10L, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not answer");
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(GMain.gMidlet).getDisplayAccess();
    }

    /**
     * An empty action queued behind the input. When it runs, the key or pointer events sent before
     * it have been handled.
     */
    private static void settle() throws Exception {
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Presses and releases a device key (a key code, as keyOf gives for a game action). */
    public static void press(int keyCode) throws Exception {
        send(keyCode);
        settle();
    }

    /** Presses and releases a key without waiting for the game to take it. */
    public static void send(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    public static int keyOf(int gameAction) {
        return GameCanvas.instance.getKeyCode(gameAction);
    }

    /**
     * Key codes of the emulated device's soft keys and clear key. These are not game actions, so
     * keyOf does not give them.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int CLEAR = -8;

    public static void fire() throws Exception {
        press(keyOf(Canvas.FIRE));
    }

    public static void down(int times) throws Exception {
        for (int i = 0; i < times; ++i) {
            press(keyOf(Canvas.DOWN));
        }
    }

    /** Moves the focus to the top of a menu, then down to the row. */
    public static void row(int row) throws Exception {
        // Seven presses up are taken as enough to reach row 0 of the menus these tests use. Rows
        // count from 0.
        for (int i = 0; i < 7; ++i) {
            press(keyOf(Canvas.UP));
        }
        down(row);
    }

    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /**
     * touch and release are separate so a test can hold the pointer between them.
     */
    public static void touch(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        settle();
    }

    public static void release(int x, int y) throws Exception {
        display().pointerReleased(x, y);
        settle();
    }

    /** Reads a screen's private field, for what the screen shows but does not publish. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the canvas shows now, as one pixel's RGB. */
    public static int pixel(int x, int y) throws Exception {
        // The canvas is painted into an off-screen image of the screen's size, on the event
        // thread, so the paint does not race the game's own.
        final Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        onEventThread(new Runnable() {
            public void run() {
                GameCanvas.instance.paint(screen.getGraphics());
            }
        });
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha. For example, opaque black 0xFF000000 reads as 0.
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether the background music's line is playing (the emulator's players report no state). */
    public static boolean musicPlaying() throws Exception {
        // Slot 0 of the sound manager's players is taken as the background music. Its private clip
        // is the line that plays.
        Player music = ((Player[]) field(SoundManager.instance, "players"))[0];
        return music != null && field(music, "clip") != null && ((Clip) field(music, "clip")).isRunning();
    }
}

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

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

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
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Writer writer = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
        writer.write("MIDlet-Name: AnhSay\nMIDlet-Version: 1.0\nHighscore-Host: 127.0.0.1:" + serverPort + "\n");
        writer.close();
        List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath()));
        args.add("Core.GMain");
        Headless.main(args.toArray(new String[0]));
        waitFor("the canvas", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance != null && GameCanvas.instance.currentState != null;
            }
        });
        return GameCanvas.instance;
    }

    /** A port on this machine that nothing listens on. */
    public static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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

    /** Presses and releases a device key (a key code, as keyOf gives for a game action). */
    public static void press(int keyCode) throws Exception {
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
        Thread.sleep(60L);
    }

    public static int keyOf(int gameAction) {
        return GameCanvas.instance.getKeyCode(gameAction);
    }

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
        for (int i = 0; i < 7; ++i) {
            press(keyOf(Canvas.UP));
        }
        down(row);
    }

    public static void tap(int x, int y) throws Exception {
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
        Thread.sleep(60L);
    }

    /** Reads a screen's private field, for what the screen shows but does not publish. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the canvas shows now, as one pixel's RGB. */
    public static int pixel(int x, int y) {
        Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.instance.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether the background music's line is playing (the emulator's players report no state). */
    public static boolean musicPlaying() throws Exception {
        Player music = ((Player[]) field(SoundManager.instance, "players"))[0];
        return music != null && field(music, "clip") != null && ((Clip) field(music, "clip")).isRunning();
    }
}

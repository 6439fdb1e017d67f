package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppInfo;
import unnamed.SplashScreen;

/**
 * The MIDlet: creates the game's canvas once, shows it and runs the game loop at 24 frames a
 * second. The application property Highscore-Host (host and port) points the game at its server.
 */
public final class GMain extends MIDlet implements Runnable {
    /** The game counts 24 ticks a second. */
    private static final long FRAME_MILLIS = 1000L / 24L;
    public static GMain gMidlet;
    private GameCanvas canvas;
    private volatile boolean destroyed = false;

    protected void startApp() {
        // Set first, as Alert and TextInput reach the display through it.
        gMidlet = this;
        // startApp runs again after a pause; only the first call builds the canvas and starts the
        // loop.
        if (this.canvas == null) {
            String host = this.getAppProperty("Highscore-Host");
            if (host != null) {
                SplashScreen.highscoreHost = host;
            }
            AppInfo.appName = this.getAppProperty("MIDlet-Name");
            String version = this.getAppProperty("MIDlet-Version");
            String platform = System.getProperty("microedition.platform");

            this.canvas = new GameCanvas();
            // Set before the size is read, so setScreenSize gets the full-screen size.
            this.canvas.setFullScreenMode(true);
            this.canvas.initPlatform(this.canvas.hasPointerEvents(), platform == null ? "" : platform, this.canvas.getKeyCode(Canvas.FIRE), version == null ? "1.0" : version, this.canvas.isDoubleBuffered());
            this.canvas.setScreenSize(this.canvas.getWidth(), this.canvas.getHeight());
            Display.getDisplay(this).setCurrent(this.canvas);
            new Thread(this).start();
        } else {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }

    public void run() {
        while (!this.destroyed) {
            long start = System.currentTimeMillis();
            this.canvas.update();
            this.canvas.repaint();
            // Waits for the paint, so the frame time includes drawing.
            this.canvas.serviceRepaints();
            // Frames are 41 ms; a 50 ms frame gives -9, and the 1 ms floor still lets other
            // threads run.
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1L ? wait : 1L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The host calls destroyApp again once the MIDlet has said it is destroyed.
        if (this.destroyed) {
            return;
        }
        // Set first, so the loop stops after its current frame.
        this.destroyed = true;
        if (this.canvas != null) {
            this.canvas.destroy();
        }
        this.notifyDestroyed();
    }
}

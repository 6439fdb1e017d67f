/*
 * Hosts the game's screens on an MIDP Canvas. The constructor loads the saved language, texts,
 * fonts and the shared background sprites; initPlatform then sets device flags from the platform
 * name, and setScreenSize fixes layout offsets and enters state 0. setState builds a GameState
 * from a numeric id, can stack it above the current one as its child, and runs layout, load and
 * start while the switching flag makes paint and update return early. Key and pointer events reach
 * the current state; releases and drags are passed on only while it is still the state that
 * received the press. Static fields share screen size, platform flags, texts and sprites with
 * other classes through the single instance.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppInfo;
import unnamed.Animation;
import unnamed.CreditsScreen;
import unnamed.DefaultFont;
import unnamed.DistanceFont;
import unnamed.GameController;
import unnamed.GameScreen;
import unnamed.GlyphTextRenderer;
import unnamed.HelpTexts;
import unnamed.HighScoreScreen;
import unnamed.InGameMenu;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.SplashScreen;
import unnamed.SpriteSheetLoader;
import unnamed.YellowFont;

public final class GameCanvas extends Canvas {
    /**
     * Set by initPlatform from the upper-cased platform name: NOKIA gives 1, SAMSUNG or S8300
     * gives 7, SONY 2, MAUI 4. A fire key code of -20 gives 5, unless the name matches one of
     * these later or is empty.
     */
    public static int platformType = 0;
    /**
     * Stays 0 unless initPlatform matches a model string, or platform type 4, which gives 41.
     */
    public static int platformModel = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchScreen = false;
    public static boolean highQuality = false;
    public static GameCanvas instance = null;
    public boolean running = true;
    public String version = "1.0";
    public GameState currentState = null;
    private GameState previousState = null;
    public SaveStore saveStore;
    public PakFont mediumFont;
    public PakFont bigFont;
    public GlyphTextRenderer spriteRenderer;
    public GlyphTextRenderer textRenderer;
    /**
     * Holds the stateId seen when the last key or pointer press arrived. Releases and drags are
     * dropped when the state has changed since then, so a press that switched screens doesn't also
     * act on the new screen. It starts at -3.
     */
    private short previousStateId = -3;
    /**
     * True while a state is being replaced or the canvas is being destroyed; paint and update
     * return at once during that time.
     */
    private boolean switching = false;
    /**
     * Press time in milliseconds, used by pointerReleased to compute TouchInput.pressDuration.
     */
    private long touchStartTime = 0L;
    public static AccelerometerConnection accelerometer = null;
    public static boolean accelerometerAvailable;
    public static String language;
    public static String[] texts;
    private SpriteSheetLoader resourceLoader;
    public static Animation[] sprites;
    public static Image fillImage;
    /**
     * Set with centerX in setScreenSize and sizeChanged. At width 240 it is -40 and centerX is
     * 120; at width 480 it is 0 and centerX is 320.
     */
    public static int leftOffset;
    public static int centerX;
    /**
     * When true, paint draws only texts[5] on black instead of the states.
     */
    private static boolean rotated = false;
    /**
     * Lets the first sizeChanged call skip the landscape pause.
     */
    private boolean firstSizeChange = true;

    public GameCanvas() {
        this.saveStore = new SaveStore("AnhSay");
        this.mediumFont = new PakFont("/font/medium.pak");
        this.bigFont = new PakFont("/font/big.pak");
        this.spriteRenderer = new GlyphTextRenderer(new DefaultFont());
        this.textRenderer = new GlyphTextRenderer(new YellowFont());
        // Published before SoundManager and the states are created, so later code can reach the
        // canvas through the static field.
        instance = this;
        SoundManager.instance = new SoundManager();
        SoundManager.instance.setEnabled(false);
        this.bigFont.bold = true;

        try {
            // If open(false) returns false or throws, the language falls back to "vietnamese".
            if (this.saveStore.open(false)) {
                language = this.saveStore.getLanguage();
            } else {
                language = "vietnamese";
            }
        } catch (Exception e) {
            language = "vietnamese";
        }

        HelpTexts helpTexts = new HelpTexts();
        // Any language other than "vietnamese" uses the English text; both are split into entries
        // on "&n&".
        if (language.equals("vietnamese")) {
            texts = DistanceFont.split(helpTexts.vietnameseText, "&n&");
        } else {
            texts = DistanceFont.split(helpTexts.englishText, "&n&");
        }

        this.resourceLoader = new SpriteSheetLoader();
        this.resourceLoader.load("/BG.sprite");
        sprites = this.resourceLoader.sprites;

        // If /fill.png can't be loaded, fillImage stays null.
        try {
            fillImage = Image.createImage("/fill.png");
        } catch (Exception e) {
        }

        // The sprites are already copied to the static array, so this field no longer holds the
        // loader.
        this.resourceLoader = null;
    }

    protected final void destroy() {
        // switching is set first and is not cleared again here, so paint and update stop from this
        // point.
        this.switching = true;
        DistanceFont.release();
        TouchInput.clear();
        unloadStates();
        SoundManager.instance.releaseAll();
        // hideNotify and showNotify check for this null before touching sound.
        SoundManager.instance = null;
        this.saveStore.close();
        this.saveStore = null;
    }

    private static void unloadStates() {
        // Unloads the current state's child before the state itself; it does nothing when there is
        // no instance or no current state.
        if (instance != null && instance.currentState != null) {
            if (instance.currentState.nextState != null) {
                instance.currentState.nextState.unload();
            }

            instance.currentState.unload();
            System.gc();
        }

    }

    /**
     * With keepPrevious false, the old state and its child are unloaded first; with true, the old
     * state stays loaded as parentState, and paint draws it underneath. An id with no case, such
     * as 2, leaves currentState null, only prints a message, and leaves switching set.
     */
    public final void setState(short stateId, boolean keepPrevious) {
        this.switching = true;
        this.previousState = this.currentState;
        if (!keepPrevious) {
            unloadStates();
        }

        short requestedId = stateId;
        GameState next;
        switch (stateId) {
            case 0:
                next = new SplashScreen();
                break;
            case 1:
                next = new GameScreen();
                break;
            case 3:
                next = new InGameMenu();
                break;
            case 4:
            case 5:
            case 6:
                next = new GameScreen();
                break;
            case 7:
            case 11:
            case 14:
                next = new LoadingScreen();
                break;
            case 8:
                next = new HighScoreScreen();
                break;
            case 9:
                next = new GameController();
                break;
            case 10:
                next = new CreditsScreen();
                break;
            case 12:
                next = new AppInfo();
                break;
            case 26:
                next = new MainMenu();
                break;
            default:
                next = null;
        }

        this.currentState = next;
        if (this.currentState == null) {
            System.out.println("INVALID STATE!");
        } else {
            // Ids 5 and 6 build a GameScreen but are stored as 4, so checks for 4, as in
            // hideNotify, cover all three.
            if (stateId == 6 || stateId == 5) {
                stateId = 4;
            }

            this.currentState.stateId = stateId;
            if (keepPrevious) {
                this.previousState.nextState = this.currentState;
                this.currentState.parentState = this.previousState;
            }

            // Order is layout (inside resetState), then load, then start; switching is cleared
            // only after start returns.
            this.resetState();
            this.currentState.load();
            this.currentState.start();
            this.switching = false;
        }
    }

    /**
     * Installs an already built state; unlike setState, it neither unloads nor loads anything and
     * does not link parent and child.
     */
    public final void changeState(GameState state, boolean keepPrevious) {
        this.switching = true;
        this.previousState = this.currentState;
        this.currentState = state;
        this.resetState();
        this.currentState.start();
        this.switching = false;
    }

    /**
     * Clears key and touch input so presses from the old state don't carry over, lays out the new
     * state and sets running again.
     */
    private void resetState() {
        KeyInput.reset();
        TouchInput.reset();
        this.currentState.layout();
        this.running = true;
    }

    // Checks whether the sensor wrapper classes can be loaded on this device.
    private static boolean classesAvailable() {
        boolean available;
        try {
            Class.forName("unnamed.SensorFinder");
            Class.forName("unnamed.am");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        } catch (Error e) {
            available = false;
        }
        return available;
    }

    protected final void initPlatform(boolean touchFlag, String platformName, int fireKeyCode, String verText, boolean highQualityFlag) {
        // The accelerometer is connected first; the name checks below can turn it off again for
        // SONY names and the NOKIA308 and NOKIA306 models.
        if (classesAvailable()) {
            accelerometer = new AccelerometerConnection();
            accelerometerAvailable = accelerometer.connect(10);
        } else {
            accelerometerAvailable = false;
        }

        touchScreen = touchFlag;
        this.version = verText;
        highQuality = highQualityFlag;
        // platformName must not be null, since toUpperCase runs on it before any check.
        String s = platformName.toUpperCase();
        if (fireKeyCode == -20) {
            platformType = 5;
        }

        if (s != null && s.length() != 0) {
            // NOKIA is tested first, so a name that contains both NOKIA and SAMSUNG gives 1; a
            // non-empty name that matches nothing keeps the earlier value, 5 or 0.
            if (s.indexOf("NOKIA") != -1) {
                platformType = 1;
            } else if (s.indexOf("SAMSUNG") == -1 && s.indexOf("S8300") == -1) {
                if (s.indexOf("SONY") != -1) {
                    accelerometerAvailable = false;
                    platformType = 2;
                } else if (s.indexOf("RIM") != -1) {
                    platformType = 3;
                } else if (s.indexOf("LG") != -1) {
                    platformType = 45;
                } else if (s.indexOf("SIE-EL71") != -1) {
                    platformType = 6;
                } else if (s.indexOf("MAUI") != -1) {
                    platformType = 4;
                    highQuality = true;
                }
            } else {
                platformType = 7;
            }
        } else {
            platformType = 0;
        }

        // NOKIAE63 is tested before platform type 4, so an E63 name gives model 21 even on MAUI;
        // NOKIAE61 also turns highQuality on.
        if (s.indexOf("NOKIAE63") != -1) {
            platformModel = 21;
        } else if (platformType == 4) {
            platformModel = 41;
        } else if (s.indexOf("NOKIAE61") != -1) {
            platformModel = 22;
            highQuality = true;
        } else if (s.indexOf("NOKIA308") != -1 || s.indexOf("NOKIA306") != -1) {
            platformModel = 23;
            accelerometerAvailable = false;
        }

        DistanceFont.init();
    }

    protected final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // For widths up to 320 this centres a 320-pixel-wide area, for example width 240 gives
        // leftOffset -40; wider screens get leftOffset 0 and centerX 160 pixels from the right
        // edge.
        if (width > 320) {
            leftOffset = 0;
            centerX = width - 160;
        } else {
            leftOffset = width / 2 - 160;
            centerX = width / 2;
        }

        // Enters the SplashScreen state and unloads any current one.
        this.setState((short) 0, false);
    }

    public final void stopRunning() {
        this.running = false;
    }

    protected final void keyPressed(int keyCode) {
        // Records the state before dispatch so keyReleased can tell whether this press changed the
        // screen. Presses are translated with -2 and releases with -3.
        this.previousStateId = this.currentState.stateId;
        this.currentState.handleKey(KeyInput.translate(keyCode, (short) -2));
    }

    protected final void keyReleased(int keyCode) {
        if (this.previousStateId != this.currentState.stateId) {
            return;
        } else {
            this.currentState.keyReleased(KeyInput.translate(keyCode, (short) -3));
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Records start position, time and zone, which pointerReleased later uses to tell a tap
        // from a swipe.
        TouchInput.pressed = true;
        this.previousStateId = this.currentState.stateId;
        this.touchStartTime = System.currentTimeMillis();
        TouchInput.startX = x;
        TouchInput.startY = y;
        TouchInput.pressZone = TouchInput.zoneAt(x, y);
        this.currentState.onPointerPressed(TouchInput.pressZone, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        if (this.previousStateId != this.currentState.stateId) {
            return;
        } else {
            this.currentState.pointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        // pressed is cleared even when the release is dropped because the state changed.
        TouchInput.pressed = false;
        if (this.previousStateId != this.currentState.stateId) {
            return;
        } else {
            TouchInput.releaseZone = TouchInput.zoneAt(x, y);
            int distanceX;
            if ((distanceX = x - TouchInput.startX) < 0) {
                distanceX = -distanceX;
            }

            int distanceY;
            if ((distanceY = y - TouchInput.startY) < 0) {
                distanceY = -distanceY;
            }

            // Press length in milliseconds, passed to pointerSwiped.
            TouchInput.pressDuration = (int)(System.currentTimeMillis() - this.touchStartTime);
            // Same zone (or no zone and barely moved) counts as a tap, otherwise a move counts as a swipe.
            if (TouchInput.releaseZone == TouchInput.pressZone && (TouchInput.releaseZone != -1 || TouchInput.releaseZone == -1 && distanceX <= 1 && distanceY <= 1)) {
                this.currentState.handleCommand(TouchInput.releaseZone, x, y);
            } else if (distanceX > 1 || distanceY > 1) {
                this.currentState.pointerSwiped(TouchInput.releaseZone, x, y, TouchInput.pressDuration, TouchInput.startX, TouchInput.startY);
            }

            this.currentState.onPointerReleased(x, y);
        }
    }

    protected final void hideNotify() {
        if (SoundManager.instance != null) {
            SoundManager.instance.stopAll();
        }

        // Only the in-game state, id 4 (which also covers 5 and 6), is paused: state 3 is pushed
        // on top with keepPrevious, so the game stays loaded under it. This is skipped during a
        // switch.
        if (!this.switching && this.currentState.stateId == 4) {
            this.setState((short) 3, true);
        }

    }

    protected final void showNotify() {
        // Background sound resumes except in states 3 and 9.
        if (this.currentState.stateId != 3 && this.currentState.stateId != 9 && SoundManager.instance != null) {
            SoundManager.instance.resumeBackground();
        }

    }

    protected final void sizeChanged(int width, int height) {
        // Landscape after the first size change shows a full-screen message instead of the state,
        // and pauses it as losing the screen does; portrait shows it again.
        if (width > height) {
            // The first call never sets rotated, so a landscape start is not blocked.
            if (this.firstSizeChange) {
                rotated = false;
            } else {
                this.hideNotify();
                rotated = true;
            }
        } else {
            this.showNotify();
            rotated = false;
        }

        this.firstSizeChange = false;
        screenWidth = width;
        screenHeight = height;
        if (this.currentState != null) {
            // The parent is laid out and reloaded first, because paint draws it under the child.
            if (this.currentState.parentState != null) {
                this.currentState.parentState.layout();
                this.currentState.parentState.reload();
            }

            // Touch state is reset before and after relayout so no press spans the size change.
            TouchInput.reset();
            this.currentState.layout();
            this.currentState.reload();
            TouchInput.reset();
            this.currentState.start();
        }

        // Same offset rule as setScreenSize.
        if (width > 320) {
            leftOffset = 0;
            centerX = width - 160;
        } else {
            leftOffset = width / 2 - 160;
            centerX = width / 2;
        }

    }

    protected final void paint(Graphics graphics) {
        if (this.switching) {
            return;
        } else {
            if (rotated) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                this.textRenderer.drawWrappedText(graphics, texts[5], screenWidth / 2, screenHeight / 2, 2, 255);
            } else {
                // The parent is drawn first so the child state overlays it.
                if (this.currentState.parentState != null) {
                    this.currentState.parentState.paint(graphics);
                }

                this.currentState.paint(graphics);
            }

        }
    }

    protected final void update() {
        if (this.switching) {
            return;
        } else {
            // Key state is updated before the tick so the state sees this frame's input.
            KeyInput.update();
            this.currentState.tick();
        }
    }
}

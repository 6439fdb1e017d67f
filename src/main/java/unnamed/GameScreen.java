/*
 * Runs a main menu and a play scene on one screen, switching between them through screenName and,
 * inside the menu, through the static menuStage (0 sound prompt, 1 title fade and slide, 2 item
 * list, 3 options panel). load builds images, the player and layout, then loadMenu reads scores
 * and the resume flag from the save store. Choosing an item ends in reset, which switches to play
 * mode, and for the continue entry also loadGame, which restores a record written by saveGame. In
 * play, tick counts down, applies key, hold and touch changes to player velocity, advances
 * animations and turns elapsed ticks into a distance string, while paint draws whichever mode is
 * active. When no save record exists the play scene instead runs a scripted tutorial driven by
 * gameState.
 */
package unnamed;

import Core.GMain;
import Core.GameCanvas;
import Core.SaveStore;
import Core.GameState;
import Core.SoundManager;
import Core.TouchInput;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclass of GameState whose lifecycle calls (load, start, tick, paint, key and pointer handlers,
 * unload) all branch on screenName first, so that field must stay either "MAINMENU" or "GAME".
 */
public final class GameScreen extends GameState {
    /**
     * Key order is what activateMenuItem's index arithmetic maps to actions, and each key names a
     * "/<key>_<language>.png" image, so reordering keys changes both the pictures and the actions.
     */
    private String[] menuKeys = new String[]{"m_choitiep", "m_choi", "m_gioithieu", "m_gamekhac", "m_diemcao", "m_tuychon", "m_thoat"};
    /**
     * Sized from the seven-key list at construction; loadMenu reallocates it whenever it rebuilds
     * the menu, so its length follows the current menuKeys.
     */
    private Image[] menuImages = new Image[this.menuKeys.length];
    private String[] optionKeys = new String[]{"m_amthanh", "m_ngonngu"};
    private Image[] optionImages = new Image[this.optionKeys.length];
    private Image soundOnImage;
    private Image soundOffImage;
    private Image languageImage;
    private Image titleImage;
    private Image textBackground;
    private Image cancelImage;
    private Image checkImage;
    /**
     * Static, so the stage survives across instances; handleKey, tick, paint and onPointerPressed
     * each branch on the same four values 0 to 3.
     */
    public static int menuStage = 0;
    private Image focusImage;
    /**
     * Vertical spacing of menu and option rows, also the divisor in touch hit-testing; reload and
     * loadMenu both set it to 22.
     */
    private int rowHeight;
    /**
     * Menu column width; with the 20 pixel margin in reload the column centre becomes 20 + 92 / 2
     * = 66.
     */
    private int buttonWidth = 92;
    /**
     * One {centre x, centre y} pair per menu key, rebuilt by reload for the current screen height.
     */
    private int[][] menuPositions;
    private int[][] optionPositions;
    /**
     * Half of any screen height beyond 240, subtracted from text y so captions sit higher on tall
     * screens; 320 pixels gives 40.
     */
    private int textOffset = 0;
    private int titleY;
    private int slideY;
    private boolean slideDone;
    /**
     * fadeStep climbs by fadeSpeed toward fadeTarget during stage 1; with speed 20 it passes 255
     * on the 13th tick (260) and is clamped, setting fadeDone, on the 14th.
     */
    private int fadeStep;
    private int fadeTarget = 255;
    private int fadeSpeed;
    private boolean fadeDone;
    /**
     * Staggers the menu reveal in drawMenuItems: row i is skipped until this counter reaches i *
     * 10, and each paint adds one for every row still hidden, so rows appear in order.
     */
    private int introDelay = 0;
    /**
     * Number of visible rows, menuKeys.length minus menuOffset; handleKey and onPointerPressed
     * keep menuIndex below it.
     */
    private int menuCount = 0;
    /**
     * Visible row index, not key index: the key shown on row menuIndex is menuKeys[menuIndex +
     * menuOffset].
     */
    private static int menuIndex = 0;
    private int optionIndex;
    /**
     * 1 hides the first key (m_choitiep) when the save has no resumable game, 0 shows it;
     * drawMenuItems and activateMenuItem both shift by it.
     */
    private int menuOffset = 0;
    /**
     * Static switch between the seven-key and six-key menus; loadMenu and activateMenuItem must
     * read the same value or row actions shift by one.
     */
    public static boolean serverAnswered;
    /**
     * pauseTicks and beatCount pace the end of stage 1: after the slide, a beat fires on the first
     * tick and then every third tick, and the fourth firing enters stage 2, ten ticks after
     * slideDone.
     */
    private int pauseTicks;
    private int beatCount;
    /**
     * Latches the step sound so it starts once per pass through the trigger frame; it clears only
     * once the animation moves past that frame.
     */
    private boolean frameTriggered = false;
    /**
     * pointerDown, set on release, hides the touch arrows; swipeActive and swipeLeft keep a touch
     * repeating velocity changes in tick until the finger lifts.
     */
    private boolean pointerDown = false;
    private boolean swipeLeft = false;
    private boolean swipeActive = false;
    private int pointerTicks = 0;
    /**
     * Copies of the three shared GameCanvas sprites so this screen advances its own frames;
     * bgLayersAlt replaces the first two on platformModel 23.
     */
    private Animation[] backgroundLayers = new Animation[3];
    private Animation[] bgLayersAlt;
    /**
     * Once a backlight flash fails or no midlet is set, this stays true and tick stops trying for
     * the rest of the screen's life.
     */
    private boolean flashFailed = false;
    private String[] tutorialLabels;
    private SpriteSheetLoader spriteData;
    private Image transitionImage;
    private int bgOffset = 0;
    public static int difficulty = 1;
    /**
     * When true, reset zeroes the distance; loadGame sets it false so a restored distance survives
     * the reset calls that follow.
     */
    public boolean newGame = true;
    /**
     * Twenty score values, kept as strings in the save record in this order by saveGame and
     * saveSettings and read back by loadMenu and loadGame.
     */
    private double[] scores = new double[20];
    /**
     * Counts play ticks while running, then at scene end is overwritten with the distance parsed
     * from distanceText.
     */
    public static double totalScore;
    /**
     * Play ticks since the run began; 24 ticks make one metre of the displayed distance.
     */
    private long elapsedTicks;
    private String distanceText;
    private Image arrowImage;
    private int swipeTicks;
    private int swipeSteps;
    private boolean showMessage;
    private int frameCounter;
    private int messageTicks;
    private Player2 player;
    private Random random;
    private String message;
    /**
     * Per player.state offsets subtracted from the player position to place the mouth image; paint
     * indexes it by state, so it needs an entry for each state up to 10.
     */
    private int[][] messageOffsets = new int[][]{{1, 81}, {-9, 80}, {-19, 74}, {-29, 71}, {-39, 67}, {-51, 42}, {9, 82}, {17, 76}, {29, 73}, {41, 67}, {52, 42}};
    private String screenName = "MAINMENU";
    private Image[] sirenImages;
    /**
     * Seconds-like countdown before play; tick lowers it every 24 ticks and play begins once it
     * drops below zero, and keys and touches are ignored while it is above zero.
     */
    private int countdown;
    private boolean tutorial = false;
    /**
     * Tutorial step from 0 to 8, advanced by tick and, at steps 2 and 6, by handleKey or
     * onPointerPressed; drawGame chooses hints by it.
     */
    private int gameState;
    private int stateTicks;
    private int sirenFrame;
    /**
     * Set to 3 at step 2 and -3 at step 6; with an accelerometer those steps move on only once it
     * reaches zero or crosses it.
     */
    private int targetSpeed;
    /**
     * Hold counters for keyboard auto-repeat: HoldTicks counts ticks since the last repeat and
     * HoldSteps shortens the wait after each repeat.
     */
    private int leftHoldTicks;
    private int rightHoldTicks;
    private int leftHoldSteps;
    private int rightHoldSteps;
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * Scratch values for building distanceText: whole metres, leftover ticks and the exact
     * quotient as a double.
     */
    private long wholeMetres;
    private long extraTicks;
    private double metres;
    /**
     * Cycles 0 to 6 during accelerometer play.
     */
    private int blinkFrame = 0;
    private boolean introDone;
    /**
     * Set when the state 5 or state 10 animation reports completion; from then on tick shows the
     * result popup and paint draws a frozen frame.
     */
    private static boolean sceneEnded;
    private static boolean paused;

    /**
     * Builds everything the menu and play scene draw, choosing tutorial mode when the save store
     * has no record. The player must exist before reload, since reload positions it and derives
     * option rows from its y. Any IOException skips the rest of the block silently, but loadMenu
     * still runs afterward.
     */
    public final void load() {
        try {
            this.tutorial = noSaveRecord();
            this.stateTicks = 0;
            this.sirenFrame = 0;
            this.gameState = 0;
            this.targetSpeed = 0;
            if (this.tutorial) {
                if (GameCanvas.accelerometerAvailable) {
                    // Tutorial captions come from one "&"-separated text; drawGame reads entries 0
                    // to 4, so the chosen text needs at least five parts.
                    this.tutorialLabels = DistanceFont.split(GameCanvas.texts[6], "&");
                } else {
                    this.tutorialLabels = DistanceFont.split(GameCanvas.texts[7], "&");
                }
            } else {
                this.tutorialLabels = null;
            }

            this.stateId = 0;
            this.screenName = "MAINMENU";
            this.player = new Player2();
            // State 11 is the menu animation: tick advances parts[11] while screenName is
            // "MAINMENU".
            this.player.state = 11;
            menuIndex = 0;
            this.cancelImage = Image.createImage("/bt_cancel.png");
            this.checkImage = Image.createImage("/bt_check.png");
            this.titleImage = Image.createImage("/gameName_" + GameCanvas.language + ".png");
            this.textBackground = Image.createImage("/bgText.png");
            this.spriteData = new SpriteSheetLoader();
            // The same loader is used again below for the alternate background, so player.parts is
            // taken from it before that second load.
            this.spriteData.load("/anhsay_sprite.sprite");
            this.player.parts = this.spriteData.sprites;
            this.backgroundLayers[0] = GameCanvas.sprites[0].copy();
            this.backgroundLayers[1] = GameCanvas.sprites[1].copy();
            this.backgroundLayers[2] = GameCanvas.sprites[2].copy();
            // The alternate two-layer background is loaded only on platformModel 23; tick and
            // paint use bgLayersAlt on that model alone.
            if (GameCanvas.platformModel == 23) {
                this.spriteData.load("/BG-1.sprite");
                this.bgLayersAlt = this.spriteData.sprites;
            }

            this.player.mouthImage = Image.createImage("/mieng.png");
            this.sirenImages = new Image[2];
            this.sirenImages[0] = Image.createImage("/ssor1.png");
            this.sirenImages[1] = Image.createImage("/ssor2.png");
            Image.createImage("/color_fill.png");
            this.reload();
            SoundManager.instance.playBackground(0, -1);
        } catch (IOException e) {
        }

        this.loadMenu();
    }

    /**
     * Switches to play mode and restarts a run: it drops the menu images (which also makes
     * loadMenu rebuild them later), clears touch and hold state, zeroes player motion and level,
     * sets a three step countdown and re-runs reload so the player is centred. Callers restoring a
     * save must call loadGame after this, because reset overwrites player fields. Every exception
     * is swallowed.
     */
    public final void reset() {
        try {
            if (this.menuImages != null) {
                for (int i = 0; i < this.menuImages.length; ++i) {
                    if (this.menuImages[i] != null) {
                        this.menuImages[i] = null;
                    }
                }
            }

            this.menuImages = null;
            this.focusImage = null;
            this.titleImage = null;
            this.textBackground = null;
            this.soundOnImage = null;
            this.soundOffImage = null;
            this.optionImages = null;
            this.showMessage = false;
            this.stateId = 4;
            this.pointerTicks = 0;
            this.pointerDown = false;
            this.swipeLeft = false;
            this.swipeActive = false;
            this.random = new Random();
            // Distance is kept when newGame is false, which loadGame sets, so a continued run
            // resumes from its saved metres.
            if (this.newGame) {
                this.elapsedTicks = 0L;
                this.distanceText = "0";
            }

            this.leftHeld = false;
            this.rightHeld = false;
            this.leftHoldTicks = 0;
            this.rightHoldTicks = 0;
            Player2 current;
            (current = this.player).age = 0;
            current.velocity = 0;
            current.pending = 0;
            current.direction = 0;
            current.level = 0;
            // The interval is taken again for the level just set to 0, so the two stay
            // consistent.
            current.interval = current.intervals[current.level];
            current.lastVelocity = 0;
            current.frames = 0;
            this.player.state = 0;
            this.screenName = "GAME";
            this.introDone = false;
            sceneEnded = false;
            paused = false;
            // Three steps of 24 ticks each; play starts after 96 ticks, though keys unlock at 72
            // once countdown reaches 0.
            this.countdown = 3;
            if (this.transitionImage == null) {
                try {
                    this.transitionImage = Image.createImage("/in.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // reload runs after screenName is "GAME", so it takes the centred-player branch.
            this.reload();
            SoundManager.instance.playBackground(0, -1);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes screen-dependent layout: menu rows, player position, title height and option
     * rows. Example at height 240: bgOffset 0, row centres 76, 98, 120 at x 66, titleY 32,
     * textOffset 0. At height 480: bgOffset 80 and the first row centre is 65 + 11 + 240 - 80 =
     * 236.
     */
    public final void reload() {
        try {
            // Screens taller than 400 pixels shift layout up by the excess, so rows do not drift
            // too far down; the offset is added back for the player's y.
            if (GameCanvas.screenHeight > 400) {
                this.bgOffset = GameCanvas.screenHeight - 400;
            } else {
                this.bgOffset = 0;
            }

            this.menuPositions = new int[this.menuKeys.length][2];
            this.rowHeight = 22;
            int count = this.menuKeys.length;

            int i;
            for (i = 0; i < count; ++i) {
                this.menuPositions[i][0] = 20 + (this.buttonWidth >> 1);
                this.menuPositions[i][1] = 65 + i * this.rowHeight + (this.rowHeight >> 1) + (GameCanvas.screenHeight - 240) - this.bgOffset;
            }

            if (this.screenName.equals("MAINMENU")) {
                // In the menu the player stands right of the first row: x = 66 + 46 + width / 2,
                // so its width must already be known.
                this.player.setPosition(this.menuPositions[0][0] + this.buttonWidth / 2 + this.player.width / 2, this.menuPositions[0][1] + this.player.height + this.bgOffset);
            } else {
                this.player.setPosition(GameCanvas.screenWidth / 2, this.menuPositions[0][1] + this.player.height + this.bgOffset);
            }

            this.titleY = 32 + (GameCanvas.screenHeight - 240) / 4;
            this.optionPositions = new int[this.optionKeys.length][2];
            count = this.optionKeys.length;

            for (i = 0; i < count; ++i) {
                this.optionPositions[i][0] = this.menuPositions[0][0] + this.buttonWidth + 10;
                // Option rows hang off the player's y, so setPosition above must run first; at
                // height 240 they start at x 66 + 92 + 10 = 168.
                this.optionPositions[i][1] = this.player.y + this.rowHeight * i + 10 - this.bgOffset;
            }

            if (GameCanvas.screenHeight > 240) {
                this.textOffset = (GameCanvas.screenHeight - 240) / 2;
            } else {
                this.textOffset = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops references to the player's twelve animation parts, images, layout arrays and scores.
     * The screen cannot tick or paint again until load runs, since tick returns early on a null
     * player.
     */
    public final void unload() {
        this.random = null;
        Player2 current;
        if ((current = this.player) != null) {
            if (current.parts != null) {
                current.parts[0] = null;
                current.parts[1] = null;
                current.parts[2] = null;
                current.parts[3] = null;
                current.parts[4] = null;
                current.parts[5] = null;
                current.parts[6] = null;
                current.parts[7] = null;
                current.parts[8] = null;
                current.parts[9] = null;
                current.parts[10] = null;
                current.parts[11] = null;
            }

            current.parts = null;
            this.player = null;
        }

        this.spriteData = null;
        this.menuImages = null;
        this.optionImages = null;
        this.focusImage = null;
        this.soundOnImage = null;
        this.soundOffImage = null;
        this.textBackground = null;
        this.menuPositions = null;
        this.optionPositions = null;
        this.arrowImage = null;
        this.scores = null;
        if (this.bgLayersAlt != null) {
            this.bgLayersAlt[0] = null;
            this.bgLayersAlt[1] = null;
        }

        this.bgLayersAlt = null;
    }

    /**
     * Registers two 70 by 40 touch zones in the bottom corners; their first arguments 0 and 2
     * match the softKey values handleCommand checks.
     */
    public final void start() {
        TouchInput.addZone(0, 0, GameCanvas.screenHeight - 40, 70, 40);
        TouchInput.addZone(2, GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 40, 70, 40);
    }

    /**
     * Turns a soft key into a key code: in the sound prompt, left becomes 19 (sound off) and right
     * 20 (sound on); in play, only right is passed on, as 20.
     */
    public final void handleCommand(int softKey, int x, int y) {
        if (this.screenName.equals("MAINMENU")) {
            if (menuStage == 0) {
                if (softKey == 0) {
                    this.handleKey(19);
                    return;
                }

                if (softKey == 2) {
                    this.handleKey(20);
                    return;
                }
            }
        } else if (softKey == 2) {
            this.handleKey(20);
            return;
        }

    }

    /**
     * Dispatches a key by mode and stage. Menu stage 0 sets sound on or off and starts the title
     * animation; stages 2 and 3 move or activate the selection, with stage 3 returning to 2 on
     * keys 14 or 15. In play, keys 14 and 15 change velocity by one within -5..5 and start hold
     * repeat, and key 20 opens popup 3, or in the tutorial restarts as a normal run.
     */
    public final void handleKey(int key) {
        if (this.screenName.equals("MAINMENU")) {
            if (menuStage == 0) {
                switch (key) {
                    case 19:
                        SoundManager.instance.setEnabled(false);
                        this.resetMenuState();
                        ++menuStage;
                        break;
                    case 20:
                        SoundManager.instance.setEnabled(true);
                        SoundManager.instance.playBackground(0, -1);
                        this.resetMenuState();
                        ++menuStage;
                        return;
                    default:
                        return;
                }
            } else if (menuStage == 2) {
                switch (key) {
                    case 12:
                        // Selection is clamped rather than wrapped at both ends.
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        break;
                    case 13:
                        if (menuIndex < this.menuCount - 1) {
                            ++menuIndex;
                        }
                        break;
                    case 18:
                        if (menuIndex >= 0) {
                            this.activateMenuItem();
                        }
                        break;
                    default:
                        return;
                }
            } else if (menuStage == 3) {
                switch (key) {
                    case 12:
                        if (this.optionIndex > 0) {
                            --this.optionIndex;
                        }
                        break;
                    case 13:
                        if (this.optionIndex < this.optionKeys.length - 1) {
                            ++this.optionIndex;
                        }
                        break;
                    case 14:
                    case 15:
                        menuStage = 2;
                        return;
                    case 18:
                        if (this.optionIndex >= 0) {
                            this.toggleOption();
                        }
                        break;
                    default:
                        return;
                }
            }
        } else {
            // During the countdown only the tutorial accepts keys.
            if (this.countdown > 0 && !this.tutorial) {
                return;
            }

            // Direction keys act only without an accelerometer. In the tutorial they just move
            // past the waiting steps 2 and 6; velocity is not touched.
            if (key == 14 && !GameCanvas.accelerometerAvailable) {
                if (!this.tutorial) {
                    if (this.player.velocity > -5) {
                        --this.player.velocity;
                    }

                    this.leftHeld = true;
                } else if (this.tutorial && this.gameState == 2) {
                    this.gameState = 3;
                    this.stateTicks = 0;
                }
            }

            if (key == 15 && !GameCanvas.accelerometerAvailable) {
                if (!this.tutorial) {
                    if (this.player.velocity < 5) {
                        ++this.player.velocity;
                    }

                    this.rightHeld = true;
                } else if (this.tutorial && this.gameState == 6) {
                    this.gameState = 7;
                    this.stateTicks = 0;
                }
            }

            if (key == 20) {
                if (!this.tutorial) {
                    this.showPopup((short) 3);
                    return;
                }

                // reset runs while tutorial is still true; clearing it afterward makes tick and
                // paint use the normal run.
                this.reset();
                this.tutorial = false;
            }
        }

    }

    /**
     * Ends keyboard auto-repeat and resets its step count, so the next hold starts again at the
     * slowest repeat rate.
     */
    public final void keyReleased(int key) {
        if (this.countdown <= 0 && !GameCanvas.accelerometerAvailable) {
            if (key == 14) {
                this.leftHeld = false;
                this.leftHoldSteps = 0;
            }

            if (key == 15) {
                this.rightHeld = false;
                this.rightHoldSteps = 0;
            }

        }
    }

    /**
     * Advances one frame of whichever mode is active; menu mode returns after its animation,
     * normal play returns after its block, and the tutorial code runs only when neither returned.
     * Exceptions are swallowed, so an error skips the rest of that tick only.
     */
    public final void tick() {
        try {
            if (this.player == null) {
                return;
            }

            if (this.player.parts == null) {
                return;
            }

            if (this.screenName.equals("MAINMENU")) {
                this.player.frames = 0;
                this.player.parts[11].advance();
                // The sound fires on frame 3 of the menu animation; frames 0 to 2 keep the latch
                // set, so it cannot repeat until the animation passes frame 3 again.
                if (this.player.parts[11].frameIndex == 3 && !this.frameTriggered) {
                    SoundManager.instance.startSound(2);
                    this.frameTriggered = true;
                } else if (this.player.parts[11].frameIndex > 3) {
                    this.frameTriggered = false;
                }

                // Stage 1 runs three phases in order: fade, then slide slideY up to titleY by
                // fadeSpeed per tick, then four timed beats before switching to stage 2.
                if (menuStage == 1) {
                    if (this.fadeStep < this.fadeTarget) {
                        this.fadeStep += this.fadeSpeed;
                    } else {
                        this.fadeStep = this.fadeTarget;
                        this.fadeDone = true;
                        if (!this.slideDone) {
                            if (this.slideY < this.titleY) {
                                this.slideY += this.fadeSpeed;
                            } else {
                                this.slideY = this.titleY;
                                this.slideDone = true;
                            }
                        } else if (--this.pauseTicks < 0) {
                            if (this.beatCount < 3) {
                                ++this.beatCount;
                            } else {
                                menuStage = 2;
                            }

                            this.pauseTicks = 2;
                        }
                    }
                }

                return;
            }

            // Flashes the backlight on every play tick in accelerometer mode, tutorial included,
            // until an attempt fails.
            if (GameCanvas.accelerometerAvailable && !this.flashFailed) {
                try {
                    if (GMain.gMidlet != null) {
                        Display.getDisplay(GMain.gMidlet).flashBacklight(10);
                        this.flashFailed = false;
                    } else {
                        this.flashFailed = true;
                    }
                } catch (Exception e) {
                    this.flashFailed = true;
                }
            }

            if (!this.tutorial) {
                // Countdown phase: every 24 ticks it drops by one, and when it passes below zero a
                // random "&"-separated line from texts[2] becomes the start message.
                if (this.countdown >= 0) {
                    ++this.frameCounter;
                    if (this.frameCounter >= 24) {
                        --this.countdown;
                        String[] lines;
                        if (this.countdown < 0) {
                            this.showMessage = true;
                            this.messageTicks = 0;
                            lines = DistanceFont.split(GameCanvas.texts[2], "&");
                            this.message = lines[this.random.nextInt(lines.length)];
                        }

                        this.frameCounter = 0;
                    }

                    this.player.frames = 0;
                    return;
                }

                if (this.leftHeld) {
                    ++this.leftHoldTicks;
                    // Repeat gap shrinks by two ticks per step: the first repeat comes after 11
                    // ticks, then 9, 7, 5 and 3. Steps only count while the velocity limit allows
                    // a change.
                    if (this.leftHoldTicks > 10 - (this.leftHoldSteps << 1)) {
                        if (this.player.velocity > -5) {
                            --this.player.velocity;
                            ++this.leftHoldSteps;
                        }

                        this.leftHoldTicks = 0;
                    }
                }

                if (this.rightHeld) {
                    ++this.rightHoldTicks;
                    if (this.rightHoldTicks > 10 - (this.rightHoldSteps << 1)) {
                        if (this.player.velocity < 5) {
                            ++this.player.velocity;
                            ++this.rightHoldSteps;
                        }

                        this.rightHoldTicks = 0;
                    }
                }

                if (this.pointerDown) {
                    ++this.pointerTicks;
                    // A released pointer counts as active for 48 ticks. While it is active, the
                    // touch arrows are hidden.
                    if (this.pointerTicks >= 48) {
                        this.pointerDown = false;
                    }
                }

                if (this.swipeActive) {
                    ++this.swipeTicks;
                    // Touch repeat gap shrinks by one tick per step: 11, then 10, then 9 ticks.
                    if (this.swipeTicks > 10 - this.swipeSteps) {
                        if (!this.swipeLeft) {
                            if (this.player.velocity < 5) {
                                ++this.player.velocity;
                                ++this.swipeSteps;
                            }
                        } else if (this.player.velocity > -5) {
                            --this.player.velocity;
                            ++this.swipeSteps;
                        }

                        this.swipeTicks = 0;
                    }
                }

                if (GameCanvas.accelerometerAvailable && this.countdown < 0) {
                    ++this.blinkFrame;
                    if (this.blinkFrame > 6) {
                        this.blinkFrame = 0;
                    }
                }

                this.player.advance();
                // States 5 and 10 are the end animations; only when their part's advance returns
                // true does the scene end.
                if ((this.player.state == 5 || this.player.state == 10) && this.player.parts[this.player.state].advance()) {
                    sceneEnded = true;
                }

                if (this.player.state == 0) {
                    if (this.player.parts[0].frameIndex == 8 && !this.frameTriggered) {
                        SoundManager.instance.startSound(2);
                        this.frameTriggered = true;
                    } else if (this.player.parts[0].frameIndex > 8) {
                        this.frameTriggered = false;
                    }
                }

                // Scrolling, distance and level stop while an end animation plays, so the
                // displayed distance freezes at the moment it started.
                if (this.player.state != 5 && this.player.state != 10) {
                    if (GameCanvas.platformModel != 23) {
                        this.backgroundLayers[0].advance();
                        this.backgroundLayers[1].advance();
                        this.backgroundLayers[2].advance();
                    } else {
                        this.bgLayersAlt[0].advance();
                        this.bgLayersAlt[1].advance();
                    }

                    ++totalScore;
                    ++this.elapsedTicks;
                    // One level per 192 ticks (8 metres), capped at 14.
                    if (this.elapsedTicks % 192L == 0L && this.player.level < 14) {
                        ++this.player.level;
                    }

                    String[] lines;
                    // A new random message every 240 ticks (10 metres), only when none is showing.
                    if (this.elapsedTicks % 240L == 0L && !this.showMessage && this.player.state != 5 && this.player.state != 10) {
                        this.showMessage = true;
                        this.messageTicks = 0;
                        lines = DistanceFont.split(GameCanvas.texts[2], "&");
                        this.message = lines[this.random.nextInt(lines.length)];
                    }

                    // distance: whole part plus four decimals, padded with zeros
                    this.wholeMetres = this.elapsedTicks / 24L;
                    this.distanceText = "" + this.wholeMetres;
                    this.extraTicks = this.elapsedTicks % 24L;
                    if (this.extraTicks != 0L) {
                        this.metres = (double) this.elapsedTicks / 24.0D;
                        String valueText = String.valueOf(this.metres);
                        int dot = valueText.indexOf('.');
                        String fraction = valueText.substring(dot, valueText.length());
                        // The double's fraction is cut, not rounded, to four digits, or padded
                        // with zeros. Example: 30 ticks gives 1.25, fraction ".25", so the text
                        // becomes "1.2500"; 1 tick gives 0.041666..., so "0.0416".
                        if (fraction.length() >= 5) {
                            this.distanceText = this.distanceText + "." + fraction.substring(1, 5);
                        } else {
                            this.distanceText = this.distanceText + "." + fraction.substring(1, fraction.length());

                            for (int i = 0; i < 5 - fraction.length(); ++i) {
                                this.distanceText = this.distanceText + "0";
                            }
                        }
                    }
                }

                // The post-increment lets the comparison succeed at 72, so a message stays up for
                // 73 ticks.
                if (this.showMessage && this.messageTicks++ >= 72) {
                    this.showMessage = false;
                }

                // Pins the end animation on frame 6, which paint also draws, and stores the
                // distance as the final score before the popup.
                if (sceneEnded) {
                    this.player.parts[this.player.state].frameIndex = 6;
                    totalScore = Double.parseDouble(this.distanceText);
                    this.showPopup((short) 26);
                }

                return;
            }

            // Tutorial play still scrolls the background and counts distance, using the same
            // truncating format as the normal run.
            if (GameCanvas.platformModel != 23) {
                this.backgroundLayers[0].advance();
                this.backgroundLayers[1].advance();
                this.backgroundLayers[2].advance();
            } else {
                this.bgLayersAlt[0].advance();
                this.bgLayersAlt[1].advance();
            }

            ++totalScore;
            ++this.elapsedTicks;
            this.wholeMetres = this.elapsedTicks / 24L;
            this.distanceText = "" + this.wholeMetres;
            this.extraTicks = this.elapsedTicks % 24L;
            if (this.extraTicks != 0L) {
                this.metres = (double) this.elapsedTicks / 24.0D;
                String valueText = String.valueOf(this.metres);
                int dot = valueText.indexOf('.');
                String fraction = valueText.substring(dot, valueText.length());
                if (fraction.length() >= 5) {
                    this.distanceText = this.distanceText + "." + fraction.substring(1, 5);
                } else {
                    this.distanceText = this.distanceText + "." + fraction.substring(1, fraction.length());

                    for (int i = 0; i < 5 - fraction.length(); ++i) {
                        this.distanceText = this.distanceText + "0";
                    }
                }
            }

            // tutorial sequence: lean left, come back, lean right, come back, finish
            if (this.gameState == 0) {
                // Idle for 36 ticks on part 0, then start the left lean at state 1.
                this.player.parts[0].advance();
                ++this.stateTicks;
                if (this.stateTicks >= 36) {
                    this.gameState = 1;
                    this.stateTicks = 0;
                    this.player.state = 1;
                }
            } else if (this.gameState == 1) {
                // States step 1 to 4, one every two ticks, then wait at state 4 for input.
                ++this.stateTicks;
                if (this.player.state < 4) {
                    if (this.stateTicks > 1) {
                        ++this.player.state;
                        this.stateTicks = 0;
                    }
                } else {
                    this.gameState = 2;
                    this.targetSpeed = 3;
                    this.stateTicks = 0;
                }

                this.player.parts[this.player.state].advance();
            } else if (this.gameState == 2) {
                // Waits at state 4 until handleKey key 14 or a left-half touch sets step 3; in
                // accelerometer mode the siren image alternates every nine ticks and targetSpeed
                // decides.
                this.player.parts[4].advance();
                ++this.stateTicks;
                if (GameCanvas.accelerometerAvailable) {
                    if (this.stateTicks > 8) {
                        ++this.sirenFrame;
                        if (this.sirenFrame > 1) {
                            this.sirenFrame = 0;
                        }

                        this.stateTicks = 0;
                    }

                    if (0.0 >= this.targetSpeed) {
                        this.gameState = 3;
                        this.stateTicks = 0;
                        this.player.state = 4;
                    }
                }
            } else if (this.gameState == 3) {
                // Steps states back down to 0, then idles.
                ++this.stateTicks;
                if (this.player.state > 0) {
                    if (this.stateTicks > 1) {
                        --this.player.state;
                        this.stateTicks = 0;
                    }
                } else {
                    this.gameState = 4;
                    this.stateTicks = 0;
                }

                this.player.parts[this.player.state].advance();
            } else if (this.gameState == 4) {
                this.player.parts[0].advance();
                ++this.stateTicks;
                // After 36 idle ticks, start the right lean at state 6.
                if (this.stateTicks >= 36) {
                    this.gameState = 5;
                    this.stateTicks = 0;
                    this.player.state = 6;
                }
            } else if (this.gameState == 5) {
                ++this.stateTicks;
                if (this.player.state < 9) {
                    if (this.stateTicks > 1) {
                        ++this.player.state;
                        this.stateTicks = 0;
                    }
                } else {
                    // Reaching state 9 sets the rightward target and waits for input at step 6.
                    this.gameState = 6;
                    this.targetSpeed = -3;
                    this.stateTicks = 0;
                }

                this.player.parts[this.player.state].advance();
            } else if (this.gameState == 6) {
                // Waits at state 9 until key 15 or a right-half touch sets step 7; in
                // accelerometer mode it watches targetSpeed and alternates the siren image.
                this.player.parts[9].advance();
                ++this.stateTicks;
                if (GameCanvas.accelerometerAvailable) {
                    if (this.stateTicks > 8) {
                        ++this.sirenFrame;
                        if (this.sirenFrame > 1) {
                            this.sirenFrame = 0;
                        }

                        this.stateTicks = 0;
                    }

                    if (0.0 <= this.targetSpeed) {
                        this.gameState = 7;
                        this.stateTicks = 0;
                        this.player.state = 9;
                    }
                }
            } else if (this.gameState == 7) {
                ++this.stateTicks;
                // Steps states 9 down to 6, then jumps straight to 0 for the final idle.
                if (this.player.state > 6) {
                    if (this.stateTicks > 1) {
                        --this.player.state;
                        this.stateTicks = 0;
                    }
                } else {
                    this.gameState = 8;
                    this.player.state = 0;
                    this.stateTicks = 0;
                }

                this.player.parts[this.player.state].advance();
            } else if (this.gameState == 8) {
                ++this.stateTicks;
                // After 96 ticks of the closing caption the tutorial ends and a normal run starts
                // through reset.
                if (this.stateTicks >= 96) {
                    this.tutorial = false;
                    this.reset();
                }

                this.player.parts[0].advance();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Paints the tutorial: background, player, the hint for the current step, caption labels and
     * the distance. Hint arrows blink, hidden whenever stateTicks is a multiple of 5; the
     * accelerometer variant shows the siren frame instead.
     */
    private void drawGame(Graphics g) {
        g.setColor(134693);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.platformModel != 23) {
            // Widths from 321 to 360 pixels get the third layer at x 160 and one fill image column
            // per extra pixel; at 360 that is 40 columns from x 161 to 200.
            if (GameCanvas.screenWidth > 320 && GameCanvas.screenWidth <= 360) {
                this.backgroundLayers[2].paint(160, GameCanvas.screenHeight, g);

                for (int i = 0; i < GameCanvas.screenWidth - 320; ++i) {
                    g.drawImage(GameCanvas.fillImage, i + 161, GameCanvas.screenHeight - 240, 20);
                }
            }

            this.backgroundLayers[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 240, g);
            this.backgroundLayers[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 240, g);
        } else {
            this.bgLayersAlt[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 131, g);
            this.bgLayersAlt[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 131, g);
        }

        this.player.draw(g);
        if (this.gameState == 2 && this.player.state == 4) {
            if (GameCanvas.accelerometerAvailable) {
                g.drawImage(this.sirenImages[this.sirenFrame], GameCanvas.screenWidth - 50, this.player.y - this.player.height / 2 - 10, 3);
            } else if (this.stateTicks % 5 != 0) {
                // Transform 2 is Sprite.TRANS_MIRROR, so the same arrow image points the other way
                // on the left side.
                g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, 50, this.player.y - this.player.height / 2 - 10, 3);
            }

            this.drawText(g, this.tutorialLabels[0], GameCanvas.screenWidth / 2, this.player.y - this.player.height - 60 - this.textOffset, 2, GameCanvas.screenWidth - 20);
        }

        if (this.gameState == 6 && this.player.state == 9) {
            if (GameCanvas.accelerometerAvailable) {
                g.drawRegion(this.sirenImages[this.sirenFrame], 0, 0, this.sirenImages[this.sirenFrame].getWidth(), this.sirenImages[this.sirenFrame].getHeight(), 2, GameCanvas.screenWidth - 50, this.player.y - this.player.height / 2 - 10, 3);
            } else if (this.stateTicks % 5 != 0) {
                g.drawImage(this.arrowImage, GameCanvas.screenWidth - 50, this.player.y - this.player.height / 2 - 10, 3);
            }

            this.drawText(g, this.tutorialLabels[1], GameCanvas.screenWidth / 2, this.player.y - this.player.height - 60 - this.textOffset, 2, GameCanvas.screenWidth - 20);
        }

        if (this.gameState == 8) {
            this.drawText(g, this.tutorialLabels[4], GameCanvas.screenWidth / 2, this.player.y - this.player.height - 60 - this.textOffset, 2, GameCanvas.screenWidth - 20);
            this.drawText(g, this.tutorialLabels[3], GameCanvas.screenWidth - 40, GameCanvas.screenHeight - 20, 2, 100);
        }

        // Label 2 sits bottom right on every step before the last, where labels 3 and 4 replace
        // it.
        if (this.gameState < 8) {
            this.drawText(g, this.tutorialLabels[2], GameCanvas.screenWidth - 40, GameCanvas.screenHeight - 20, 2, 100);
        }

        this.drawText(g, this.distanceText + " m", GameCanvas.screenWidth / 2 - 20, this.player.y + 20, 0, GameCanvas.screenWidth - 20);
    }

    /**
     * Paints by mode: the menu draws the background and then the stage's content, normal play
     * draws the scene, player, message, countdown, distance and touch arrows, and the tutorial
     * goes to drawGame. Anchor 3 centres images on their point, 36 pins bottom-left and 40
     * bottom-right.
     */
    public final void paint(Graphics g) {
        if (this.screenName.equals("MAINMENU")) {
            g.setColor(134693);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Unlike play mode, the menu draws the third layer for every width above 320.
            if (GameCanvas.screenWidth > 320) {
                this.backgroundLayers[2].paint(160, GameCanvas.screenHeight, g);

                for (int i = 0; i < GameCanvas.screenWidth - 320; ++i) {
                    g.drawImage(GameCanvas.fillImage, i + 161, GameCanvas.screenHeight - 240, 20);
                }
            }

            this.backgroundLayers[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 240, g);
            this.backgroundLayers[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 240, g);
            if (menuStage == 0) {
                this.drawBackground(g);
                this.drawText(g, GameCanvas.texts[1], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 2, 255);
                g.drawImage(this.cancelImage, 10, GameCanvas.screenHeight - 10, 36);
                g.drawImage(this.checkImage, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 10, 40);
                return;
            }

            if (menuStage == 1) {
                // The title appears only after the fade finishes.
                if (this.fadeDone && this.titleImage != null) {
                    g.drawImage(this.titleImage, GameCanvas.screenWidth / 2, this.titleY, 3);
                }

                this.player.draw(g);
                return;
            }

            if (menuStage == 2) {
                this.drawMenuItems(g);
                if (this.player != null) {
                    this.player.draw(g);
                    return;
                }
            } else if (menuStage == 3) {
                this.drawMenuItems(g);

                for (int i = 0; i < this.optionKeys.length; ++i) {
                    // Each option row gets a mirrored 91 by 18 region of the text background
                    // behind its caption.
                    g.drawRegion(this.textBackground, 0, 0, 91, 18, 2, this.optionPositions[i][0], this.optionPositions[i][1], 3);
                    g.drawImage(this.optionImages[i], this.optionPositions[i][0], this.optionPositions[i][1], 3);
                }

                g.drawImage(this.focusImage, this.optionPositions[this.optionIndex][0] - this.buttonWidth / 2, this.optionPositions[this.optionIndex][1], 3);
                // The sound overlay sits on option row 0 and the language image on row 1, matching
                // toggleOption's indices.
                if (!SoundManager.instance.isEnabled()) {
                    g.drawImage(this.soundOffImage, this.optionPositions[0][0], this.optionPositions[0][1], 3);
                } else {
                    g.drawImage(this.soundOnImage, this.optionPositions[0][0], this.optionPositions[0][1], 3);
                }

                g.drawImage(this.languageImage, this.optionPositions[1][0], this.optionPositions[1][1], 3);
                this.player.draw(g);
                return;
            }
        } else {
            if (!this.tutorial) {
                g.setColor(134693);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                this.drawBackground(g);
                if (GameCanvas.platformModel != 23) {
                    if (GameCanvas.screenWidth > 320 && GameCanvas.screenWidth <= 360) {
                        this.backgroundLayers[2].paint(160, GameCanvas.screenHeight, g);

                        for (int i = 0; i < GameCanvas.screenWidth - 320; ++i) {
                            g.drawImage(GameCanvas.fillImage, i + 161, GameCanvas.screenHeight - 240, 20);
                        }
                    }

                    this.backgroundLayers[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 240, g);
                    this.backgroundLayers[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 240, g);
                } else {
                    this.bgLayersAlt[0].paint(GameCanvas.leftOffset, GameCanvas.screenHeight - 131, g);
                    this.bgLayersAlt[1].paint(GameCanvas.centerX, GameCanvas.screenHeight - 131, g);
                }

                // Drawn at the bottom right, over the zone start registers for soft key 2.
                g.drawImage(this.transitionImage, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 10, 40);
                if (!sceneEnded) {
                    this.player.draw(g);
                    if (this.showMessage) {
                        // The mouth image blinks on every sixth message tick and is skipped in the
                        // idle and end states.
                        if (this.messageTicks % 6 == 0 && this.player.state != 0 && this.player.state != 5 && this.player.state != 10) {
                            g.drawImage(this.player.mouthImage, this.player.x - this.messageOffsets[this.player.state][0], this.player.y - this.messageOffsets[this.player.state][1], 3);
                        }

                        this.drawText(g, this.message, GameCanvas.screenWidth / 2, this.player.y - this.player.height - 60 - this.textOffset, 2, GameCanvas.screenWidth - 20);
                    }
                } else {
                    // After the scene ends only frame 6 of the end animation is drawn, matching
                    // the frame tick pinned.
                    this.player.parts[this.player.state].frames[6].paint(this.player.x, this.player.y, g);
                }

                if (this.countdown > 0) {
                    this.drawText(g, this.countdown + "", GameCanvas.screenWidth / 2, this.player.y - this.player.height - 60 - this.textOffset, 2, GameCanvas.screenWidth - 20);
                }

                this.drawText(g, this.distanceText + " m", GameCanvas.screenWidth / 2 - 20, this.player.y + 20, 0, GameCanvas.screenWidth - 20);
                // Arrows show only on touch screens and disappear for 48 ticks after a release.
                if (!this.pointerDown && GameCanvas.touchScreen) {
                    g.drawImage(this.arrowImage, GameCanvas.screenWidth - 50, this.player.y - this.player.height / 2 - 10, 3);
                    g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, 50, this.player.y - this.player.height / 2 - 10, 3);
                }

                return;
            }

            this.drawGame(g);
        }

    }

    /**
     * Prepares stage 1: the prompt's button images are released and the fade, slide and beat
     * counters restart, with a fade speed of 20 per tick.
     */
    private void resetMenuState() {
        this.checkImage = null;
        this.cancelImage = null;
        this.fadeDone = false;
        this.fadeSpeed = 20;
        this.beatCount = 0;
        this.slideY = 0;
        this.pauseTicks = 0;
        this.slideDone = false;
        this.fadeStep = 0;
    }

    /**
     * Acts on the selected option: row 0 flips sound and starts or stops background sound to
     * match; row 1 swaps between the two languages, re-splits texts and tutorial captions, and
     * reloads every language-specific image.
     */
    private void toggleOption() {
        if (this.optionIndex == 0) {
            SoundManager.instance.setEnabled(!SoundManager.instance.isEnabled());
            if (SoundManager.instance.isEnabled()) {
                SoundManager.instance.playBackground(0, -1);
            } else {
                SoundManager.instance.stopSound(0);
            }

        } else {
            if (this.optionIndex == 1) {
                if (GameCanvas.language.equals("vietnamese")) {
                    GameCanvas.language = "english";
                } else {
                    GameCanvas.language = "vietnamese";
                }

                HelpTexts helpTexts = new HelpTexts();
                if (GameCanvas.language.equals("vietnamese")) {
                    GameCanvas.texts = DistanceFont.split(helpTexts.vietnameseText, "&n&");
                } else {
                    GameCanvas.texts = DistanceFont.split(helpTexts.englishText, "&n&");
                }

                if (this.tutorial) {
                    if (GameCanvas.accelerometerAvailable) {
                        this.tutorialLabels = DistanceFont.split(GameCanvas.texts[6], "&");
                    } else {
                        this.tutorialLabels = DistanceFont.split(GameCanvas.texts[7], "&");
                    }
                }

                try {
                    // The loop runs over menuKeys but reloads option images only for i below 2,
                    // the option count. If a load throws, later images stay null, and
                    // drawMenuItems skips null menu images.
                    for (int i = 0; i < this.menuKeys.length; ++i) {
                        if (i < 2) {
                            this.optionImages[i] = null;
                            this.optionImages[i] = Image.createImage("/" + this.optionKeys[i] + "_" + GameCanvas.language + ".png");
                        }

                        this.menuImages[i] = null;
                        this.menuImages[i] = Image.createImage("/" + this.menuKeys[i] + "_" + GameCanvas.language + ".png");
                    }

                    this.languageImage = null;
                    this.languageImage = Image.createImage("/language_" + GameCanvas.language + ".png");
                    this.titleImage = null;
                    this.titleImage = Image.createImage("/gameName_" + GameCanvas.language + ".png");
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Rebuilds menu data only when menu images or the focus image are missing, as after reset or
     * at load. It reads 20 scores from the save record, picks the short key list without a server
     * answer, hides the continue row when the record's flag is not 1, and loads images for the
     * current language.
     */
    public final void loadMenu() {
        if (this.menuImages == null || this.focusImage == null) {
            try {
                SaveStore store;
                String firstScore;
                // Record layout, as saveGame writes it: language string, resume flag, then score
                // strings. An empty first score zeroes every score instead of parsing the rest.
                if ((store = GameCanvas.instance.saveStore).open(false)) {
                    store.readString();
                    store.readInt();
                    firstScore = store.readString();
                    if (!firstScore.equals("")) {
                        this.scores[0] = Double.parseDouble(firstScore);

                        for (int i = 1; i < this.scores.length; ++i) {
                            this.scores[i] = Double.parseDouble(store.readString());
                        }
                    } else {
                        for (int i = 0; i < this.scores.length; ++i) {
                            this.scores[i] = 0.0D;
                        }
                    }
                }

                this.screenName = "MAINMENU";

                if (this.optionImages != null) {
                    for (int i = 0; i < this.optionImages.length; ++i) {
                        this.optionImages[i] = null;
                    }
                }

                this.focusImage = null;
                this.soundOffImage = null;
                this.soundOnImage = null;
                this.introDelay = 0;
                menuIndex = 0;
                this.rowHeight = 22;
                // Without the server's answer the key list drops other games, so menuKeys,
                // menuImages and menuCount shrink together. Index arithmetic in activateMenuItem
                // relies on this shorter list.
                if (!serverAnswered) {
                    this.menuKeys = new String[]{"m_choitiep", "m_choi", "m_gioithieu", "m_diemcao", "m_tuychon", "m_thoat"};
                }

                // the "continue" entry is shown only for a saved, resumable game
                int canResume = 0;
                if ((store = GameCanvas.instance.saveStore).open(false)) {
                    store.readString();
                    if (store.readInt() == 1) {
                        canResume = 1;
                    } else {
                        canResume = 0;
                    }
                }

                // Example: six keys and no resumable game give menuOffset 1 and menuCount 5, rows
                // showing keys 1 to 5.
                if (canResume == 0) {
                    this.menuOffset = 1;
                } else {
                    this.menuOffset = 0;
                }

                this.menuCount = this.menuKeys.length - this.menuOffset;
                this.menuImages = new Image[this.menuKeys.length];
                this.optionImages = new Image[2];

                for (int i = 0; i < this.menuKeys.length; ++i) {
                    if (i < 2) {
                        this.optionImages[i] = Image.createImage("/" + this.optionKeys[i] + "_" + GameCanvas.language + ".png");
                    }

                    this.menuImages[i] = Image.createImage("/" + this.menuKeys[i] + "_" + GameCanvas.language + ".png");
                }

                this.focusImage = Image.createImage("/focus.png");
                SoundManager.instance.playBackground(0, -1);
                this.soundOnImage = Image.createImage("/soundOn.png");
                this.soundOffImage = Image.createImage("/soundOff.png");
                this.languageImage = Image.createImage("/language_" + GameCanvas.language + ".png");
                this.arrowImage = Image.createImage("/arrow.png");
            } catch (IOException e) {
            }

        }
    }

    /**
     * A release above the bottom 50 pixel band ends touch repeat and starts the 48 tick
     * arrow-hiding period; it applies only to non-tutorial touch play.
     */
    public final void onPointerReleased(int x, int y) {
        if (!this.screenName.equals("MAINMENU") && !GameCanvas.accelerometerAvailable && !this.tutorial) {
            if (this.countdown > 0 && !this.tutorial) {
                return;
            }

            if (y < GameCanvas.screenHeight - 50) {
                this.pointerTicks = 0;
                this.pointerDown = true;
                this.swipeActive = false;
                this.swipeSteps = 0;
            }

        }
    }

    /**
     * In play, a touch above the bottom band changes velocity by one toward the touched half and
     * starts touch repeat; in the tutorial it moves past steps 2 and 6. In the menu, the first tap
     * on a row selects it and a second tap on the same row activates it.
     */
    public final void onPointerPressed(int pointer, int x, int y) {
        if (this.screenName.equals("GAME")) {
            if (this.countdown > 0 && !this.tutorial) {
                return;
            }

            if (!GameCanvas.accelerometerAvailable && y < GameCanvas.screenHeight - 50) {
                if (!this.tutorial) {
                    this.swipeActive = true;
                    if (x >= GameCanvas.screenWidth / 2) {
                        this.swipeLeft = false;
                        this.swipeTicks = 0;
                        if (this.player.velocity < 5) {
                            ++this.player.velocity;
                        }
                    } else {
                        this.swipeLeft = true;
                        this.swipeTicks = 0;
                        if (this.player.velocity > -5) {
                            --this.player.velocity;
                        }
                    }
                } else {
                    if (x >= GameCanvas.screenWidth / 2 && this.gameState == 6) {
                        this.gameState = 7;
                        this.stateTicks = 0;
                        return;
                    }

                    if (x < GameCanvas.screenWidth / 2 && this.gameState == 2) {
                        this.gameState = 3;
                        this.stateTicks = 0;
                        return;
                    }
                }
            }
        } else if (menuStage == 2) {
            if (this.menuPositions == null) {
                return;
            }

            // The touch must fall inside the column's width and between the top of row 0 and the
            // bottom of the last visible row.
            if (x >= this.menuPositions[0][0] - this.buttonWidth / 2 && x <= this.menuPositions[0][0] + this.buttonWidth / 2 && y >= this.menuPositions[0][1] - this.rowHeight / 2 && y < this.menuPositions[this.menuCount - 1][1] + this.rowHeight / 2) {
                // The row is the offset from the first row's centre, shifted up by half a row,
                // then divided by row height. Example: rowHeight 22, first centre 76, y 98 gives
                // (98 + 11 - 76) / 22 = 1.
                int row = (y + this.rowHeight / 2 - this.menuPositions[0][1]) / this.rowHeight;
                if (row >= 0 && row <= this.menuCount - 1) {
                    if (row != menuIndex) {
                        menuIndex = row;
                        return;
                    }

                    this.activateMenuItem();
                    return;
                }
            }
        } else if (menuStage == 3) {
            // The option list uses the same hit test; a touch anywhere outside it returns to the
            // menu list.
            if (x >= this.optionPositions[0][0] - this.buttonWidth / 2 && x <= this.optionPositions[0][0] + this.buttonWidth / 2 && y >= this.optionPositions[0][1] - this.rowHeight / 2 && y <= this.optionPositions[this.optionKeys.length - 1][1] + this.rowHeight / 2) {
                int row = (y + this.rowHeight / 2 - this.optionPositions[0][1]) / this.rowHeight;
                if (row >= 0 && row <= this.optionKeys.length - 1) {
                    if (row != this.optionIndex) {
                        this.optionIndex = row;
                        return;
                    }

                    this.toggleOption();
                    return;
                }
            } else {
                menuStage = 2;
            }
        }

    }

    /**
     * Draws the title, the visible rows with their backgrounds and the focus marker. Row i shows
     * menuImages[i + menuOffset], so a hidden first key shifts every image up one row.
     */
    private void drawMenuItems(Graphics g) {
        if (this.titleImage != null) {
            g.drawImage(this.titleImage, GameCanvas.screenWidth / 2, this.titleY, 3);
        }

        if (this.menuPositions != null && this.menuImages != null) {
            for (int i = 0; i < this.menuCount; ++i) {
                if (this.introDelay < i * 10) {
                    ++this.introDelay;
                } else {
                    if (this.textBackground != null) {
                        g.drawImage(this.textBackground, this.menuPositions[i][0], this.menuPositions[i][1], 3);
                    }

                    if (this.menuImages[i + this.menuOffset] != null) {
                        g.drawImage(this.menuImages[i + this.menuOffset], this.menuPositions[i][0], this.menuPositions[i][1], 3);
                    }
                }
            }

            if (this.focusImage != null) {
                // The focus marker's centre sits on the column's left edge, 66 - 46 = 20 at
                // default layout.
                g.drawImage(this.focusImage, this.menuPositions[menuIndex][0] - this.buttonWidth / 2, this.menuPositions[menuIndex][1], 3);
            }

        }
    }

    /**
     * Maps the selected row to an action. menuIndex == k + (1 - menuOffset) means key index k + 1,
     * so k = 0 is always m_choi whether the continue row is shown or not. With the seven-key list
     * k = 1 to 5 are m_gioithieu, m_gamekhac, m_diemcao, m_tuychon and m_thoat. Without the server
     * answer m_gamekhac is absent and the later ones each move down by one.
     */
    private void activateMenuItem() {
        if (serverAnswered) {
            // Continue: reset must come before loadGame, because reset zeroes the player fields
            // loadGame restores. The countdown is then set to 5, so play resumes after 144 ticks.
            if (menuIndex == 0 && this.menuOffset == 0) {
                this.tutorial = false;
                this.reset();
                this.loadGame();
                this.screenName = "GAME";
                this.frameCounter = 0;
                this.countdown = 5;
                return;
            }

            if (menuIndex == 0 + (1 - this.menuOffset)) {
                menuIndex = 0;
                this.reset();
                // New game: writes a record with resume flag 0, so the continue row stays hidden
                // next time the menu is built.
                this.saveSettings();
                this.screenName = "GAME";
                return;
            }

            if (menuIndex == 1 + (1 - this.menuOffset)) {
                switchState((short) 10);
                return;
            }

            if (menuIndex == 2 + (1 - this.menuOffset)) {
                SoundManager.instance.releaseAll();
                switchState((short) 9);
                return;
            }

            if (menuIndex == 3 + (1 - this.menuOffset)) {
                SoundManager.instance.releaseAll();
                switchState((short) 8);
                return;
            }

            if (menuIndex == 4 + (1 - this.menuOffset)) {
                menuStage = 3;
                return;
            }

            if (menuIndex == 5 + (1 - this.menuOffset)) {
                GMain.gMidlet.destroyApp(true);
                return;
            }
        } else {
            if (menuIndex == 0 && this.menuOffset == 0) {
                this.tutorial = false;
                this.reset();
                this.loadGame();
                this.screenName = "GAME";
                this.frameCounter = 0;
                this.countdown = 5;
                return;
            }

            if (menuIndex == 0 + (1 - this.menuOffset)) {
                this.reset();
                this.saveSettings();
                this.screenName = "GAME";
                return;
            }

            if (menuIndex == 1 + (1 - this.menuOffset)) {
                switchState((short) 10);
                return;
            }

            if (menuIndex == 2 + (1 - this.menuOffset)) {
                SoundManager.instance.releaseAll();
                switchState((short) 8);
                return;
            }

            if (menuIndex == 3 + (1 - this.menuOffset)) {
                menuStage = 3;
                return;
            }

            if (menuIndex == 4 + (1 - this.menuOffset)) {
                GMain.gMidlet.destroyApp(true);
                return;
            }
        }

    }

    /**
     * Writes a resumable record: language, flag 1, the 20 scores, one comma-separated line of ten
     * player fields with a trailing comma, the distance text, elapsed ticks and a false boolean.
     * loadGame reads the same order and field positions, so both must change together.
     */
    public final void saveGame() {
        SaveStore store;
        if ((store = GameCanvas.instance.saveStore).open(true)) {
            store.writeString(GameCanvas.language);
            store.writeInt(1);

            for (int i = 0; i < this.scores.length; ++i) {
                store.writeString(this.scores[i] + "");
            }

            String data = "" + this.player.x + ",";
            data = data + this.player.y + ",";
            data = data + this.player.state + ",";
            data = data + this.player.velocity + ",";
            data = data + this.player.lastVelocity + ",";
            data = data + this.player.pending + ",";
            data = data + this.player.interval + ",";
            data = data + this.player.timer + ",";
            data = data + this.player.age + ",";
            store.writeString(data + this.player.frames + ",");
            store.writeString(this.distanceText + "");
            store.writeLong(this.elapsedTicks);
            store.writeBoolean(false);
            store.close();
        }

    }

    /**
     * Writes language, resume flag 0 and the scores only, and marks the next reset as a fresh run.
     */
    private void saveSettings() {
        SaveStore store;
        if ((store = GameCanvas.instance.saveStore).open(true)) {
            this.newGame = true;
            store.writeString(GameCanvas.language);
            store.writeInt(0);

            for (int i = 0; i < this.scores.length; ++i) {
                store.writeString(this.scores[i] + "");
            }

            store.close();
        }

    }

    /**
     * Restores a run written by saveGame. It skips the language and flag, reloads the scores, and
     * if the player line is not empty reads the distance text and elapsed ticks. Player fields are
     * parsed by position 0 to 9 from the split line and are skipped if no player exists.
     */
    private void loadGame() {
        SaveStore store;
        String playerData;
        if ((store = GameCanvas.instance.saveStore).open(false)) {
            store.readString();
            store.readInt();
            this.newGame = false;

            for (int i = 0; i < this.scores.length; ++i) {
                this.scores[i] = Double.parseDouble(store.readString());
            }

            if (!(playerData = store.readString()).equals("")) {
                this.distanceText = store.readString();
                this.elapsedTicks = store.readLong();
                if (this.player != null) {
                    Player2 target = this.player;
                    String[] parts = DistanceFont.split(playerData, ",");
                    target.x = Integer.parseInt(parts[0]);
                    target.y = Integer.parseInt(parts[1]);
                    target.state = Integer.parseInt(parts[2]);
                    target.velocity = Integer.parseInt(parts[3]);
                    target.lastVelocity = Integer.parseInt(parts[4]);
                    target.pending = Integer.parseInt(parts[5]);
                    target.interval = Integer.parseInt(parts[6]);
                    target.timer = Integer.parseInt(parts[7]);
                    target.age = Integer.parseInt(parts[8]);
                    target.frames = Integer.parseInt(parts[9]);
                }

            }
        }
    }

    /**
     * Reports whether the save store holds no record, returning the store's own emptiness when it
     * opens.
     */
    private static boolean noSaveRecord() {
        try {
            SaveStore store;
            if (!(store = GameCanvas.instance.saveStore).open(false)) {
                // A store that cannot be opened, or any error while checking it, counts as having
                // no record. load then starts the tutorial.
                return true;
            } else {
                return store.isEmpty();
            }
        } catch (Exception e) {
            return true;
        }
    }
}

/*
 * Drives one emulated run of the game through its start and its main menu, with the game server
 * setting pointed at a port nothing listens on. All tests share that single run and the static
 * canvas. NAME_ASCENDING makes the letter prefixes the run order, so each test starts where the
 * one before left the game, mostly in the main menu (menu stage 2). g_ ends the MIDlet and has to
 * stay last. Input goes through Emulator, which waits for the event thread after each key or tap,
 * so the asserts read state the input has already changed.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.CreditsScreen;
import unnamed.GameScreen;
import unnamed.HighScoreScreen;
import unnamed.SplashScreen;

/**
 * The start and the main menu's own jobs, in the order a user meets them, on one run of the game
 * with the game server away.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        // With a closed port the game's server request fails, which a_ checks through
        // serverAnswered.
        canvas = Emulator.start(Emulator.closedPort());
    }

    private static void waitForMenuStage(final int stage) throws Exception {
        Emulator.waitFor("menu stage " + stage, new Callable<Boolean>() {
            public Boolean call() {
                // The instanceof check keeps a value left in the static menuStage from counting
                // while another screen, such as the credits, is current.
                return GameCanvas.instance.currentState instanceof GameScreen && GameScreen.menuStage == stage;
            }
        });
    }

    @Test
    public void a_startShowsTheSplashThenTheSoundPrompt() throws Exception {
        // This is checked before any wait, because start returns as soon as the first screen is
        // current.
        assertTrue(canvas.currentState instanceof SplashScreen);
        waitForMenuStage(0);
        assertFalse("no game server, no other games", GameScreen.serverAnswered);
        assertEquals(240, GameCanvas.screenWidth);
    }

    @Test
    public void b_aTapOnTheRightCornerTurnsSoundOnAndTheIntroEndsInTheMenu() throws Exception {
        waitForMenuStage(0);
        // (230, 310) is the bottom-right corner of the 240x320 screen. Stage 0 is the sound prompt
        // and stage 2 the menu.
        Emulator.tap(230, 310);
        assertTrue(SoundManager.instance.isEnabled());
        assertTrue("the background music plays", Emulator.musicPlaying());
        waitForMenuStage(2);
    }

    @Test
    public void c_optionsTurnSoundOffAndSwitchTheLanguage() throws Exception {
        // row goes up seven times and then down, so rows count from 0. Row 3 opens the options
        // (stage 3). There the first fire turns sound off again after b_, and the row below
        // switches the language.
        Emulator.row(3);
        Emulator.fire();
        assertEquals(3, GameScreen.menuStage);
        Emulator.fire();
        assertFalse(SoundManager.instance.isEnabled());
        assertFalse(Emulator.musicPlaying());
        Emulator.down(1);
        // Keeps the current prompt string so that assertNotSame can show the switch loaded a
        // different string object, not only equal text.
        String vietnamese = GameCanvas.texts[1];
        Emulator.fire();
        assertEquals("english", GameCanvas.language);
        assertEquals("Do you want to turn sound on?", GameCanvas.texts[1]);
        assertNotSame(vietnamese, GameCanvas.texts[1]);
        Emulator.tap(5, 5);
        assertEquals("a tap outside the options goes back", 2, GameScreen.menuStage);
    }

    @Test
    public void d_creditsScrollPauseAndGoBack() throws Exception {
        // Row 1 opens the credits, screen state 10.
        Emulator.row(1);
        Emulator.fire();
        Emulator.waitForState(10);
        final CreditsScreen credits = (CreditsScreen) canvas.currentState;
        final int start = (Integer) Emulator.field(credits, "scrollY");
        Emulator.waitFor("the credits to scroll", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The credits move up, so scrollY falls. Waiting for a drop of more than 5 shows
                // scrolling has started.
                return (Integer) Emulator.field(credits, "scrollY") < start - 5;
            }
        });
        // A tap in the body pauses the scroll, FIRE resumes it, and a tap in the bottom-right
        // corner goes back.
        Emulator.tap(100, 100);
        assertTrue((Boolean) Emulator.field(credits, "scrollPaused"));
        Emulator.fire();
        assertFalse((Boolean) Emulator.field(credits, "scrollPaused"));
        Emulator.tap(230, 310);
        waitForMenuStage(2);
    }

    @Test
    public void e_highScoresShowAndGoBack() throws Exception {
        // Row 2 opens the high scores, screen state 8.
        Emulator.row(2);
        Emulator.fire();
        Emulator.waitForState(8);
        assertTrue(canvas.currentState instanceof HighScoreScreen);
        // A screen with room for more rows than the 20 scores draws the 20.
        turn(240, 640);
        // Paints at the taller size set by turn.
        canvas.paint(Image.createImage(240, 640).getGraphics());
        turn(240, 320);
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForMenuStage(2);
    }

    private static void turn(final int width, final int height) throws Exception {
        // sizeChanged runs on the event thread, in order with the input and painting the device
        // does there.
        Emulator.onEventThread(new Runnable() {
            public void run() {
                canvas.sizeChanged(width, height);
            }
        });
    }

    @Test
    public void f_rotationShowsTheNoRotationText() throws Exception {
        // The menu's corner pixel is read first, so that it can be compared after turning back.
        int menu = Emulator.pixel(5, 5);
        turn(240, 320);
        turn(320, 240);
        // In landscape, pixel (5, 5) reads as black (RGB 0).
        assertEquals(0, Emulator.pixel(5, 5));
        turn(240, 320);
        assertEquals(menu, Emulator.pixel(5, 5));
    }

    @Test
    public void g_exitEndsTheMidlet() throws Exception {
        final Object game = MIDletBridge.getCurrentMIDlet();
        Emulator.row(4);
        // send is used, not press, because press would then wait on the event thread of the MIDlet
        // that is ending. The wait below polls instead.
        Emulator.send(Emulator.keyOf(Canvas.FIRE));
        Emulator.waitFor("the MIDlet to end", new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
        // Ending clears SoundManager.instance, while GMain.gMidlet still refers to the ended
        // MIDlet.
        assertNull(SoundManager.instance);
        assertSame(game, GMain.gMidlet);
    }
}

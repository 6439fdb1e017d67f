/*
 * Drives one emulated run through play, with the server port closed: the tutorial, steering,
 * pause, save and continue, the fall, the game-over menu, the score screen and the high scores.
 * Tests run in name order, and each continues from the screen the previous one left. The same
 * GameScreen object shows both the main menu and the play (state 4). Overlays such as the pause
 * menu (state 3) and the game-over menu (state 26) name it as their parentState. Fields the game
 * does not publish (countdown, gameState, distanceText, menuOffset, player) are read by reflection
 * through Emulator.field.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppInfo;
import unnamed.GameScreen;
import unnamed.HighScoreScreen;
import unnamed.InGameMenu;
import unnamed.MainMenu;
import unnamed.Player2;

/**
 * Playing, in the order a user meets it on one run of the game: the tutorial, steering, pausing,
 * saving and continuing, the fall, the game-over menu, the score screen and the high scores.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    private static GameCanvas canvas;
    /**
     * Set again by waitForMenu each time the main menu returns.
     */
    private static GameScreen game;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start(Emulator.closedPort());
        Emulator.waitFor("the sound prompt", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState instanceof GameScreen;
            }
        });
        // The left soft key answers the sound prompt so that the menu follows.
        Emulator.press(Emulator.LEFT_SOFT);
        waitForMenu();
    }

    private static void waitForMenu() throws Exception {
        Emulator.waitFor("the main menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState instanceof GameScreen && GameScreen.menuStage == 2;
            }
        });
        game = (GameScreen) canvas.currentState;
    }

    /**
     * Reads a private int field, which reflection returns boxed.
     */
    private static int intOf(Object owner, String name) throws Exception {
        return ((Integer) Emulator.field(owner, name)).intValue();
    }

    private static Player2 player() throws Exception {
        return (Player2) Emulator.field(game, "player");
    }

    private static void waitForPlay() throws Exception {
        Emulator.waitFor("the countdown to end", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Play starts once the countdown drops below zero. A new run starts it at 3 and a
                // continued run at 5.
                return intOf(game, "countdown") < 0;
            }
        });
    }

    private static void waitForGameState(final int state) throws Exception {
        Emulator.waitFor("tutorial stage " + state, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return intOf(game, "gameState") == state;
            }
        });
    }

    /** Leans the man all the way right, so that he falls. */
    private static void fall() throws Exception {
        waitForPlay();
        // Eight presses of RIGHT lean the man past falling, even though the sway may undo one
        // step.
        for (int i = 0; i < 8; ++i) {
            Emulator.press(Emulator.keyOf(Canvas.RIGHT));
        }
        // State 26 is the game-over menu, opened over the game.
        Emulator.waitForState(26);
        assertSame(game, canvas.currentState.parentState);
    }

    private static void pause() throws Exception {
        Emulator.press(Emulator.RIGHT_SOFT);
        // The pause menu is state 3 and keeps the game as its parent, so closing it returns to the
        // same object.
        Emulator.waitForState(3);
        assertTrue(canvas.currentState instanceof InGameMenu);
        assertSame(game, canvas.currentState.parentState);
    }

    @Test
    public void a_theFirstRunIsTheTutorialThenTheCountdown() throws Exception {
        // Row 0 starts the game. On this first run the tutorial flag is set, and the tutorial
        // waits in gameState 2 for LEFT and in gameState 6 for RIGHT.
        Emulator.row(0);
        Emulator.fire();
        Emulator.waitForState(4);
        assertTrue((Boolean) Emulator.field(game, "tutorial"));
        waitForGameState(2);
        Emulator.press(Emulator.keyOf(Canvas.LEFT));
        waitForGameState(6);
        Emulator.press(Emulator.keyOf(Canvas.RIGHT));
        Emulator.waitFor("the end of the tutorial", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !((Boolean) Emulator.field(game, "tutorial"));
            }
        });
        assertEquals(3, intOf(game, "countdown"));
        waitForPlay();
    }

    @Test
    public void b_keysAndTouchSteerAndTheDistanceCounts() throws Exception {
        // The man's own sway may move his lean by one in the meantime.
        int velocity = player().velocity;
        for (int i = 0; i < 3; ++i) {
            // Three presses leave at least two steps after the one sway step. Math.max caps the
            // expected lean at -4: from 0 the check asks for -2 or lower, from -3 for -4 rather
            // than -5.
            Emulator.press(Emulator.keyOf(Canvas.LEFT));
        }
        assertTrue(player().velocity <= Math.max(-4, velocity - 2));
        velocity = player().velocity;
        for (int i = 0; i < 3; ++i) {
            // Each touch and release at x = 200, right of the 240-wide screen's middle, steers the
            // other way.
            Emulator.touch(200, 100);
            Emulator.release(200, 100);
        }
        assertTrue(player().velocity >= Math.min(4, velocity + 2));
        final String distance = (String) Emulator.field(game, "distanceText");
        Emulator.waitFor("the distance to grow", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !distance.equals(Emulator.field(game, "distanceText"));
            }
        });
    }

    @Test
    public void c_thePauseKeyAndLosingTheScreenOpenThePauseMenuOverTheGame() throws Exception {
        pause();
        InGameMenu menu = (InGameMenu) canvas.currentState;
        // FIRE on the pause menu's first row resumes the game object itself.
        Emulator.fire();
        Emulator.waitForState(4);
        assertSame(game, canvas.currentState);
        // The closed menu can load again.
        menu.load();
        Emulator.onEventThread(new Runnable() {
            public void run() {
                // hideNotify stands for the canvas losing the screen, which must open the pause
                // menu as the key did.
                canvas.hideNotify();
            }
        });
        Emulator.waitForState(3);
        assertSame(game, canvas.currentState.parentState);
        Emulator.fire();
        Emulator.waitForState(4);
    }

    @Test
    public void d_saveGameThenContinueResumesTheRun() throws Exception {
        pause();
        // Row 2 of the pause menu saves the game, which shows a message. Row 3 then leaves for the
        // main menu.
        Emulator.row(2);
        Emulator.fire();
        assertTrue((Boolean) Emulator.field(canvas.currentState, "showingMessage"));
        String saved = (String) Emulator.field(game, "distanceText");
        Emulator.row(3);
        Emulator.fire();
        waitForMenu();
        // menuOffset 0 means Continue is the first row, so row 0 resumes the saved run with a 5
        // countdown.
        assertEquals("Continue is offered", 0, intOf(game, "menuOffset"));
        Emulator.row(0);
        Emulator.fire();
        assertEquals(saved, Emulator.field(game, "distanceText"));
        assertEquals(5, intOf(game, "countdown"));
        assertEquals(4, canvas.currentState.stateId);
    }

    @Test
    public void e_aNewGameRemovesContinue() throws Exception {
        waitForPlay();
        pause();
        // Leaves the continued run, starts a new game from row 1, and leaves that as well.
        Emulator.row(3);
        Emulator.fire();
        waitForMenu();
        Emulator.row(1);
        Emulator.fire();
        Emulator.waitForState(4);
        waitForPlay();
        pause();
        Emulator.row(3);
        Emulator.fire();
        waitForMenu();
        // menuOffset 1 drops Continue, so in f_ row 0 starts a new game.
        assertEquals(1, intOf(game, "menuOffset"));
    }

    @Test
    public void f_theFallOpensTheGameOverMenuAndPlayAgainStartsANewRun() throws Exception {
        Emulator.row(0);
        Emulator.fire();
        Emulator.waitForState(4);
        fall();
        assertTrue(canvas.currentState instanceof MainMenu);
        // FIRE on the game-over menu's first row plays again with a fresh run: countdown 3 and
        // distance "0".
        Emulator.fire();
        Emulator.waitForState(4);
        assertSame(game, canvas.currentState);
        assertEquals(3, intOf(game, "countdown"));
        assertEquals("0", Emulator.field(game, "distanceText"));
    }

    @Test
    public void g_theScoreScreenCountsUpTakesANameAndKeepsTheScore() throws Exception {
        Emulator.waitFor("some distance", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for a distance of at least 1, so that the fall leaves a score above the
                // empty 0.0 rows.
                return intOf(game, "countdown") < 0 && Double.parseDouble((String) Emulator.field(game, "distanceText")) >= 1;
            }
        });
        fall();
        final double distance = GameScreen.totalScore;
        assertTrue(distance >= 1);
        Emulator.row(1);
        // Row 1 of the game-over menu opens the score screen, state 12, which counts shownDistance
        // up to the run's totalScore.
        Emulator.fire();
        Emulator.waitForState(12);
        final AppInfo scores = (AppInfo) canvas.currentState;
        Emulator.waitFor("the distance to count up", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Double) Emulator.field(scores, "shownDistance")).doubleValue() == distance;
            }
        });
        // As traced by the assert, two presses of 2 give "b" and a press of 6 gives "m". The left
        // soft key then keeps the score.
        Emulator.press(Canvas.KEY_NUM2);
        Emulator.press(Canvas.KEY_NUM2);
        Emulator.press(Canvas.KEY_NUM6);
        assertEquals("bm", ((TextInput) Emulator.field(scores, "input")).getText());
        Emulator.press(Emulator.LEFT_SOFT);
        waitForMenu();

        Emulator.row(2);
        Emulator.fire();
        Emulator.waitForState(8);
        double[] top = (double[]) Emulator.field(canvas.currentState, "topScores");
        assertTrue(canvas.currentState instanceof HighScoreScreen);
        assertEquals(distance, top[0], 0.0);
        // The top row holds this run's distance and the second row is still 0.0, so only this
        // score was kept.
        assertEquals(0.0, top[1], 0.0);
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForMenu();
        assertFalse(canvas.currentState instanceof HighScoreScreen);
    }
}

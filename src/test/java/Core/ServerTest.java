/*
 * Tests the game's server traffic against stubs/server/GameServer.java, which runs as a separate
 * java process on a free port. The game is started with that port and taken to the main menu.
 * Methods run in name order (a_ to d_): the first three expect the server up and each returns to
 * the main menu, and d_ stops the server to test the failures. The checks read the game's fields
 * through Emulator.field and the server's log of received messages.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AppInfo;
import unnamed.GameController;
import unnamed.GameScreen;

/**
 * The jobs that talk to the game server, against its stand-in (stubs/server) on this machine:
 * the settings at start, other games, and sending a score; then the same with it stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerTest {
    /**
     * The one port shared by the server process and the game.
     */
    private static int port;
    private static Process server;
    private static GameCanvas canvas;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        port = Emulator.closedPort();
        // Runs the server's single source file with the java launcher of the running JVM;
        // inheritIO puts the server's output in the test output.
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/server/GameServer.java", String.valueOf(port)).inheritIO().start();
        // received() throws until the server accepts connections, so this wait ends once the
        // server is listening.
        Emulator.waitFor("the game server stand-in", new Callable<Boolean>() {
            public Boolean call() {
                try {
                    received();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Started only after the server is up, so that the game's start-up settings request
        // reaches it.
        canvas = Emulator.start(port);
        Emulator.waitFor("the sound prompt", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState instanceof GameScreen;
            }
        });
        Emulator.press(Emulator.LEFT_SOFT);
        waitForMenu();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** What the stand-in has received, one "address message" line each. */
    private static String received() throws Exception {
        // The server joins its log with "\n"; the body is read byte by byte to the end and decoded
        // as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/highscore/received").openConnection();
        InputStream input = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = input.read()) != -1) {
            bytes.write(b);
        }
        input.close();
        return bytes.toString("UTF-8");
    }

    private static void waitForMenu() throws Exception {
        Emulator.waitFor("the main menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState instanceof GameScreen && GameScreen.menuStage == 2;
            }
        });
    }

    /**
     * Matches anywhere in the whole log, including lines that earlier tests caused.
     */
    private static void waitForReceived(final String line) throws Exception {
        Emulator.waitFor("the stand-in to receive " + line, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return received().indexOf(line) != -1;
            }
        });
    }

    /**
     * Wraps the controller's dialog field, read through Emulator.field.
     */
    private static MessageBoxText dialog(GameController controller) throws Exception {
        return new MessageBoxText(Emulator.field(controller, "dialog"));
    }

    /** The other-games dialog: shown or not, and its text. */
    private static final class MessageBoxText {
        final boolean shown;
        final String text;

        MessageBoxText(Object box) throws Exception {
            // A dialog counts as shown when its state field is not 0.
            this.shown = ((Integer) Emulator.field(box, "state")).intValue() != 0;
            this.text = (String) Emulator.field(box, "text");
        }
    }

    /**
     * Row 2 is "other games", the third entry in a_'s list of six, and state 9 is its
     * GameController screen.
     */
    private static GameController openOtherGames() throws Exception {
        Emulator.row(2);
        Emulator.fire();
        Emulator.waitForState(9);
        return (GameController) canvas.currentState;
    }

    /**
     * Plays until the distance reaches at least one metre, because a zero distance leaves the
     * score screen without asking for a name (see RulesTest). Eight presses to the right lead to
     * state 26, where row 1 leads to state 12, the score screen.
     */
    private static AppInfo scoreScreenAfterARun() throws Exception {
        Emulator.row(0);
        Emulator.fire();
        Emulator.waitForState(4);
        final GameScreen game = (GameScreen) canvas.currentState;
        if ((Boolean) Emulator.field(game, "tutorial")) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        Emulator.waitFor("a metre", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Double.parseDouble((String) Emulator.field(game, "distanceText")) >= 1;
            }
        });
        for (int i = 0; i < 8; ++i) {
            Emulator.press(Emulator.keyOf(Canvas.RIGHT));
        }
        Emulator.waitForState(26);
        Emulator.row(1);
        Emulator.fire();
        Emulator.waitForState(12);
        return (AppInfo) canvas.currentState;
    }

    @Test
    public void a_theServersSettingsReplaceTheBundledOnesAndOfferOtherGames() throws Exception {
        assertTrue(GameScreen.serverAnswered);
        assertEquals("ANHSAY", AppInfo.gameTitle);
        assertEquals("scores", AppInfo.serverUrl);
        // Six entries only when the server has offered other games.
        assertEquals("play, credits, other games, high scores, options, exit", 6, ((Integer) Emulator.field(canvas.currentState, "menuCount")).intValue());
    }

    @Test
    public void b_otherGamesListsTheGamesAndSendsTheirMessages() throws Exception {
        final GameController controller = openOtherGames();
        Emulator.waitFor("the list of games", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Short) Emulator.field(controller, "viewState")).intValue() == 1;
            }
        });
        Emulator.waitFor("the icons", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((java.util.Vector) Emulator.field(controller, "pending")).isEmpty();
            }
        });
        Emulator.down(1);
        Emulator.fire();
        // The server logs the path after /highscore/sms/ followed by the body, so 8002 is where
        // the message went and "DL COTUONG" is what was sent for the second game.
        waitForReceived("8002 DL COTUONG");
        Emulator.waitFor("the download report", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dialog(controller).shown;
            }
        });
        assertTrue(dialog(controller).text, dialog(controller).text.indexOf("8002") != -1);
        Emulator.fire();

        Emulator.press(Emulator.LEFT_SOFT);
        // The typed digits 091 end up appended to the message, as the log line after it shows.
        Emulator.press(Canvas.KEY_NUM0);
        Emulator.press(Canvas.KEY_NUM9);
        Emulator.press(Canvas.KEY_NUM1);
        Emulator.fire();
        waitForReceived("8002 GT COTUONG 091");
        Emulator.waitFor("the send report", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dialog(controller).shown && dialog(controller).text.indexOf("091") != -1;
            }
        });
        Emulator.fire();
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForMenu();
    }

    @Test
    public void c_fireOnTheScoreScreenSendsTheScoreAndShowsTheSuccessText() throws Exception {
        final AppInfo scores = scoreScreenAfterARun();
        Emulator.fire();
        // "scores" and "ANHSAY" are the server URL and game title that a_ checked.
        waitForReceived("scores ANHSAY HS0035 ");
        Emulator.waitFor("the success text", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return scores.savedText.equals(Emulator.field(scores, "message"));
            }
        });
        // After the success text the score screen returns to the main menu without a key press.
        waitForMenu();
    }

    @Test
    public void d_withTheServerStoppedOtherGamesShowsTheErrorAndTheScoreFails() throws Exception {
        server.destroy();
        // Waits for the process to end, so the next request finds no server.
        server.waitFor();
        final GameController controller = openOtherGames();
        Emulator.waitFor("the error", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dialog(controller).shown;
            }
        });
        Emulator.fire();
        Emulator.press(Emulator.RIGHT_SOFT);
        waitForMenu();

        final AppInfo scores = scoreScreenAfterARun();
        Emulator.fire();
        Emulator.waitFor("the failure text", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return scores.saveFailedText.equals(Emulator.field(scores, "message"));
            }
        });
    }
}

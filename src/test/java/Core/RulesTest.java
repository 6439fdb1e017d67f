/*
 * Starts the game once in the emulator and waits for its first GameScreen state, and every test
 * then shares that running game and its statics. The port from Emulator.closedPort() takes the
 * place where ServerTest passes its server's port. Some tests drive the menus with Emulator key
 * presses and read back the game's fields. Others build their own font renderer, store, sprite
 * loader, player or cipher and check the rules that the game code depends on, with worked numbers.
 */
package Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Animation;
import unnamed.AppInfo;
import unnamed.DefaultFont;
import unnamed.GameScreen;
import unnamed.GlyphTextRenderer;
import unnamed.Player2;
import unnamed.SpriteSheetLoader;

/**
 * The rules that the jobs rest on, run on the emulator's device: input, fonts, the save store,
 * the sprite files, the man's lean, the score payload and the sensor lookup.
 */
public class RulesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start(Emulator.closedPort());
        Emulator.waitFor("the main menu", new Callable<Boolean>() {
            public Boolean call() {
                // The first GameScreen state is the sound prompt, so a test that needs the menu
                // must press the left soft key first.
                return GameCanvas.instance.currentState instanceof GameScreen;
            }
        });
    }

    @Test
    public void theChosenLanguageIsReadBackAtTheNextStartOnceAGameHasStarted() throws Exception {
        // Answers the sound prompt, after which menu stage 2 is the main menu.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the main menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameScreen.menuStage == 2;
            }
        });
        // The entry at row 3 and then the row below it set the language to english, as the
        // assertion after them checks.
        Emulator.row(3);
        Emulator.fire();
        Emulator.down(1);
        Emulator.fire();
        assertEquals("english", GameCanvas.language);
        Emulator.tap(5, 5);
        // Row 0 starts a play (state 4), and the test name ties the saving of the language to a
        // game having started.
        Emulator.row(0);
        Emulator.fire();
        Emulator.waitForState(4);
        // Saved here and put back after the second canvas is built, so that the tests that follow
        // still drive the running game and its sound.
        final GameCanvas running = GameCanvas.instance;
        final SoundManager sound = SoundManager.instance;
        Emulator.onEventThread(new Runnable() {
            public void run() {
                // The language is set to something else first, so the english value read back
                // below can only come from the store.
                GameCanvas.language = "vietnamese";
                // A second canvas reads the store as the game does when it starts again.
                new GameCanvas();
                GameCanvas.instance = running;
                SoundManager.instance = sound;
            }
        });
        assertEquals("english", GameCanvas.language);
        // The text table is also the english one, so the store read loads the texts as well as the
        // language name.
        assertEquals("Do you want to turn sound on?", GameCanvas.texts[1]);
    }

    @Test
    public void keysBecomeTheGameKeyIdsAndDigitsStayDigits() {
        // The raw codes -6, -7 and -8 map to ids 19, 20 and 17. The direction and fire keys are
        // looked up through Emulator.keyOf instead of being written as numbers.
        assertEquals(19, KeyInput.translate(-6, (short) -2));
        assertEquals(20, KeyInput.translate(-7, (short) -2));
        assertEquals(17, KeyInput.translate(-8, (short) -2));
        assertEquals(12, KeyInput.translate(Emulator.keyOf(Canvas.UP), (short) -2));
        assertEquals(13, KeyInput.translate(Emulator.keyOf(Canvas.DOWN), (short) -2));
        assertEquals(14, KeyInput.translate(Emulator.keyOf(Canvas.LEFT), (short) -2));
        assertEquals(15, KeyInput.translate(Emulator.keyOf(Canvas.RIGHT), (short) -2));
        assertEquals(18, KeyInput.translate(Emulator.keyOf(Canvas.FIRE), (short) -2));
        // Digit keys pass through unchanged with either second argument tried here, -2 or -3.
        assertEquals(Canvas.KEY_NUM4, KeyInput.translate(Canvas.KEY_NUM4, (short) -2));
        assertEquals(Canvas.KEY_NUM6, KeyInput.translate(Canvas.KEY_NUM6, (short) -3));
    }

    @Test
    public void theMediumFontWrapsWithinTheWidthAndCutsAWordLongerThanALine() {
        PakFont font = GameCanvas.instance.mediumFont;
        // Font.getFont(0, 0, 0) is the system face, plain style, medium size, so the medium
        // PakFont's line height matches the platform's default font.
        assertEquals(Font.getFont(0, 0, 0).getHeight(), font.height);
        // Each line must fit 80 pixels, and joining the lines with single spaces must give the
        // text back, so wrap breaks only at spaces and drops only those spaces.
        String[] lines = font.wrap("Lưu điểm lên server thành công rồi", 80);
        assertTrue(lines.length > 1);
        for (int i = 0; i < lines.length; ++i) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 80);
        }
        assertEquals("Lưu điểm lên server thành công rồi", join(lines));
        // A word that is wider than 40 pixels is cut across lines; with the joining spaces removed
        // the twenty w's come back whole, so no character is lost.
        String[] cut = font.wrap("wwwwwwwwwwwwwwwwwwww", 40);
        assertTrue(cut.length > 1);
        assertEquals("wwwwwwwwwwwwwwwwwwww", join(cut).replace(" ", ""));
    }

    /**
     * Puts back one space between lines; it needs at least one line, because lines[0] is read
     * unconditionally.
     */
    private static String join(String[] lines) {
        StringBuffer text = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; ++i) {
            text.append(' ').append(lines[i]);
        }
        return text.toString();
    }

    @Test
    public void vietnameseTextUsesTheFontsGlyphs() {
        GlyphTextRenderer renderer = new GlyphTextRenderer(new DefaultFont());
        // Glyph 0, the fallback for a character the font lacks, is the 3-pixel space.
        assertEquals(4, renderer.measureWidth(" "));
        assertEquals(7, renderer.measureWidth("ợ"));
        assertEquals(7, renderer.measureWidth("Đ"));
        // The € sign is not in the font, so it measures as glyph 0 and gets the same 4 as the
        // space.
        assertEquals(4, renderer.measureWidth("€"));
        // Widths simply add per character: Z, ô and à are 7 each and the space is 4, giving 21 + 4
        // = 25.
        assertEquals(7 * 3 + 4, renderer.measureWidth("Zô à"));
        Graphics g = Image.createImage(100, 100).getGraphics();
        assertEquals("one line is one glyph high", 12, renderer.drawWrappedText(g, "Zô", 0, 0, 0, 100));
        // At a width of 24, "Zô à" (25) no longer fits, so the break falls after "Zô".
        assertEquals("two lines of 12 and 5 between", 34, renderer.drawWrappedText(g, "Zô à ơi", 0, 0, 0, 24));
    }

    @Test
    public void aZeroDistanceLeavesTheScoreScreenWithoutAskingForAName() throws Exception {
        Emulator.onEventThread(new Runnable() {
            public void run() {
                // State 12 is the score screen (an AppInfo), and a distance of 0 must take it
                // straight back to the main menu with no name entry.
                GameState.switchState((short) 12);
                ((AppInfo) GameCanvas.instance.currentState).setDistance(0, 0.0);
            }
        });
        Emulator.waitFor("the main menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.instance.currentState instanceof GameScreen && GameScreen.menuStage == 2;
            }
        });
    }

    @Test
    public void theStoreGivesBackEachValueAsTheReaderAsks() {
        SaveStore store = new SaveStore("rules");
        assertFalse("nothing stored yet", store.open(false));
        assertTrue(store.open(true));
        store.writeString("english");
        store.writeInt(1);
        store.writeString("12.5");
        store.writeLong(123456789012L);
        store.writeBoolean(true);
        store.close();

        // The reads ask for other types than were written. "english" read as a double gives 0.0,
        // the int 1 gives 1.0, "12.5" is skipped, the long comes back whole and the boolean comes
        // back as the text "1". Reads past the fifth value give "" and 0.
        assertTrue(store.open(false));
        assertFalse(store.isEmpty());
        assertEquals(0.0, store.readDouble(), 0.0);
        assertEquals(1.0, store.readDouble(), 0.0);
        store.skip();
        assertEquals(123456789012L, store.readLong());
        assertEquals("1", store.readString());
        assertEquals("", store.readString());
        assertEquals(0, store.readInt());
        // The language is read from the first stored value, which is why "english" was written
        // first.
        assertEquals("english", store.getLanguage());
    }

    @Test
    public void theSpriteFilesGiveTheAnimationsTheGameIndexes() {
        assertArrayEquals(new int[]{1, 1, 1}, frameCounts("/BG.sprite"));
        assertArrayEquals(new int[]{1, 1}, frameCounts("/BG-1.sprite"));
        assertArrayEquals(new int[]{9, 2, 2, 2, 2, 7, 2, 2, 2, 2, 7, 6}, frameCounts("/anhsay_sprite.sprite"));
    }

    /**
     * Returns the frame count of each animation in the file, in the order the loader indexes them.
     */
    private static int[] frameCounts(String file) {
        SpriteSheetLoader loader = new SpriteSheetLoader();
        loader.load(file);
        int[] counts = new int[loader.sprites.length];
        for (int i = 0; i < counts.length; ++i) {
            counts[i] = loader.sprites[i].frames.length;
        }
        return counts;
    }

    @Test
    public void theMansLeanStaysWithinFiveAndPicksTheAnimationUntilHeFalls() {
        SpriteSheetLoader loader = new SpriteSheetLoader();
        loader.load("/anhsay_sprite.sprite");
        Animation[] parts = loader.sprites;
        // Indexed by lastVelocity + 5: a lean of -2 gives index 3, state 7; a lean of 0 gives
        // state 0; the leans +5 and -5 give states 5 and 10, the falls that end a run.
        int[] byLean = {10, 9, 8, 7, 6, 0, 1, 2, 3, 4, 5};
        for (int run = 0; run < 20; ++run) {
            Player2 player = new Player2();
            player.parts = parts;
            // Twenty runs, half of them starting with a lean each way.
            player.velocity = run % 2 == 0 ? 1 : -1;
            // The run is capped at 3000 ticks, and the assertion after the loop fails if the man
            // has not fallen by then.
            for (int tick = 0; tick < 3000 && player.state != 5 && player.state != 10; ++tick) {
                player.advance();
                assertTrue(player.velocity >= -5 && player.velocity <= 5);
                assertEquals(byLean[player.lastVelocity + 5], player.state);
            }
            assertTrue("a man left alone falls", player.state == 5 || player.state == 10);
        }
    }

    @Test
    public void theScorePayloadIsTheDataXoredWithTheKeyAsHexText() {
        // 0^1 = 1 and 1^3 = 2, written as two hex digits per byte, give "0102"; 0xff^0x80 = 0x7f
        // gives the lowercase "7f".
        assertEquals("0102", new String(new Cipher(new byte[]{1, 3}).encrypt(new byte[]{0, 1})));
        assertEquals("7f", new String(new Cipher(new byte[]{(byte) 0x80}).encrypt(new byte[]{(byte) 0xff})));
        // With the no-argument Cipher, decrypt hands "AAAA" back unchanged.
        assertEquals("AAAA", new String(new Cipher().decrypt("AAAA".getBytes())));
    }

    @Test
    public void theStartLooksTheSensorUpAndWithoutOneTheGameSteersByKeys() {
        assertTrue("the start created the accelerometer connection", GameCanvas.accelerometer != null);
        assertFalse(new AccelerometerConnection().connect(10));
        assertFalse(GameCanvas.accelerometerAvailable);
    }
}

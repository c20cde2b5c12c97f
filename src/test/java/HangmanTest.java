/*
 * Drives the game end to end: start points the word-list property at a URL, runs Main.main,
 * flushes the event queue and then locates the showing frame and its Board. type delivers
 * synthetic key releases on the event thread and flushes again after each one, so the Board's
 * fields and painting can be checked between keys. get reads Board's private fields by reflection,
 * and redBetween renders the board off-screen to look for pure red pixels. A default
 * uncaught-exception handler records any event-thread failure, and close fails the test on it
 * after disposing the frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Plays the game as Main.main sets it up, sending key releases through the frame's own listener.
 * Needs a display (xvfb-run).
 */
public class HangmanTest {
    private JFrame frame;
    private Board board;
    /**
     * Written from whatever thread throws and checked only in close, so a failure during a repaint
     * still fails the test that caused it.
     */
    private Throwable failure;

    private void start(String url) throws Exception {
        // Painting runs on the event thread, so a missing image only shows up here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure = e);
        System.setProperty("wordlist.url", url);
        Main.main(new String[0]);
        // The empty task runs only after the events queued by main, so the frame is showing before
        // the scan.
        SwingUtilities.invokeAndWait(() -> {});
        // If several frames are showing, the last one returned is kept.
        for (Frame f : Frame.getFrames())
            if (f.isShowing())
                frame = (JFrame) f;
        // The cast assumes the Board is the first child of the content pane.
        board = (Board) frame.getContentPane().getComponent(0);
    }

    private void startWithList() throws Exception {
        File list = File.createTempFile("wordlist", ".json");
        list.deleteOnExit();
        // A two-element JSON array, so every started word is cat or dog.
        Files.write(list.toPath(), List.of("[", "  \"cat\",", "  \"dog\"", "]"));
        start(list.toURI().toString());
    }

    private void type(String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            SwingUtilities.invokeAndWait(() -> {
                // The key code is undefined and only the character is set, with zero time and
                // modifiers.
                KeyEvent e = new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c);
                // Listeners are called directly rather than through the queue, so keyboard focus
                // does not matter.
                for (KeyListener l : frame.getKeyListeners())
                    l.keyReleased(e);
            });
            SwingUtilities.invokeAndWait(() -> {}); // lets the repaint run before the next key
        }
    }

    /**
     * Primitive fields come back boxed, so assertEquals(0, ...) compares an Integer.
     */
    private Object get(String name) throws Exception {
        Field f = Board.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(board);
    }

    /**
     * Rows run from top inclusive to bottom exclusive, and only an exact Color.RED value counts.
     */
    private boolean redBetween(int top, int bottom) throws Exception {
        BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> board.paint(image.getGraphics()));
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == Color.RED.getRGB())
                    return true;
        return false;
    }

    private void assertNewRoundAfter(String word) throws Exception {
        assertNotEquals(word, get("word"));
        assertEquals("", get("lettersGuessed"));
        assertEquals("", get("wrongLetters"));
        assertEquals(0, get("wrongStage"));
        assertTrue(board.gameRunning);
    }

    @After
    public void close() {
        if (frame != null)
            frame.dispose();
        // Checked after dispose so the window closes even when a failure was recorded.
        assertNull(failure);
    }

    @Test
    public void startOpensTheWindowOnAWordFromTheList() throws Exception {
        startWithList();
        assertEquals("Java Hangman", frame.getTitle());
        assertNotNull(frame.getIconImage());
        assertEquals(new Dimension(800, 600), board.getSize());
        assertTrue(List.of("cat", "dog").contains(get("word")));
        assertEquals("", get("lettersGuessed"));
    }

    @Test
    public void offlineStartPrintsTheErrorAndPlaysThePlaceholder() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            start("file:/no/such/wordlist.json");
        } finally {
            // Restored in finally so later error output is not swallowed if start throws.
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("FileNotFoundException"));
        assertEquals("nointernet", get("word"));
        type("n");
        assertEquals("n", get("lettersGuessed"));
        type("oiterz"); // wins the placeholder round, then the next key replays it
        assertEquals("nointernet", get("word"));
        assertEquals("", get("lettersGuessed"));
    }

    @Test
    public void eachLetterCountsOnceAndOtherKeysNotAtAll() throws Exception {
        startWithList();
        char hit = ((String) get("word")).charAt(1);
        // The second letter is a or o, so z is the only wrong letter; Z, 5, space and period are
        // ignored, and the repeated hit counts once.
        type("zZ5 ." + hit + hit);
        assertEquals("z" + hit, get("lettersGuessed"));
        assertEquals("z", get("wrongLetters"));
        assertEquals(1, get("wrongStage"));
        // One wrong letter draws red only in the bottom 100 pixels, leaving the top quarter clear.
        assertTrue(redBetween(board.getHeight() - 100, board.getHeight()));
        assertFalse(redBetween(0, board.getHeight() / 4));
    }

    @Test
    public void tenthWrongLetterLosesAndTheNextKeyStartsAnotherWord() throws Exception {
        startWithList();
        String word = (String) get("word");
        // None of these nine letters is in cat or dog, so nine stages pass and the game still
        // runs.
        type("befhijklm");
        assertTrue(board.gameRunning);
        type("n");
        assertFalse(board.gameRunning);
        // After the tenth wrong letter the drawing reaches the top quarter.
        assertTrue(redBetween(0, board.getHeight() / 4));
        type("a");
        assertNewRoundAfter(word);
    }

    @Test
    public void guessingEveryLetterWinsAndTheNextKeyStartsAnotherWord() throws Exception {
        startWithList();
        String word = (String) get("word");
        // Both words have distinct letters, so typing the word records exactly its letters in
        // order.
        type(word);
        assertEquals(word, get("lettersGuessed"));
        type("z");
        assertNewRoundAfter(word);
    }
}

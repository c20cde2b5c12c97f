/*
 * Builds the game window around a Board and feeds it typed letters. The word list is loaded before
 * the window is laid out, and each key release is lowercased, checked to be a letter, then passed
 * to the board and followed by a repaint.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Main extends JFrame {

    private Board board;

    private Main()
    {
        board = new Board();
        // Runs before initUI, so a word is already picked when the board first paints; it reads
        // the list over the network.
        board.getWords();
        initUI();
    }

    private void initUI()
    {
        board.setPreferredSize(new Dimension(800,600));
        add(board);
        pack();

        setTitle("Java Hangman");
        URL url = this.getClass().getResource("hangmanlogo.png");
        Image icon = new ImageIcon(url).getImage();
        setIconImage(icon);

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e) {}

            @Override
            public void keyReleased(KeyEvent e) {
                String key = String.valueOf(e.getKeyChar()).toLowerCase();
                // Passes only characters whose upper-case form differs, so "a" passes but "5" or a
                // space is skipped.
                if (!key.toUpperCase().equals(key))
                {
                    board.letterGuessed(key);
                    getContentPane().repaint();
                }
            }
        });
    }

    public static void main(String[] args)
    {
        EventQueue.invokeLater(() -> {
            Main hangman = new Main();
            hangman.setVisible(true);
        });
    }
}

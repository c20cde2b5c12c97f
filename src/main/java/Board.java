import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Hangman panel; every key release either records a guess or, once the round is over, starts a new
 * word, and each repaint redraws the whole board from the fields below.
 */
public class Board extends JPanel {
    private boolean wordComplete = false;
    /**
     * Placeholder shown if the word list never loads; pickNewWord also rejects a new word equal to
     * it.
     */
    private String word = "nointernet";
    private String[] words = new String[]{};
    private String lettersGuessed = "";
    private String wrongLetters = "";
    private int wrongStage = 0;
    public boolean gameRunning = true;
    private Font windowFont = new Font("SansSerif", Font.PLAIN, 50);

    public void getWords()
    {
        try {
            // get the word list json from GitHub and store each individual word inside the words var to use with the game.
            URL url = new URL(System.getProperty("wordlist.url", "https://raw.githubusercontent.com/bevacqua/correcthorse/master/wordlist.json"));
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                if (!inputLine.equals("[") && !inputLine.equals("]")) {
                    // The array grows by one copy per line, so loading n words copies the list n
                    // times.
                    String[] temp = Arrays.copyOf(words, words.length + 1);
                    // Keeps the text between the first three characters (indent and opening quote)
                    // and the last double quote, so each line must look like   "word",
                    // with the word quoted.
                    temp[temp.length - 1] = inputLine.substring(3, inputLine.lastIndexOf('"'));
                    words = temp;
                }
            }
            in.close();

            // Reached only when the download succeeds; on IOException word stays the placeholder.
            pickNewWord(); // pick a new word to display when starting the game
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    private void pickNewWord()
    {
        // Math.random() is below 1, so the index stays within 0..length-1; an empty list (offline)
        // replays the current word.
        String newWord = word;
        // Draws until the word differs from the current one; a list holding only that word would
        // loop forever.
        while (words.length > 0 && newWord.equals(word))
        {
            newWord = words[(int)Math.floor(Math.random() * words.length)];
        }
        word = newWord;
        lettersGuessed = "";
        wrongLetters = "";
        wrongStage = 0;
        gameRunning = true;
    }
    public void letterGuessed(String letter)
    {
        if (!wordComplete && gameRunning) // only records guesses while the word isn't complete and the game is running.
        {
            // lettersGuessed is what drawLetters reveals, so each letter is stored once.
            if (!lettersGuessed.contains(letter)) // makes sure the user doesnt repeat letters
                lettersGuessed += letter;

            if (!word.contains(letter) && !wrongLetters.contains(letter)) // make sure the letters wrong and letter not already guessed
            {
                wrongLetters += letter;
                wrongStage++;
                // The tenth distinct wrong letter ends the round, which also means drawMan never
                // asks for an image past ws10.png.
                if (wrongStage == 10)
                    gameRunning = false;
            }
        }
        else // reset the board if the word is complete or the game is over
        {
            wordComplete = false;
            pickNewWord();
        }
    }
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        drawOnCanvas(g);
    }
    private void drawCenteredString(Graphics g, String text, Rectangle rect)
    {
        FontMetrics metrics = g.getFontMetrics(windowFont);
        // Determine the X coordinate for the text
        int x = rect.x + (rect.width - metrics.stringWidth(text)) / 2;
        // Determine the Y coordinate for the text
        int y = rect.y + ((rect.height - metrics.getHeight()) / 2) + metrics.getAscent();
        // Set the font
        g.setFont(windowFont);
        // Draw the String
        g.drawString(text, x, y);
    }
    private void drawLetters(Graphics g)
    {
        String letters = "";
        if (gameRunning)
        {
            g.setColor(Color.BLACK);
            // An empty guess list must not count as complete, or the first key press would reset
            // the board.
            wordComplete = lettersGuessed.length() > 0; // assume complete once any letter is guessed; cleared below if a letter is still missing.
            for (int i = 0; i < word.length(); i++)
            {
                if (!lettersGuessed.contains(String.valueOf(word.charAt(i))))
                {
                    wordComplete = false;
                    letters += "_";
                }
                else
                {
                    letters += String.valueOf(word.charAt(i)).toUpperCase();
                }
                letters += " ";
            }
            // Drops the trailing space; an empty word would make this substring fail.
            letters = letters.substring(0, letters.length() - 1);
        }
        else
        {
            g.setColor(Color.RED);
            letters = word.toUpperCase();
        }
        Rectangle rect = new Rectangle(0,0,this.getWidth(),this.getHeight() / 4);
        drawCenteredString(g, letters, rect);

        if (wrongLetters.length() > 0)
        {
            g.setColor(Color.RED);
            rect = new Rectangle(0,this.getHeight() - 100,this.getWidth(), 100);
            drawCenteredString(g, wrongLetters.toUpperCase(), rect);
        }
    }
    private void drawMan(Graphics g)
    {
        // Images are named by stage, ws1.png to ws10.png, beside this class.
        URL url = this.getClass().getResource("ws" + wrongStage + ".png");
        Image img = new ImageIcon(url).getImage();
        // Centers the image by assuming it is 300 by 300 pixels.
        g.drawImage(img, (this.getWidth() / 2) - 150, (this.getHeight() / 2) - 150, null);
    }
    private void drawOnCanvas(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(0,0,this.getWidth(),this.getHeight());
        drawLetters(g);
        if (wrongStage > 0)
        {
            drawMan(g);
        }
    }
}

/*
 * Shows a Swing window that turns an opened image into black and white pixels, extracts its digits
 * with DigitExtraction and classifies or saves them on button presses. actionPerformed enforces
 * the order of the steps: every command except Open Image needs bwImage, and every command after
 * Extract Digits also needs extraction. Opening a new image replaces bwImage and clears
 * extraction. Extraction runs on a copy of bwImage. The classify buttons pass their result arrays
 * to showResults, which redraws the boxes and fills the text area.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 *
 * <p>Title: Digit Recognition</p>
 *
 * <p>Description: DigitRecognition is the main window. It opens an image,
 * extracts its digits with DigitExtraction, classifies them by the decision
 * tree or by nearest neighbour, and saves the features or a library file.</p>
 *
 */

public class DigitRecognition extends JFrame implements ActionListener {
    private BufferedImage image; // the opened image
    /**
     * Built once for each opened image and left unchanged, so Extract Digits can run again on the
     * same pixels.
     */
    private int[][] bwImage; // black (0) and white (0xffffff) pixels of the image
    /**
     * Null until Extract Digits runs, and set back to null by each new image so classify and save
     * never use digits of an earlier image.
     */
    private DigitExtraction extraction; // the digits extracted from the image
    private JLabel imageLabel = new JLabel();
    private JTextArea textArea = new JTextArea(12, 60);
    private JCheckBox showFeatured = new JCheckBox("Show featured images");

    public DigitRecognition() {
        super("Digit Recognition");
        // Zero rows means as many rows as needed in three columns: Open Image, the checkbox and
        // Extract Digits fill the first row, and the other four buttons take two more.
        JPanel buttons = new JPanel(new GridLayout(0, 3));
        String[] commands = {"Open Image", "Extract Digits", "Classify (Decision Tree)",
            "Classify (Nearest Neighbour)", "Save Features", "Save Library"};
        for ( int i = 0 ; i < commands.length ; i++ ) {
            JButton button = new JButton(commands[i]);
            button.addActionListener(this);
            buttons.add(button);
            if ( i == 0 ) {
                buttons.add(showFeatured);
            }
        }
        textArea.setEditable(false);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(imageLabel), BorderLayout.CENTER);
        getContentPane().add(new JScrollPane(textArea), BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(900, 700);
    }

    /**
     * Commands are matched by the button labels, since a JButton's action command defaults to its
     * text; the tests on bwImage and extraction come before the commands that need them.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ( command.equals("Open Image") ) {
            openImage();
        } else if ( bwImage == null ) {
            warn("Open an image first.");
        } else if ( command.equals("Extract Digits") ) {
            extractDigits();
        } else if ( extraction == null ) {
            warn("Extract the digits first.");
        } else if ( command.equals("Classify (Decision Tree)") ) {
            showResults(extraction.DTclassify());
        } else if ( command.equals("Classify (Nearest Neighbour)") ) {
            showResults(extraction.NNclassify());
        } else if ( command.equals("Save Features") ) {
            JFileChooser chooser = new JFileChooser();
            if ( chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ) {
                extraction.saveFeatureText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if ( command.equals("Save Library") ) {
            String num = JOptionPane.showInputDialog(this,
                "Which digit, 0-9, do the extracted samples show?");
            // Exactly one digit is accepted after trimming, so " 7 " saves as 7, while "10" or "a"
            // gets a warning; a null answer means the dialog was cancelled, which is left silent.
            if ( num != null && num.trim().matches("[0-9]") ) {
                extraction.saveLib(Integer.parseInt(num.trim()));
            } else if ( num != null ) {
                warn("Give one digit, 0-9.");
            }
        }
    }

    private void openImage() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ImageFileFilter());
        if ( chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION ) {
            return;
        }
        try {
            // ImageIO.read returns null when no installed reader knows the file, and that case is
            // rethrown so that one catch reports both failures.
            BufferedImage read = ImageIO.read(chooser.getSelectedFile());
            if ( read == null ) {
                throw new IOException("not a JPEG or GIF image");
            }
            // The fields change only after a successful read, so a failed open keeps the previous
            // image and its digits.
            image = read;
            bwImage = toBlackWhite(read);
            extraction = null;
            imageLabel.setIcon(new ImageIcon(image));
            textArea.setText("");
        } catch (IOException ex) {
            warn("Error while opening the image: " + ex.getMessage());
        }
    }

    // dark pixels become 0 and light ones 0xffffff, the values DigitExtraction looks for
    static int[][] toBlackWhite(BufferedImage input) {
        // The array is indexed [row][column], which is why getRGB below takes (cols, rows).
        int[][] bw = new int[input.getHeight()][input.getWidth()];
        for ( int rows = 0 ; rows < bw.length ; rows++ ) {
            for ( int cols = 0 ; cols < bw[0].length ; cols++ ) {
                Color c = new Color(input.getRGB(cols , rows));
                // The integer mean of the three channels is compared with 128: for example (127,
                // 128, 128) gives 383 / 3 = 127 and becomes black, while (130, 130, 130) becomes
                // white.
                bw[rows][cols] = (c.getRed() + c.getGreen() + c.getBlue()) / 3 < 128 ? 0 : 0xffffff;
            }
        }
        return bw;
    }

    private void extractDigits() {
        int[][] copy = new int[bwImage.length][]; // savePixel blanks what it visits
        for ( int rows = 0 ; rows < bwImage.length ; rows++ ) {
            copy[rows] = bwImage[rows].clone();
        }
        // The checkbox is read only here, so toggling it later applies from the next extraction.
        extraction = new DigitExtraction(copy, showFeatured.isSelected());
        // regionFinder runs first, scanning from the top-left pixel, and regionExtration second;
        // the tests use the same order.
        extraction.regionFinder(0, 0);
        extraction.regionExtration();
        // A null result array draws the boxes alone, without labels.
        showBoxes(null);
        textArea.setText(extraction.toString());
        textArea.setCaretPosition(0);
    }

    private void showResults(int[] results) {
        if ( results == null ) {
            return; // the library chooser was cancelled
        }
        int[] guesses = extraction.getGuessResult();
        showBoxes(results);
        String s = "";
        for ( int i = 0 ; i < results.length ; i++ ) {
            // The result and guess at index i belong to the same digit, as in "Digit 1: 0 (further
            // guess: 9)".
            s += "Digit " + (i + 1) + ": " + results[i] + " (further guess: " + guesses[i] + ")\n";
        }
        textArea.setText(s);
    }

    // draws each digit's box over the image, with its result and guess when classified
    private void showBoxes(int[] results) {
        // Drawing on a fresh copy leaves the opened image unmarked, so boxes and labels from an
        // earlier classification never pile up.
        BufferedImage shown = new BufferedImage(image.getWidth(), image.getHeight(),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shown.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.setColor(Color.RED);
        int[] box = extraction.getBoundBoxes(); // min_x, max_x, min_y, max_y per digit
        for ( int i = 0 ; i < box.length / 4 ; i++ ) {
            // The rectangle lies one pixel outside the box on each side: a box from x 17 to 58
            // gives x 16 and width 43, covering 16 to 59.
            g.drawRect(box[4 * i] - 1, box[4 * i + 2] - 1,
                box[4 * i + 1] - box[4 * i] + 2, box[4 * i + 3] - box[4 * i + 2] + 2);
            if ( results != null ) {
                g.drawString(results[i] + " (" + extraction.getGuessResult()[i] + ")",
                    box[4 * i], Math.max(box[4 * i + 2] - 3, 10));
            }
        }
        g.dispose();
        imageLabel.setIcon(new ImageIcon(shown));
    }

    private void warn(String message) {
        JOptionPane.showMessageDialog(this, message, "Digit Recognition Warning",
            JOptionPane.WARNING_MESSAGE);
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DigitRecognition().setVisible(true);
            }
        });
    }
}

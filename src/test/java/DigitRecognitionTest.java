/*
 * Runs the steps of the main window without showing it: images drawn in code go through
 * toBlackWhite, DigitExtraction, FeatureExtraction and NNClassifier in the order DigitRecognition
 * calls them. draw makes the test images, features turns one shape into a FeatureExtraction, and
 * openAndExtract writes a GIF and reads it back before extracting. The TemporaryFolder rule holds
 * the GIF, the feature text and the library files and deletes them after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// What the main window does, through the classes as DigitRecognition joins them.
public class DigitRecognitionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // black shapes on white, one a 60 px cell: "ring", "eight", "C" or else a bar
    static BufferedImage draw(String... shapes) {
        // Each shape gets a 60 px cell after a 20 px margin, so two shapes need an image 140 px
        // wide and 80 px tall.
        BufferedImage image = new BufferedImage(60 * shapes.length + 20, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // A new TYPE_INT_RGB image starts black, which toBlackWhite would read as ink everywhere,
        // so it is painted white first.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(6));
        for ( int i = 0 ; i < shapes.length ; i++ ) {
            int x = 20 + 60 * i;
            if ( shapes[i].equals("ring") ) {
                g.drawOval(x, 10, 36, 56);
            } else if ( shapes[i].equals("eight") ) {
                // The upper loop is narrower and meets the lower one at y 36, so the two loops
                // form one region with two holes.
                g.drawOval(x + 3, 10, 30, 26);
                g.drawOval(x, 36, 36, 30);
            } else if ( shapes[i].equals("C") ) {
                // The arc starts at 45 degrees and spans 270, leaving the right side open.
                g.drawArc(x, 10, 36, 56, 45, 270);
            } else {
                g.fillRect(x, 10, 8, 56);
            }
        }
        return image;
    }

    // the features of one drawn shape, its black pixels taken as one region
    static FeatureExtraction features(String shape) {
        // Every black pixel goes into a single region without checking connectivity, which holds
        // because each call draws only one shape.
        int[][] bw = DigitRecognition.toBlackWhite(draw(shape));
        Vector regionx = new Vector();
        Vector regiony = new Vector();
        for ( int rows = 0 ; rows < bw.length ; rows++ ) {
            for ( int cols = 0 ; cols < bw[0].length ; cols++ ) {
                if ( bw[rows][cols] == 0 ) {
                    regionx.add(new Integer(cols));
                    regiony.add(new Integer(rows));
                }
            }
        }
        return new FeatureExtraction(regionx, regiony, false);
    }

    // Open Image on a GIF, then Extract Digits
    private DigitExtraction openAndExtract() throws Exception {
        File gif = folder.newFile("digits.gif");
        ImageIO.write(draw("ring", "eight"), "gif", gif);
        // The pixels are taken from the GIF read back from disk, as Open Image would load them,
        // and not from the drawn image.
        DigitExtraction extraction = new DigitExtraction(DigitRecognition.toBlackWhite(ImageIO.read(gif)), false);
        extraction.regionFinder(0, 0);
        extraction.regionExtration();
        return extraction;
    }

    @Test
    public void opensExtractsAndClassifiesByDecisionTree() throws Exception {
        DigitExtraction extraction = openAndExtract();
        // The minimum x 17 and y 7 are the ring's outline at 20 and 10 less half the 6 px stroke;
        // the eight's lower oval at x 80 gives 77.
        assertArrayEquals(new int[] {17, 58, 7, 68, 77, 118, 7, 68}, extraction.getBoundBoxes());
        assertArrayEquals(new int[] {0, 8}, extraction.DTclassify());
        assertArrayEquals(new int[] {9, 8}, extraction.getGuessResult());
    }

    // Extract Digits on a ring some 500 px tall and 100 px thick: its region and its hole
    // are followed without overflowing the stack
    @Test
    public void extractsALargeThickDigit() {
        BufferedImage image = new BufferedImage(540, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 540, 540);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(100));
        g.drawOval(70, 70, 400, 400);
        DigitExtraction extraction = new DigitExtraction(DigitRecognition.toBlackWhite(image), false);
        extraction.regionFinder(0, 0);
        extraction.regionExtration();
        // The outline from 70 to 470, widened on each side by half the 100 px stroke, fills the
        // box from 20 to 519.
        assertArrayEquals(new int[] {20, 519, 20, 519}, extraction.getBoundBoxes());
        assertArrayEquals(new int[] {6}, extraction.DTclassify()); // one hole, under 0.3 of the box
    }

    @Test
    public void savesTheFeatureText() throws Exception {
        DigitExtraction extraction = openAndExtract();
        File saved = new File(folder.getRoot(), "features.txt");
        extraction.saveFeatureText(saved.getPath());
        String text = new String(Files.readAllBytes(saved.toPath()));
        // The saved text matches toString once the header line with the digit count, which the
        // file lacks, is put in front.
        assertEquals(extraction.toString(), " Total # of digits read: 2" + text);
    }

    // a library file as saveLib writes it: a "0 "/"1 " row a line, "#" after each sample
    private void writeLib(File dir, int num, String shape) throws Exception {
        // One file per digit, named like 8_lib.dat, holding the shape's map row by row and closed
        // by a "#" line.
        int[][] p = features(shape).getDigMap();
        FileWriter out = new FileWriter(new File(dir, num + "_lib.dat"));
        for ( int j = 0 ; j < p.length ; j++ ) {
            for ( int k = 0 ; k < p[0].length ; k++ ) {
                out.write(p[j][k] + " ");
            }
            out.write("\n");
        }
        out.write("#\n");
        out.close();
    }

    @Test
    public void classifiesByNearestNeighbourAgainstTheLibraryFiles() throws Exception {
        File lib = folder.newFolder("lib");
        writeLib(lib, 0, "ring");
        writeLib(lib, 1, "bar");
        writeLib(lib, 8, "eight");
        NNClassifier nn = new NNClassifier(lib.getPath() + File.separator);
        nn.setDigMap(features("C").getDigMap());
        // The open C lies nearest to the ring sample, which gives 0, and the eight comes next,
        // which gives the guess 8.
        assertEquals(0, nn.classifyNN());
        assertEquals(8, nn.getGuess());
    }
}

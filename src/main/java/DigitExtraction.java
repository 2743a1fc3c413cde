import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 *
 * <p>Title: Digit Extraction</p>
 *
 * <p>Description: DigitExtraction contains the main logic to extract the
 * digits from the whole input image. It could also classify the extracted
 * digits. And it could save the features of each extracted digit to an
 * external file.</p>
 *
 */

public class DigitExtraction {
    final int MAXIMAGES = 56; // at most 56 segmented regions
    private String sept = File.separator;
    private int[][] bwImage; // input image
    private int[] digResult; // the classification results
    private int[] guessResult; // the additional guess for each segmented digit
    private int maxrows; // the max rows of the image
    private int maxcols; //the max cols of the image
    private Vector[] regionx; // X coordinates of all segmented digits' pixels
    private Vector[] regiony; // Y coordinates of all segmented digits' pixels
    private int imageNum = 0; // number of segmented digits
    private FeatureExtraction[] digits; // array of segmented digits
    private DTClassifier myDT; // the decision tree classifier
    private NNClassifier myNN; // the neural nets classifier
    private boolean print_feature = false;
    private Stack pending = new Stack(); // saved pixels whose neighbors are still to be found

    public DigitExtraction(int[][] inputImage, boolean print) {
        // The caller's array is kept, not copied, and region finding overwrites its black pixels.
        // It needs at least one row.
        this.bwImage = inputImage;
        this.print_feature = print;
        maxrows = bwImage.length;
        maxcols = bwImage[0].length;
        System.out.println("Extraction Rows: " + maxrows + " Cols: " + maxcols);
        regionx = new Vector[MAXIMAGES];
        regiony = new Vector[MAXIMAGES];
        digits = new FeatureExtraction[MAXIMAGES];
    }

    // find the initial regions for all segmented digits
    public void regionFinder(int startrow, int startcol) {
        for ( int rows = startrow ; rows < maxrows ; rows++ ) {
            // Every row is scanned from startcol, so columns left of it are skipped on all rows,
            // not only the first.
            for ( int cols = startcol ; cols < maxcols ; cols++ ) {
                if ( bwImage[rows][cols] == 0 ) { // looking for black spot
                    regionx[imageNum] = new Vector();
                    regiony[imageNum] = new Vector();
                    savePixel(rows , cols);
                    // An explicit stack instead of recursion keeps large regions from overflowing
                    // the call stack. Each popped pixel pushes its unvisited black neighbors until
                    // the region is exhausted.
                    while ( !pending.isEmpty() ) {
                        int[] pixel = (int[]) pending.pop();
                        findNeighbor(pixel[0] , pixel[1]);
                    }
                    imageNum++;

                    // The cap is checked after the count grows, so exactly MAXIMAGES regions are
                    // kept and the total is not printed.
                    if (imageNum >= MAXIMAGES) {
                        System.out.println(
                        "Found more possible regions in the image, but only " +
                            MAXIMAGES + " allowed!");
                        return;
                    }
                }
            }
        }
        System.out.println("Total # of regions found: " + imageNum);
    }

    /**
     * This must follow regionFinder and precede the feature, classify and save methods, which read
     * digits.
     */
    public void regionExtration() {
        for ( int i = 0 ; i < imageNum ; i++ ) {
            digits[i] = new FeatureExtraction(regionx[i] , regiony[i] , print_feature );
        }
    }

    // method to save the pixels, each pending until its neighbors are found
    private void savePixel(int rows , int cols) {
        if ( bwImage[rows][cols] == 0 ) {
            // Columns go to regionx and rows to regiony, the reverse of the argument order.
            regionx[imageNum].add(new Integer(cols));
            regiony[imageNum].add(new Integer(rows));
            // Marking the pixel as non-black keeps it from being saved twice and stops the row
            // scan from starting a new region on it. Any nonzero value would do, since only 0
            // counts as black.
            bwImage[rows][cols] = 0xffffff;
            pending.push(new int[] {rows , cols});
        }
    }

    // method to find the neighbors, which could be one of the 8
    // positions around the current position (not followed on the image edges)
    private void findNeighbor(int rows , int cols) {
        // Edge pixels are kept in the region but their neighbors are not followed, so no index
        // falls outside the image.
        if ( !isEdge(rows , cols) ) {
            savePixel(rows - 1 , cols - 1);
            savePixel(rows - 1 , cols);
            savePixel(rows - 1 , cols + 1);

            savePixel(rows , cols - 1);
            savePixel(rows , cols + 1);

            savePixel(rows + 1 , cols - 1);
            savePixel(rows + 1 , cols);
            savePixel(rows + 1 , cols + 1);
        }
    }

    private boolean isEdge(int rows , int cols) {
        return (rows == 0) || (rows == maxrows - 1) || (cols == 0) || (cols == maxcols - 1);
    }

    public void saveFeatureText(String filename) {
        try {
            File saveFile = new File(filename);
            OutputStream output;
            output = new BufferedOutputStream(new FileOutputStream(saveFile));
            for ( int i = 0 ; i < imageNum ; i++ ) {
                output.write(digits[i].toString().getBytes());
            }
            output.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                "Error while saving the features." , "File Save Warning" , JOptionPane.WARNING_MESSAGE);
        }
    }

    public String toString() {
        String s = " Total # of digits read: " + imageNum;
        for ( int i = 0 ; i < imageNum ; i++ ) {
            s += digits[i].toString();
        }
        return s; // the features of all digits
    }

    /**
     * Every region holds at least its seed pixel, so the sentinel values are always replaced.
     * Result order is min x, max x, min y, max y, with x as column.
     */
    private int[] getBounds(int i) { // find the dims of that segmented digit
        int min_x = Integer.MAX_VALUE , min_y = Integer.MAX_VALUE;
        int max_x = Integer.MIN_VALUE , max_y = Integer.MIN_VALUE;
        int temp = -1;
        int []bbox = new int[4];
        for ( int j = 0 ; j < regionx[i].size() ; j++ ) {
            temp = ( (Integer)regionx[i].get(j)).intValue();
            if ( temp < min_x ) {
                min_x = temp;
            }
            if ( temp > max_x ) {
                max_x = temp;
            }
            temp = ( (Integer)regiony[i].get(j)).intValue();
            if ( temp < min_y ) {
                min_y = temp;
            }
            if ( temp > max_y ) {
                max_y = temp;
            }
        }
        bbox[0] = min_x;
        bbox[1] = max_x;
        bbox[2] = min_y;
        bbox[3] = max_y;
        return bbox;
    }
    // return an array recording the dim info for all segmented digits
    public int[] getBoundBoxes() {
        // Four entries per region; for example, region 2 occupies indexes 8 to 11.
        int[] bbarray = new int[4 * imageNum];
        int[] sbox = new int[4];
        for ( int i = 0 ; i < imageNum ; i++ ) {
            sbox = getBounds(i);
            for ( int j = 0 ; j < 4 ; j++ ) {
                bbarray[4 * i + j] = sbox[j];
            }
        }
        return bbarray;
    }

    public int[] DTclassify() {
        digResult = new int[imageNum];
        guessResult = new int[imageNum];
        myDT = new DTClassifier();
        // One classifier is reused. Each feature array is cloned, and every branch sets both
        // result and guess, so nothing carries over between digits.
        for ( int i = 0 ; i < imageNum ; i++ ) {
            myDT.setDigInfo(digits[i].toFeature());
            digResult[i] = myDT.classifyDT();
            guessResult[i] = myDT.getGuess();
        }
        return digResult;
    }

    public int[] NNclassify() {
        String current_dir = "";
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Open Directory Dialog");
        int result;
        try {
            result = chooser.showOpenDialog(null);
            // On cancel, the arrays from the previous classification are returned, or null if none
            // ran.
            if ( result == JFileChooser.APPROVE_OPTION ) {
                File f = chooser.getSelectedFile();
                current_dir = f.getAbsolutePath();
                System.out.println(current_dir);
                digResult = new int[imageNum];
                guessResult = new int[imageNum];
                myNN = new NNClassifier(current_dir + sept);

                for ( int i = 0 ; i < imageNum ; i++ ) {
                    myNN.setDigMap(digits[i].getDigMap());
                    digResult[i] = myNN.classifyNN();
                    guessResult[i] = myNN.getGuess();
                }
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                                          "Error while trying to open:" +
                                          ex.toString() , "Directory Open Warning" , JOptionPane.WARNING_MESSAGE);
        }
        return digResult;
    }

    public int[] getGuessResult() {
        return guessResult;
    }

    /**
     * Each digit map is written row by row with space-separated values, and a "#" line ends each
     * digit. A 2 by 2 map of 0 1 / 1 1 gives "0 1 \n1 1 \n#\n". For num 3 the file is named
     * 3_lib.dat.
     */
    public void saveLib(int num) { // save the library file
        String out = "";
        int[][] p;
        for ( int i = 0 ; i < imageNum ; i++ ) {
            p = digits[i].getDigMap();
            for ( int j = 0 ; j < p.length ; j++ ) {
                for ( int k = 0 ; k < p[0].length ; k++ ) {
                    out += p[j][k];
                    out += " ";
                }
                out += "\n";
            }
            out += "#\n";
        }

        String current_dir = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Directory Selection Dialog");
        int result;
        try {
            result = chooser.showOpenDialog(null);
            if ( result == JFileChooser.APPROVE_OPTION ) {
                File f = chooser.getSelectedFile();
                current_dir = f.getAbsolutePath();
                System.out.println(current_dir);
                File saveFile = new File(current_dir + sept + num + "_lib.dat");
                OutputStream output = new BufferedOutputStream(new
                    FileOutputStream(saveFile));
                output.write(out.getBytes());
                output.close();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                                          "Error while saving the library." ,
                                          "File Save Warning" ,
                                          JOptionPane.WARNING_MESSAGE);
        }
    }


}

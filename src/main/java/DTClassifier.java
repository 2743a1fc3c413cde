/**
 * <p>Title: </p>
 *
 * <p>Description: DTClassifier contains all the logics for the decision tree
 * classifier.</p>
 *
 */

public class DTClassifier {
    private double[] digInfo; // digit information
    private int digResult; // digit classification
    private int digGuess; // digit additional guess information

    public DTClassifier() {
        // Features 0 through 12 are read, so at least 13 entries are needed.
        digInfo = new double[13];
        digResult = -1;
        digGuess = -1;
    }

    /**
     * The array is cloned so later changes by the caller do not reach the classifier. On failure,
     * such as a null array, false is returned and the previous features stay.
     */
    public boolean setDigInfo(double[] digFeature) {
        try {
            digInfo = digFeature.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    // picks the decision branch by the number of holes (feature 6)
    public int classifyDT() {
        // Features are compared exactly, so only hole counts of exactly 0, 1 or 2 are classified.
        // Any other value gives -1 for both result and guess.
        if ( digInfo[6] == 2.0 ) {    // no_of_holes == 2
            withHole2();
        } else if ( digInfo[6] == 1.0 ) {   // no_of_holes = 1
            withHole1();
        } else if ( digInfo[6] == 0.0 ) {     // no_of_holes = 0
            withHole0();
        } else {
            System.out.println("Cannot recognize the image!");
            digResult = -1;
            digGuess = -1;
        }
        return digResult;
    }

    // decision branch for digits with two holes: 8, 9 or 6
    private void withHole2() {
        if ( digInfo[5] < 0.3 ) {
            digResult = 8;
            digGuess = 8;
        } else if ( digInfo[7] > 0 ) {
            digResult = 9;
            digGuess = 6; // further guess
        } else {
            digResult = 6;
            digGuess = 9; // further guess
        }
    }

    // decision branch for digits with one hole: 0, 4, 9 or 6
    private void withHole1() {
        // Branch order matters: a feature 4 of at least 0.3 gives 0 before any later test is
        // tried.
        if ( digInfo[4] >= 0.3 ) {
            digResult = 0;
            digGuess = 9; // further guess
        } else if ( digInfo[11] == 1.0 && digInfo[12] == 1.0  ) {
            digResult = 4;
            digGuess = 6; // further guess
        } else if ( digInfo[7] == 1 ) {
            digResult = 9;
            digGuess = 6; // further guess
        } else if ( digInfo[12] == 2 ) {
            digResult = 0;
            digGuess = 6; // further guess
        } else {
            digResult = 6;
            digGuess = 9; // further guess
        }
    }

    // decision branch for digits without holes: 7, 1, 2, 3 or 5
    private void withHole0() {
        if ( digInfo[11] == 1.0 && digInfo[12] == 1.0 ) {
            if ( digInfo[3] >= 0.6 ) {
                digResult = 7;
                digGuess = 1; // further guess
            } else {
                digResult = 1;
                digGuess = 7; // further guess
            }
        } else if ( digInfo[11] == 1.0 && digInfo[12] == 0 ) {
            if ( digInfo[10] == 2 ) {
                digResult = 7;
                digGuess = 2; // further guess
            } else {
                digResult = 2;
                digGuess = 7; // further guess
            }
        } else if ( digInfo[10] == 6 ) {
            digResult = 3;
            // A guess of -1 means no alternative digit is offered.
            digGuess = -1; // further guess
        } else if ( digInfo[10] == 5 ) {
            digResult = 5;
            digGuess = -1; // further guess
        } else {
            digResult = 5;
            digGuess = 3; // further guess
            System.out.println("Classify to " + digResult + " randomly.");
        }
    }

    public int getGuess() {
        return digGuess;
    }
}

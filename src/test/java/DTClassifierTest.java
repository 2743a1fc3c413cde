import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The decision tree's branches, one classifier for all digits as DigitExtraction uses it.
public class DTClassifierTest {
    private DTClassifier tree = new DTClassifier();

    // width, height, area, width/height, hole area, notch area, holes, up, down, centre, notches, h/v lines
    private void assertClass(int result, int guess, double... feature) {
        tree.setDigInfo(feature);
        assertEquals(result, tree.classifyDT());
        assertEquals(guess, tree.getGuess());
    }

    @Test
    public void followsTheBranchOfEachHoleCount() {
        assertClass(9, 6, 40, 60, .5, .7, .1, .4, 2, 1, 1, 0, 4, 0, 0);
        assertClass(4, 6, 40, 60, .5, .7, .1, .3, 1, 0, 1, 0, 4, 1, 1);
        assertClass(3, -1, 40, 60, .5, .7, 0, .4, 0, 0, 0, 0, 6, 0, 0);
        // A three-hole shape matches no branch, so both the result and the guess are -1.
        assertClass(-1, -1, 40, 60, .5, .7, .2, .2, 3, 1, 1, 1, 4, 0, 0);
    }
}

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

// The shape rules: holes (up, down, centre), notches, long horizontal and vertical lines.
public class FeatureExtractionTest {
    // holes, up, down, centre holes, notches, horizontal lines, vertical lines
    private double[] rules(String shape) {
        double[] f = DigitRecognitionTest.features(shape).toFeature();
        // Indices 6 to 12 are the seven shape rules that follow the six size measures.
        return Arrays.copyOfRange(f, 6, 13);
    }

    @Test
    public void findsHolesNotchesAndLongLines() {
        // The ring has one centre hole and four notches, and the bar one long line each way.
        assertArrayEquals(new double[] {1, 0, 0, 1, 4, 0, 0}, rules("ring"), 0);
        assertArrayEquals(new double[] {2, 1, 1, 0, 4, 0, 0}, rules("eight"), 0);
        assertArrayEquals(new double[] {0, 0, 0, 0, 5, 0, 0}, rules("C"), 0);
        assertArrayEquals(new double[] {0, 0, 0, 0, 0, 1, 1}, rules("bar"), 0);
    }
}

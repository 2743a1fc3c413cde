/*
 * Checks ImageFileFilter by name alone: a lower-case .gif and an upper-case .JPG pass, and so does
 * the temporary directory, while .png and a name with no extension are refused.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ImageFileFilterTest {
    @Test
    public void acceptsGifJpgAndDirectoriesOnly() {
        ImageFileFilter filter = new ImageFileFilter();
        assertTrue(filter.accept(new File("digits.gif")));
        assertTrue(filter.accept(new File("digits.JPG")));
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertFalse(filter.accept(new File("digits.png")));
        assertFalse(filter.accept(new File("digits")));
    }
}

/*
 * Tests Closeables.closeFinally, which closes a resource after a body that may have failed, and
 * FileNameUtils.nameWithoutExtension.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

/** closeFinally and nameWithoutExtension, the io helpers. */
public class CloseablesTest {

    /**
     * One shared instance, so the second case can pass the same object as both the close failure
     * and the cause.
     */
    private static final IOException CLOSE_ERROR = new IOException("close failed");
    private static final Closeable FAILING = () -> {
        throw CLOSE_ERROR;
    };

    @Test
    public void closeFailureIsSuppressedIntoTheCauseButNeverIntoItself() {
        IllegalStateException cause = new IllegalStateException("body failed");
        // With a cause, the close failure is added to it as suppressed and not thrown.
        Closeables.closeFinally(FAILING, cause);
        assertArrayEquals(new Throwable[] {CLOSE_ERROR}, cause.getSuppressed());

        // Throwable.addSuppressed rejects an exception suppressing itself, so closeFinally must
        // skip that case and leave nothing suppressed.
        Closeables.closeFinally(() -> {
            throw CLOSE_ERROR;
        }, CLOSE_ERROR);
        assertArrayEquals(new Throwable[0], CLOSE_ERROR.getSuppressed());
    }

    @Test
    public void closeFailureWithoutCausePropagates() {
        try {
            Closeables.closeFinally(FAILING, null);
            fail("close failure was swallowed");
        } catch (Throwable thrown) {
            // Without a cause, the close failure itself is rethrown, the very same instance.
            assertSame(CLOSE_ERROR, thrown);
        }
    }

    @Test
    public void nameWithoutExtensionDropsOnlyTheLastExtension() {
        assertEquals("notes", FileNameUtils.nameWithoutExtension(new File("/tmp/notes.txt")));
        // Only the part after the last dot is dropped: "archive.tar.gz" gives "archive.tar".
        assertEquals("archive.tar", FileNameUtils.nameWithoutExtension(new File("archive.tar.gz")));
        // With no dot the name is kept whole, and the parent path is never part of the result.
        assertEquals("README", FileNameUtils.nameWithoutExtension(new File("/tmp/README")));
    }
}

/*
 * Tests the cursor rules of IndexedIterator through a three-element subclass. next returns the
 * element at the cursor and moves forward, previous moves back and returns that element, and
 * starting positions outside 0 to 3 are refused.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

/** IndexedIterator's cursor, through a subclass over the letters a, b, c. */
public class IndexedIteratorTest {
    private static final class Letters extends IndexedIterator {
        Letters(int position) {
            super(3, position);
        }

        @Override
        protected Object get(int index) {
            // charAt gives a char, boxed to Character, so the assertions compare against char
            // literals rather than strings.
            return "abc".charAt(index);
        }
    }

    @Test
    public void walksForwardThenBack() {
        Letters letters = new Letters(0);
        assertEquals(-1, letters.previousIndex());
        assertEquals('a', letters.next());
        assertEquals('b', letters.next());
        assertEquals('c', letters.next());
        assertFalse(letters.hasNext());
        assertEquals(3, letters.nextIndex());
        // From cursor 3, previous moves to 2 and returns c, then moves to 1 and returns b.
        assertEquals('c', letters.previous());
        assertEquals('b', letters.previous());
        assertEquals(1, letters.nextIndex());
    }

    @Test
    public void boundsAreRefused() {
        assertThrows(IndexOutOfBoundsException.class, () -> new Letters(-1));
        // Position 3, one past the last element, is allowed; 4 is not.
        assertThrows(IndexOutOfBoundsException.class, () -> new Letters(4));
        Letters atEnd = new Letters(3);
        assertThrows(NoSuchElementException.class, atEnd::next);
        assertEquals('c', atEnd.previous());
        assertThrows(NoSuchElementException.class, new Letters(0)::previous);
    }
}

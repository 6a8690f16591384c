/*
 * Bidirectional read-only list iterator that moves a cursor between 0 and size and delegates
 * element access to the subclass's get.
 */
package app.consent;

import java.util.NoSuchElementException;

abstract class IndexedIterator extends ReadOnlyListIterator {
    private final int size;
    private int position;

    protected IndexedIterator(int size, int position) {
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // next returns the element at the cursor and then advances, while previous steps back
        // first: with size 3 and cursor 3, previous returns get(2) and leaves the cursor at 2.
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }

    protected abstract Object get(int index);
}

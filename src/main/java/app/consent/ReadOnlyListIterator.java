package app.consent;

import java.util.ListIterator;

/**
 * A list iterator that refuses add, set and remove.
 */
abstract class ReadOnlyListIterator<E> implements ListIterator<E> {
    /**
     * These methods are final, so subclasses supply only traversal and cannot re-enable changes.
     */
    @Override
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

package app.consent;

final class Preconditions {
    private Preconditions() {
    }

    /**
     * Rejects a position outside 0 to size; size itself is allowed, as the place after the last
     * element.
     */
    static int checkPositionIndex(int index, int size, String name) {
        // The upper bound is inclusive: for size 3, positions 0 to 3 pass and 4 throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(
                    name + " (" + index + ") must be between 0 and " + size);
        }
        return index;
    }
}

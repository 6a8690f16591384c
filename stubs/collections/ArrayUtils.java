// Stand-in for the language runtime's array helpers (collections.ArrayUtils) that
// app.exceptions.SuppressedExceptions calls.
package collections;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The array's only element, or null when it has none or more than one. */
    public static <T> T singleOrNull(T[] array) {
        return array.length == 1 ? array[0] : null;
    }
}

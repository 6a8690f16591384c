// Stand-in for the language runtime's string helpers (text.Strings) that io.FileNameHelper calls.
package text;

public final class Strings {
    private Strings() {
    }

    /** The text before the last delimiter, or valueWhenMissing when the text has none. */
    public static String substringAtLast(String text, char delimiter, String valueWhenMissing) {
        int index = text.lastIndexOf(delimiter);
        return index == -1 ? valueWhenMissing : text.substring(0, index);
    }
}

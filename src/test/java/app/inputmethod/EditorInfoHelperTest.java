/*
 * Checks EditorInfoHelper.setSurroundingText on its pre-API-30 path, where the text and selection
 * go into EditorInfo extras under the EditorInfoCompat key names. The tests cover an ordered and a
 * reversed selection with an offset, password input, and text long enough to be cut to a window
 * around the selection.
 */
package app.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** setSurroundingText's own path, the one taken below API 30. */
@RunWith(RobolectricTestRunner.class)
public class EditorInfoHelperTest {

    private static final String PREFIX = "androidx.core.view.inputmethod.EditorInfoCompat.";

    private int sdk;

    @Before
    public void belowApi30() {
        sdk = Build.VERSION.SDK_INT;
        // Build.VERSION.SDK_INT is final, so reflection forces it to 29 for the helper's version
        // check. restoreSdk puts the real value back so later tests in the same process are
        // unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static EditorInfo editor(int selStart, int selEnd, int inputType) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.initialSelStart = selStart;
        editorInfo.initialSelEnd = selEnd;
        editorInfo.inputType = inputType;
        return editorInfo;
    }

    private static void assertSurrounding(EditorInfo editorInfo, String text, int head, int end) {
        CharSequence surrounding = editorInfo.extras.getCharSequence(PREFIX + "CONTENT_SURROUNDING_TEXT");
        assertEquals(text, surrounding == null ? null : surrounding.toString());
        // Bundle.getInt gives 0 for a missing key, and the password case relies on this.
        assertEquals(head, editorInfo.extras.getInt(PREFIX + "CONTENT_SELECTION_HEAD"));
        assertEquals(end, editorInfo.extras.getInt(PREFIX + "CONTENT_SELECTION_END"));
    }

    @Test
    public void plainAndSwappedSelections() {
        EditorInfo plain = editor(2, 5, InputType.TYPE_CLASS_TEXT);
        EditorInfoHelper.setSurroundingText(plain, "Hello world", 0);
        assertSurrounding(plain, "Hello world", 2, 5);

        EditorInfo swapped = editor(15, 10, InputType.TYPE_CLASS_TEXT);
        EditorInfoHelper.setSurroundingText(swapped, "Hello world", 4);
        // Start 15 and end 10 are put in order as 10 and 15, then the offset 4 is subtracted from
        // each, giving head 6 and end 11.
        assertSurrounding(swapped, "Hello world", 6, 11);
    }

    @Test
    public void passwordTextIsNotExposed() {
        EditorInfo password = editor(2, 5, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditorInfoHelper.setSurroundingText(password, "secret123", 0);
        // No text is stored, and both selection keys read back as 0.
        assertSurrounding(password, null, 0, 0);
    }

    @Test
    public void longTextIsTruncatedAroundTheSelection() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            text.append("0123456789");
        }
        EditorInfo editorInfo = editor(3000, 3010, InputType.TYPE_CLASS_TEXT);
        EditorInfoHelper.setSurroundingText(editorInfo, text, 0);
        // The 5000-character text becomes a 2048-character window from 1370 to 3418: 1630
        // characters before the selection, the 10 selected, and 408 after. The selection is then
        // measured from the window start, so 3000 minus 1370 gives 1630.
        assertSurrounding(editorInfo, text.substring(1370, 3418), 1630, 1640);
    }
}

/*
 * Fills an EditorInfo with the text around the cursor for an input method. On API 30 and later,
 * the platform's setInitialSurroundingSubText does the work. On older versions, the text and the
 * selection, rebased to the start of the given text, are stored in the extras bundle. The stored
 * text is null for invalid offsets or password fields, and is cut to at most 2048 characters
 * around the selection when longer.
 */
package app.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

public abstract class EditorInfoHelper {

    private static final String[] EMPTY_STRINGS = {};

    /**
     * Mode 0 asks whether position holds a low surrogate (second half of a pair) and mode 1
     * whether it holds a high surrogate (first half); any other mode gives false.
     */
    private static boolean isSurrogateAt(CharSequence text, int position, int mode) {
        switch (mode) {
            case 0:
                if (Character.isLowSurrogate(text.charAt(position))) {
                    return true;
                }
                return false;
            case 1:
                if (Character.isHighSurrogate(text.charAt(position))) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private static boolean isPasswordInputType(int inputType) {
        // Only the class and variation bits are compared, so extra flags don't prevent a match;
        // for example, text password plus TYPE_TEXT_FLAG_MULTI_LINE still counts as a password.
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int initSelStart) {
        // Null text fails here, before either the API 30 branch or the fallback runs.
        Preconditions.checkNotNull(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Helper.setSurroundingSubText(editorInfo, text, initSelStart);
            return;
        }
        // initSelStart is the offset of text within the editor content, and subtracting it turns
        // the editor selection into offsets within text, with the smaller end as start. For
        // example, initialSelStart 120, initialSelEnd 110 and initSelStart 100 give 10 and 20.
        int newSelStart = editorInfo.initialSelStart > editorInfo.initialSelEnd ? editorInfo.initialSelEnd - initSelStart : editorInfo.initialSelStart - initSelStart;
        int newSelEnd = editorInfo.initialSelStart > editorInfo.initialSelEnd ? editorInfo.initialSelStart - initSelStart : editorInfo.initialSelEnd - initSelStart;
        int textLen = text.length();
        // A negative offset, or a selection reaching outside text, stores null text with selection
        // 0..0 instead of offsets pointing outside it.
        if (initSelStart < 0 || newSelStart < 0 || newSelEnd > textLen) {
            putSurroundingText(editorInfo, null, 0, 0);
        } else if (isPasswordInputType(editorInfo.inputType)) {
            // Password content is stored as null, the same as an invalid selection.
            putSurroundingText(editorInfo, null, 0, 0);
        } else if (textLen <= 2048) {
            // Text of up to 2048 characters is stored whole.
            putSurroundingText(editorInfo, text, newSelStart, newSelEnd);
        } else {
            putTruncatedSurroundingText(editorInfo, text, newSelStart, newSelEnd);
        }
    }

    /**
     * Treats text as starting at offset 0 of the editor content, so the editor's selection offsets
     * are used unchanged.
     */
    public static void setSurroundingTextFromStart(EditorInfo editorInfo, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Helper.setSurroundingSubText(editorInfo, text, 0);
        } else {
            setSurroundingText(editorInfo, text, 0);
        }
    }

    private static void putSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        // The bundle is created only when absent, so extras already set are kept.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a SpannableStringBuilder, so later edits to the caller's text
        // don't change the stored value; null stays null.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text != null ? new SpannableStringBuilder(text) : null);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd);
    }

    private static void putTruncatedSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        CharSequence subText;
        int selectLen = selEnd - selStart;
        // A selection longer than 1024 characters is left out of the result, and only context
        // before and after it is kept.
        if (selectLen > 1024) {
            selectLen = 0;
        }
        // The budget of 2048 - selectLen is split about 80% before and the rest after, capped by
        // the text available. For example, length 5000 and selection 3000..3010 give budget 2038,
        // before share min(3000, 1630) = 1630 and after min(1990, 408) = 408.
        int afterSelectLen = Math.min(text.length() - selEnd, (2048 - selectLen) - Math.min(selStart, (int) (((double) (2048 - selectLen)) * 0.8d)));
        // Before takes whatever the after part left over, capped by the characters actually before
        // the selection; in the example min(3000, 1630) = 1630.
        int beforeSelLen = Math.min(selStart, (2048 - selectLen) - afterSelectLen);
        int newSelStart = selStart - beforeSelLen;
        int newBeforeSelLen = beforeSelLen;
        // A range starting on the second half of a surrogate pair begins one char later, so no
        // half pair is kept.
        if (isSurrogateAt(text, newSelStart, 0)) {
            newSelStart++;
            newBeforeSelLen--;
        }
        // Likewise, a range ending on the first half of a pair is shortened by one.
        if (isSurrogateAt(text, (selEnd + afterSelectLen) - 1, 1)) {
            afterSelectLen--;
        }
        int newSurroundingTextLen = newBeforeSelLen + selectLen + afterSelectLen;
        // When the selection was dropped, the before and after parts are joined without it;
        // otherwise one contiguous slice covers before, selection and after.
        if (selectLen != selEnd - selStart) {
            subText = TextUtils.concat(text.subSequence(newSelStart, newSelStart + newBeforeSelLen), text.subSequence(selEnd, selEnd + afterSelectLen));
        } else {
            subText = text.subSequence(newSelStart, newSelStart + newSurroundingTextLen);
        }
        // Offsets are relative to subText: the selection starts right after the before part, and
        // head equals end when the selection was dropped.
        putSurroundingText(editorInfo, subText, newBeforeSelLen, newBeforeSelLen + selectLen);
    }

    /**
     * The API 30 method is reached only through this class, behind the SDK checks above.
     */
    private static abstract class Api30Helper {
        static void setSurroundingSubText(EditorInfo editorInfo, CharSequence text, int initSelStart) {
            editorInfo.setInitialSurroundingSubText(text, initSelStart);
        }
    }
}

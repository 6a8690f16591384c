// Stand-in for androidx core's null check (androidx.core.util.e_2) that app.inputmethod.EditorInfoHelper
// calls; hands on to androidx.core.util.Preconditions from the androidx core library.
package androidx.core.util;

public final class e_2 {
    private e_2() {
    }

    public static <T> T d(T value) {
        return Preconditions.checkNotNull(value);
    }
}

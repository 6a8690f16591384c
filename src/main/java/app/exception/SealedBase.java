/*
 * Abstract base for a main coroutine dispatcher with Delay support; the public marker-taking
 * constructor only delegates to the private one.
 */
package app.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class SealedBase extends MainCoroutineDispatcher implements Delay {

    public SealedBase(DefaultConstructorMarker marker) {
        this();
    }

    private SealedBase() {
    }
}

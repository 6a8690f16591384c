/*
 * Declares one suspending action on a CallContext, in Kotlin's continuation-passing form.
 */
package clock;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object invoke(CallContext context, Continuation continuation);
}

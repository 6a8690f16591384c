/*
 * A coroutine exception handler that, on the affected Android versions, forwards a coroutine's
 * uncaught exception to the handler returned by a Thread method looked up by name through
 * reflection. The method is found once, on first use. The result, including a failed lookup, is
 * cached in a volatile field. On other versions, or when no method or handler is found,
 * handleException does nothing.
 */
package app.exception;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/* Passes uncaught exceptions to the thread's uncaught-exception pre-handler, only on API levels 26 and 27. */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds this object until the pre-handler lookup has been done.
    private volatile Object _preHandler = this;

    /**
     * The field's self-reference marks "not looked up yet", because null is a valid cached result
     * meaning no usable method. Concurrent first calls may each do the lookup, but they store
     * equivalent results.
     */
    private Method getPreHandler() {
        Object obj = this._preHandler;
        if (obj == this) {
            Method method = null;
            try {
                Method candidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                // Only a public static method is kept, since it is later invoked with a null
                // receiver.
                if (Modifier.isPublic(candidate.getModifiers()) && Modifier.isStatic(candidate.getModifiers())) {
                    method = candidate;
                }
            } catch (Throwable th) {
            }
            // Null is stored too, so a missing method is not searched for again on later calls.
            this._preHandler = method;
            obj = method;
        }
        return (Method) obj;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Method preHandler;
        boolean isAffectedApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
        if (isAffectedApi && (preHandler = getPreHandler()) != null) {
            Object invoke;
            try {
                invoke = preHandler.invoke(null);
            } catch (ReflectiveOperationException e) {
                // A failed invoke propagates unchanged, without being wrapped.
                throw sneakyThrow(e);
            }
            // A null or non-handler result means the exception is not passed anywhere by this
            // handler.
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) invoke).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public PreHandlerExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key lets a coroutine context lookup of the
        // exception-handler key find this element.
        super(CoroutineExceptionHandler.Key);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the throwable is thrown as
        // is; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

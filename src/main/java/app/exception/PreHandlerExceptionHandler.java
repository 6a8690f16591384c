package app.exception;

import a7.g_2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import s7.g0_2;

/* Passes uncaught exceptions to the thread's uncaught-exception pre-handler, only on API levels 26 and 27. */
public final class PreHandlerExceptionHandler extends a7.a_2 implements g0_2 {
    // Holds this object until the pre-handler lookup has been done.
    private volatile Object _preHandler = this;

    private Method getPreHandler() {
        Object obj = this._preHandler;
        // The object itself marks "not looked up yet". After the first call the field holds the
        // method or null, so a failed lookup is never retried.
        if (obj == this) {
            Method method = null;
            try {
                Method method2 = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // Only a public static method is kept, because it is invoked below with a null
                // receiver.
                if (Modifier.isPublic(method2.getModifiers()) && Modifier.isStatic(method2.getModifiers())) {
                    method = method2;
                }
            } catch (Throwable th) {
            }
            // Concurrent first calls may each do the lookup. Both store the same result.
            this._preHandler = method;
            obj = method;
        }
        return (Method) obj;
    }

    @Override
    public void u(g_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method preHandler;
        boolean isAffectedApi = Build.VERSION.SDK_INT < 26 || 28 <= Build.VERSION.SDK_INT ? false : true;
        if (isAffectedApi && (preHandler = getPreHandler()) != null) {
            Object invoke = preHandler.invoke(null, new Object[0]);
            // A null result, or one that is not a handler, is ignored.
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) invoke).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public PreHandlerExceptionHandler() {
        super(g0_2.l);
    }
}

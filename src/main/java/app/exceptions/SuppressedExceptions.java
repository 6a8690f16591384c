/*
 * Attaches suppressed exceptions through a Throwable.addSuppressed method found by reflection, and
 * supplies a default Random. The method is looked up once, when the nested holder class is first
 * initialized, and addSuppressed does nothing if no match was found.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SuppressedExceptions {
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Any failure here, including the null-parameter checks and errors from the reflective
        // call, is rethrown as is, checked or not.
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressed = SuppressedMethods.addSuppressedMethod;
            if (addSuppressed != null) {
                addSuppressed.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; putting throw in front of it only satisfies the
            // compiler's flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    public Random defaultRandom() {
        // Each call creates a new instance.
        return new PlatformThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method addSuppressed = null;
            for (Method it : throwableMethods) {
                if (!Intrinsics.areEqual(it.getName(), "addSuppressed")) continue;
                Class<?>[] parameterTypes = it.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                // singleOrNull gives null unless the array has exactly one element, so only the
                // overload taking a single Throwable matches.
                if (!Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) continue;
                addSuppressed = it;
                break;
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method it : throwableMethods) {
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    getSuppressed = it;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}

package io;

import app.exceptions.SuppressedExceptions;

import java.io.Closeable;

public abstract class Closeables {

    /**
     * Closes the resource and, if a cause is given, attaches any close failure to it as suppressed
     * instead of replacing it.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            // A null resource is skipped without error.
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        // A close() that rethrows the cause itself leaves the cause as it is.
                        if (closeError != cause) new SuppressedExceptions().addSuppressed(cause, closeError);
                    }
                }
            }
        } catch (Throwable thrown) {
            // A close failure with no prior cause propagates unchanged, even when checked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

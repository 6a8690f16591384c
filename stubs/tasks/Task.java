// Stand-in for the Play services task type (tasks.Task) that the sign-in and Play Games stand-ins hand back.
// A task here is already complete when it is made. As with the service, its listeners are called
// on the main thread after the adding call returns.
package tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task {
    private final Object result;
    private final Exception exception;

    private Task(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static Task forResult(Object result) {
        return new Task(result, null);
    }

    public static Task forException(Exception exception) {
        return new Task(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Object getResult() {
        // Null on failure; Play services throws here instead.
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task addOnCompleteListener(OnCompleteListener listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task addOnCompleteListener(Activity activity, OnCompleteListener listener) {
        // Activity ignored; Play services drops the listener at onStop.
        return addOnCompleteListener(listener);
    }

    public Task addOnSuccessListener(OnSuccessListener listener) {
        if (isSuccessful()) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}

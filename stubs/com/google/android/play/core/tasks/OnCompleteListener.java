// Stand-in for the Play Core task completion listener (com.google.android.play.core.tasks.OnCompleteListener).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

// Stand-in for the Play services task completion listener (tasks.OnCompleteListener).
package tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}

// Stand-in for the Play services task failure listener (tasks.OnFailureListener).
package tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

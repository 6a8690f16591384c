// Stand-in for the Play services task success listener (tasks.OnSuccessListener).
package tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}

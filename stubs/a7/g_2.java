// Stand-in for the coroutine library's context type (a7.g_2) and the key that names an element of
// a context.
package a7;

public interface g_2 {
    interface Key {
    }
}

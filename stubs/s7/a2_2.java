// Stand-in for the coroutine library's base class (s7.a2_2) that app.exception.SealedBase extends.
package s7;

public abstract class a2_2 {
}

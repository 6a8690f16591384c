// Stand-in for the coroutine library's interface (s7.r0_2) that app.exception.SealedBase implements.
package s7;

public interface r0_2 {
}

// Stand-in for the coroutine library's exception handler type (s7.g0_2): its context key l and the
// handler method u, which app.exception.PreHandlerExceptionHandler implements.
package s7;

import a7.g_2;

public interface g0_2 {
    g_2.Key l = new g_2.Key() {
    };

    void u(g_2 context, Throwable exception) throws Exception;
}

// Stand-in for the language runtime's continuation type (coroutines.Continuation) that
// clock.SuspendAction receives.
package coroutines;

public interface Continuation {
}

package clock;

/**
 * The context in which a suspending step is called.
 */
public interface CallContext {
}

// Stand-in for the analytics SDK's deferred dependency (inject.Deferred): a dependency that may
// arrive later. The caller hands one in; the handler runs once the dependency is available.
package inject;

public interface Deferred {
    void whenAvailable(DeferredHandler handler);

    interface DeferredHandler {
        void handle(Provider provider);
    }
}

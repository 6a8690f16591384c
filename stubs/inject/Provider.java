// Stand-in for the analytics SDK's dependency provider (inject.Provider) that inject.Deferred hands on.
package inject;

public interface Provider {
    Object get();
}

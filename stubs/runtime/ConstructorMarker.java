// Stand-in for the language runtime's constructor marker (runtime.ConstructorMarker): a type that
// only selects a constructor and is always passed as null.
package runtime;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}

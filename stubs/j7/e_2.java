// Stand-in for the language runtime's constructor marker (j7.e_2) that app.exception.SealedBase's
// constructor takes; always passed as null.
package j7;

public final class e_2 {
    private e_2() {
    }
}

// Stand-in for the coroutine library's base context element (a7.a_2): an element built from the key
// it is found under.
package a7;

public abstract class a_2 implements g_2 {
    private final g_2.Key key;

    protected a_2(g_2.Key key) {
        this.key = key;
    }

    public g_2.Key getKey() {
        return key;
    }
}

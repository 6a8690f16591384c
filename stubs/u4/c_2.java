package u4;

/**
 * Stand-in for the consent SDK's consent information: whether consent has been recorded, kept in
 * memory.
 */
public final class c_2 {
    private volatile boolean recorded;

    void record() {
        recorded = true;
    }

    public boolean b() {
        return recorded;
    }
}

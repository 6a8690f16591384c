package com.google.android.ump;

/**
 * Stand-in for the consent SDK's consent information: whether consent has been recorded, kept in
 * memory.
 */
public final class ConsentInformation {
    private volatile boolean recorded;

    void record() {
        recorded = true;
    }

    public boolean canRequestAds() {
        return recorded;
    }
}

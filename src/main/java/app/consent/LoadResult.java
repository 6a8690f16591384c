package app.consent;

/**
 * The outcome of one consent load: the consent status that was answered.
 */
final class LoadResult {
    /**
     * Set once at construction, so a result never changes afterwards.
     */
    private final int consentStatus;

    LoadResult(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    int getConsentStatus() {
        return consentStatus;
    }
}

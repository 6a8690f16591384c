package app.consent;

/**
 * Holds the stored consent status; 1 and 3 count as resolved.
 */
public interface ConsentStatusStore {
    /**
     * Any value other than 1 or 3, including 0, counts as unresolved.
     */
    int getConsentStatus();
}

package app.consent;

/**
 * Storage of the consent data; ConsentLoader is handed one and holds it.
 */
public interface ConsentStorage {
}

package app.consent;

/**
 * Loads the consent form; ConsentManager is handed one and holds it.
 */
public interface FormLoader {
}

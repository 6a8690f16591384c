package app.consent;

/**
 * Thrown when a consent load fails.
 */
final class ConsentException extends Exception {
}

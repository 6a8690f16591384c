package u4;

/**
 * Stand-in for the consent SDK's form error.
 */
public final class e_2 {
}

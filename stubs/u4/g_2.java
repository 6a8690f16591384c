package u4;

/**
 * Stand-in for the consent SDK's constructor marker, which DebugSettings' constructor takes.
 */
public final class g_2 {
}

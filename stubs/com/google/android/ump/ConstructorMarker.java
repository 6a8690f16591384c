package com.google.android.ump;

/**
 * Stand-in for the consent SDK's constructor marker, which DebugSettings' constructor takes.
 */
public final class ConstructorMarker {
}

// Stand-in for com.msagecore.DebugFlags, part of the JS ad engine library that the SDK is built on.
package com.msagecore;

public final class DebugFlags {
    /** Set from the system setting msgDBG; turns the engine's logging on. */
    public static boolean enabled = false;
}

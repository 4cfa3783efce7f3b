package com.ralnetia.herobrinjr.brain;

/**
 * How the kid voiced a line.
 */
public enum Channel {
    /** Typed. */
    TEXT,
    /** Spoken aloud. */
    VOICE,
    /** Screamed. */
    SCREAM;

    /** True for every channel except plain text. */
    public boolean spoken() {
        // Both VOICE and SCREAM count as spoken; only TEXT does not.
        return this != TEXT;
    }
}

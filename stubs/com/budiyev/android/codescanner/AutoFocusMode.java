/*
 * Part of the replacement for the CodeScanner library, which no registry here serves.
 */
package com.budiyev.android.codescanner;

/**
 * Only SAFE here; the library also has CONTINUOUS.
 */
public enum AutoFocusMode {
    /** Focuses once each time the preview starts. */
    SAFE
}

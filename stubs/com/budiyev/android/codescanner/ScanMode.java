/*
 * Part of the replacement for the CodeScanner library, which no registry here serves.
 */
package com.budiyev.android.codescanner;

/**
 * Only SINGLE here; the library also has CONTINUOUS and PREVIEW.
 */
public enum ScanMode {
    /** Stops decoding after the first code. */
    SINGLE
}

/*
 * Part of the replacement for the CodeScanner library, which no registry here serves.
 */
package com.budiyev.android.codescanner;

/** Called with each camera failure. */
public interface ErrorCallback {
    void onError(Throwable error);
}

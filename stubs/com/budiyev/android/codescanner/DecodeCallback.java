/*
 * Part of the replacement for the CodeScanner library, which no registry here serves.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Called off the main thread with each decoded code. */
public interface DecodeCallback {
    void onDecoded(Result result);
}

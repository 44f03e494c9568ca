/*
 * Stand-in for the QR scanner library's DecodeCallback (the library is not served). Own code,
 * written from MainActivity's calls; see README.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}

package com.obtebex.piadocas.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request object: Gson turns it into the JSON that each call adds its method_name and keys
 * to, and toBase64 encodes that JSON for the "data" form field.
 */
public class API {

    public static String toBase64(String data) {
        // NO_WRAP keeps the output on one line. The default flags would break it with newlines.
        // For example, "abc" becomes "YWJj".
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

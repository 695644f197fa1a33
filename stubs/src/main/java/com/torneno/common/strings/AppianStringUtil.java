// Stand-in for the platform's string utilities: SHA-256, handed on to Guava.
package com.torneno.common.strings;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public final class AppianStringUtil {
    private AppianStringUtil() {}

    public static String getSha256Hash(String text) {
        return Hashing.sha256().hashString(text, StandardCharsets.UTF_8).toString();
    }
}

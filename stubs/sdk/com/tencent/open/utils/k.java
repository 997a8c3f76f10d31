/*
 * Stand-in for the QQ open SDK's string helper com.tencent.open.utils.k, which no registry serves.
 * Only the member the app calls (through unnamed.StrHelper) is present: i(String) gives the
 * string's UTF-8 bytes (a null string gives no bytes).
 */
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public final class k {

    private k() {
    }

    public static byte[] i(String text) {
        if (text == null) {
            return new byte[0];
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

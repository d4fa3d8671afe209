/*
 * Closes each non-null Closeable in the given order; an IOException from one is printed and the
 * loop goes on, so one failed close never stops the ones after it.
 */
package com.ralsario.lib.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public class CommonCloseUtils {

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Gives null-tolerant equality and hashing that call java.util.Objects from API 19 and use
 * equivalent inline code below it, plus a non-null check with a custom message.
 */
package app.util;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class CompatObjects {

    public static boolean isEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        }
        // Two nulls are equal through ==, and a null a with a non-null b is unequal.
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... objects) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(objects);
        }
        return Arrays.hashCode(objects);
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }
}

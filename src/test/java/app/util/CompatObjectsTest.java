/*
 * Checks the null-tolerant helpers. isEqual treats two nulls as equal and compares by equals
 * rather than identity. hash matches Arrays.hashCode over the same arguments, null included.
 * requireNonNull hands back the very same instance, or throws with the given message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatObjectsTest {

    @Test
    public void nullSafeEqualsHashAndRequireNonNull() {
        assertTrue(CompatObjects.isEqual(null, null));
        assertFalse(CompatObjects.isEqual(null, "a"));
        assertFalse(CompatObjects.isEqual("a", null));
        // A distinct String instance, so a reference comparison would fail here.
        assertTrue(CompatObjects.isEqual("a", new String("a")));

        assertEquals(Arrays.hashCode(new Object[]{"a", null, 3}), CompatObjects.hash("a", null, 3));

        String value = "x";
        assertSame(value, CompatObjects.requireNonNull(value, "unused"));
        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> CompatObjects.requireNonNull(null, "no metal"));
        assertEquals("no metal", thrown.getMessage());
    }
}

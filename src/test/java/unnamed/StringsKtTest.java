/*
 * Checks two Kotlin string helpers called from Java: trim, and equalsOptionalCase with nulls and
 * case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringsKtTest {

    @Test
    public void trimDropsWhitespaceAndSpaceSeparatorsAtBothEnds() {
        // The no-break space at the front counts as space and is trimmed, as are the tab and
        // newline at the end. The inner space stays.
        assertEquals("a b", StringsKt__StringsKt.trim("\u00a0 a b\t\n").toString());
        assertEquals("", StringsKt__StringsKt.trim("   ").toString());
    }

    @Test
    public void equalsOptionalCaseHandlesNullsAndCase() {
        // Two nulls are equal, and null against text never is, whatever the case flag.
        assertTrue(StringsKt__StringsJVMKt.equalsOptionalCase(null, null, false));
        assertFalse(StringsKt__StringsJVMKt.equalsOptionalCase(null, "a", true));
        assertTrue(StringsKt__StringsJVMKt.equalsOptionalCase("Abc", "aBC", true));
        assertFalse(StringsKt__StringsJVMKt.equalsOptionalCase("Abc", "aBC", false));
    }
}

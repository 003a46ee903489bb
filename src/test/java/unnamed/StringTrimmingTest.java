package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringTrimmingTest {

    @Test
    public void trimDropsWhitespaceAndSpaceSeparatorsAtBothEnds() {
        assertEquals("a b", StringTrimming.trim("\u00a0 a b\t\n").toString());
        assertEquals("", StringTrimming.trim("   ").toString());
    }

    @Test
    public void equalsOptionalCaseHandlesNullsAndCase() {
        assertTrue(StringComparison.equalsOptionalCase(null, null, false));
        assertFalse(StringComparison.equalsOptionalCase(null, "a", true));
        assertTrue(StringComparison.equalsOptionalCase("Abc", "aBC", true));
        assertFalse(StringComparison.equalsOptionalCase("Abc", "aBC", false));
    }
}

/*
 * Pins the number rules: a valid number is digits with at most one leading plus, 6 to 20
 * characters long counting the plus, and conversion adds or removes a single plus.
 */
package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilsTest {
    @Test
    public void validNumbersAreDigitsWithOptionalPlusOf6To20Characters() {
        for (String valid : new String[]{"123456", "+12345", "12345678901234567890", "+1234567890123456789"}) {
            assertTrue(valid, PhoneUtils.isValidNumber(valid));
        }
        // Each fails one rule: too short, one character too long, a space or a dash, a doubled or
        // trailing plus, or a lone plus.
        for (String invalid : new String[]{null, "", "12345", "+1234", "123456789012345678901",
                "+12345678901234567890", "123 456", "123-456", "++12345", "12345+", "+"}) {
            assertFalse(invalid, PhoneUtils.isValidNumber(invalid));
        }
    }

    @Test
    public void plusIsAddedForE164AndStrippedForDisplay() {
        assertEquals("+123456", PhoneUtils.toE164("123456"));
        assertEquals("+123456", PhoneUtils.toE164("+123456"));
        assertEquals("", PhoneUtils.toE164(null));
        assertEquals("123456", PhoneUtils.stripPlus("+123456"));
        assertEquals("123456", PhoneUtils.stripPlus("123456"));
        // Only one leading plus is removed.
        assertEquals("+123", PhoneUtils.stripPlus("++123"));
        assertEquals("", PhoneUtils.stripPlus(null));
    }
}

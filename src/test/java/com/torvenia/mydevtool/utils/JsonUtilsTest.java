/*
 * Checks how JsonUtils reads JSON fields: missing keys, JSON null and text that is not a number
 * yield null, 0 or a given default instead of an exception. It also checks which strings
 * checkStringNotNull treats as having content.
 */
package com.torvenia.mydevtool.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void missingNullAndUnreadableValuesFallBack() throws Exception {
        // Fixture: "a" is JSON null, "n" is text that is not a number, and "i" is a number written
        // as a string.
        JSONObject o = new JSONObject("{\"a\":null,\"n\":\"x\",\"s\":\"text\",\"i\":\"7\"}");
        assertNull(JsonUtils.validStringIsNull(o, "a"));
        assertNull(JsonUtils.validStringIsNull(o, "missing"));
        assertEquals("text", JsonUtils.validStringIsNull(o, "s"));
        assertEquals(7, JsonUtils.validIntIsNull(o, "i"));
        assertEquals(0, JsonUtils.validIntIsNull(o, "n"));
        // The three-argument form returns the given default instead of 0.
        assertEquals(-1, JsonUtils.validIntIsNull(o, "a", -1));
        // A null object gives 0L rather than throwing.
        assertEquals(0L, JsonUtils.validLongIsNull(null, "i"));
    }

    @Test
    public void textCountsOnlyWhenItHasContentOtherThanNull() {
        assertFalse(JsonUtils.checkStringNotNull(null));
        assertFalse(JsonUtils.checkStringNotNull("  "));
        // Blank text and the literal word null both count as empty, while "0" counts as content.
        assertFalse(JsonUtils.checkStringNotNull("null"));
        assertTrue(JsonUtils.checkStringNotNull("0"));
    }
}

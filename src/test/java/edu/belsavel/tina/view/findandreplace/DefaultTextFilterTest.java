package edu.belsavel.tina.view.findandreplace;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TinaBooleanField;

import org.junit.jupiter.api.Test;

/** Find stops at a yes/no field only for the text true or false that it holds. */
class DefaultTextFilterTest {

    @Test
    void aBooleanFieldMatchesItsOwnValueOnly() {
        DefaultTextFilter filter = new DefaultTextFilter();
        filter.setFindString("M31");
        assertFalse(filter.matches(new TinaBooleanField(null, "Flag", (Boolean) null)));
        filter.setFindString("true");
        assertTrue(filter.matches(new TinaBooleanField(null, "Flag", true)));
        assertFalse(filter.matches(new TinaBooleanField(null, "Flag", false)));
    }
}

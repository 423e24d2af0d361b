package edu.belsavel.tina.model.fields;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A text field keeps the text it is given, as it is read back from a saved file. */
class TinaCosiStringFieldTest {

    @Test
    void savedTextOfAFieldWithoutDefaultIsReadBackAsItIs() {
        TinaCosiStringField field = new TinaCosiStringField(null, "Comment", false);
        // The saved text contains brackets, and it must come back exactly as written.
        field.setValueFromSerializationString("C[1] and C[2]");
        assertEquals("C[1] and C[2]", field.get());
    }
}

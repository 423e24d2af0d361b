package edu.belsavel.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CSVWriterTest {

    @Test
    void aFieldWithALineBreakIsQuoted() {
        CSVWriter writer = new CSVWriter(false, ',');
        // A line break inside a field forces quotes around it, and the line itself ends with a
        // newline.
        assertEquals("NGC 1,\"first line\nsecond line\"\n",
            writer.getLineFromFieldArray(new String[] {"NGC 1", "first line\nsecond line"}));
    }
}

/*
 * Checks that two batches of lines passed to processLines one right after the other are both
 * handled, in order, by an output processor whose processLine collects each line into a
 * synchronized list.
 */
package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** An exec's output processor handles every batch of lines it is given. */
class OutputProcessorTest {

    @Test
    void twoBatchesInQuickSuccessionAreBothProcessed() throws Exception {
        List<String> processed = Collections.synchronizedList(new ArrayList<>());
        // The anonymous subclass overrides the package-private processLine to record each line.
        OutputProcessor processor = new OutputProcessor() {
            void processLine(String aLine) {
                processed.add(aLine);
            }
        };
        // Both batches are given with a null first argument and a one-line Vector each.
        processor.processLines(null, new Vector<>(List.of("first")));
        processor.processLines(null, new Vector<>(List.of("second")));
        // Waits up to 50 × 100 ms = 5 s for two lines to arrive.
        for (int i = 0; i < 50 && processed.size() < 2; i++) {
            Thread.sleep(100);
        }
        // An extra 200 ms lets a late duplicate line show up before the exact-list check.
        Thread.sleep(200);
        assertEquals(List.of("first", "second"), processed);
    }
}

package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlackboardIntegerTest {

    @Test
    void aRefusedStringLeavesTheEventLockFree(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("board.xml");
        Files.writeString(file, "<blackboard>\n"
            + "  <parameter><Class>edu.belsavel.util.BlackboardInteger</Class><Name>n</Name></parameter>\n"
            + "</blackboard>\n");
        Blackboard board = new Blackboard(file.toString());
        int[] completions = new int[1];
        board.addCompletionEventListener(ev -> completions[0]++);

        // "2.5" is not an integer, so the integer parameter refuses it.
        assertThrows(NumberFormatException.class,
            () -> board.getLocation("n").setValue(ScalarIndex.INSTANCE, (Object) "2.5"));
        // Had the refused set left the event lock held, this set would raise no completion event,
        // yet exactly one is expected.
        board.setValue("n", 3.0);
        assertEquals(3, board.getInt("n"));
        assertEquals(1, completions[0]);
    }
}

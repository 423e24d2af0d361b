package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterCalculatorTest {

    private static final String BOARD =
        "<blackboard>\n"
        + "  <parameter><Class>edu.belsavel.util.BlackboardDouble</Class><Name>x</Name></parameter>\n"
        + "  <parameter><Class>edu.belsavel.util.BlackboardDouble</Class><Name>y</Name>\n"
        + "    <Calculator><Class>edu.belsavel.util.ParameterCalculator</Class>\n"
        + "      <Expression>2 * (x + 1)^2 - min(x, 3) / 2</Expression></Calculator></parameter>\n"
        + "  <parameter><Class>edu.belsavel.util.BlackboardString</Class><Name>mode</Name></parameter>\n"
        + "  <parameter><Class>edu.belsavel.util.BlackboardString</Class><Name>label</Name>\n"
        + "    <Calculator><Class>edu.belsavel.util.StringExpressionCalculator</Class>\n"
        + "      <Expression>choose(mode, 'fast', 'quick', 'slow') + ' run'</Expression></Calculator></parameter>\n"
        + "</blackboard>\n";

    @Test
    void calculatedParametersFollowTheValuesTheyUse(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("board.xml");
        Files.writeString(file, BOARD);
        Blackboard board = new Blackboard(file.toString());

        board.setValue("x", 1.0);
        // With x = 1: 2*(1+1)^2 - min(1,3)/2 = 8 - 0.5 = 7.5.
        assertEquals(2 * 4 - 0.5, board.getDouble("y"), 1e-12);
        board.setValue("x", 4.0);
        // With x = 4: 2*25 - min(4,3)/2 = 50 - 1.5 = 48.5. y follows x without ever being set
        // itself.
        assertEquals(2 * 25 - 1.5, board.getDouble("y"), 1e-12);

        board.setValue("mode", "fast");
        // choose maps "fast" to "quick" and anything else to the last argument, "slow".
        assertEquals("quick run", board.getString("label"));
        board.setValue("mode", "careful");
        assertEquals("slow run", board.getString("label"));
    }

    @Test
    void aNegativeNumberRaisedToAPowerIsTheNegatedPower(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("board.xml");
        Files.writeString(file, "<blackboard>\n"
            + "  <parameter><Class>edu.belsavel.util.BlackboardDouble</Class><Name>x</Name></parameter>\n"
            + "  <parameter><Class>edu.belsavel.util.BlackboardDouble</Class><Name>y</Name>\n"
            + "    <Calculator><Class>edu.belsavel.util.ParameterCalculator</Class>\n"
            + "      <Expression>-2^2 + x</Expression></Calculator></parameter>\n"
            + "</blackboard>\n");
        Blackboard board = new Blackboard(file.toString());

        board.setValue("x", 1.0);
        // -2^2 is read as -(2^2) = -4, not (-2)^2 = 4, so y = -4 + 1 = -3.
        assertEquals(-3.0, board.getDouble("y"), 1e-12);
    }
}

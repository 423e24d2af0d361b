package gov.nasa.gsfc.volt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Date and time fields show a date in UTC while the program runs in another zone, and give it back. */
class DateTimeContainerTest {

    @Test
    void showsUtcFieldsAndReadsThemBack() {
        TimeZone saved = TimeZone.getDefault();
        // A zone behind UTC, so fields shown in local time would differ from the expected UTC
        // text.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DateTimeContainer container = new DateTimeContainer();

            container.setDate(Date.from(Instant.parse("2020-01-15T12:00:00Z")));
            assertEquals("2020-01-15", container.getDateField().getText());
            assertEquals("12:00:00", container.getTimeField().getText());

            // 22:30 on June 30 in New York (summer time) is already July 1 in UTC.
            Instant evening = Instant.parse("2020-07-01T02:30:00Z");
            container.setDate(Date.from(evening));
            assertEquals("2020-07-01", container.getDateField().getText());
            assertEquals("02:30:00", container.getTimeField().getText());
            // Truncated to seconds, as the fields show no fraction of a second.
            assertEquals(evening, container.getDate().toInstant().truncatedTo(ChronoUnit.SECONDS));
        } finally {
            // The default zone is JVM-wide; restored so other tests run in their own.
            TimeZone.setDefault(saved);
        }
    }
}

package edu.belsavel.schedulability.view;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The overview picks a scale unit for its range when the range changes.
 */
class StOverViewTest {

    @Test
    void rangeChangeReturnsForARangeShorterThanThreeMinutes() {
        StSchedOverView view = new StSchedOverView(); // default range of 100 ms
        // The call runs in another thread and is abandoned after 10 s, so a loop that never ends
        // fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> view.rangeChanged(null));
    }
}

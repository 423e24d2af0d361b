package edu.belsavel.schedulability.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import edu.belsavel.visitplanner.view.text.VpTextView;

import java.time.Duration;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The overview picks a scale unit for its range when the range changes; the text views can be shown
 * before their data is set.
 */
class StOverViewTest {

    @Test
    void rangeChangeReturnsForARangeShorterThanThreeMinutes() {
        StSchedOverView view = new StSchedOverView(); // default range of 100 ms
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> view.rangeChanged(null));
    }

    @Test
    void textViewWithoutDataShowsAnEmptyText() {
        assertEquals("", ((JTextArea) new StTextView().getViewComponent()).getText());
    }

    @Test
    void visitPlannerTextViewWithoutDataShowsAnEmptyText() {
        assertEquals("", ((JTextArea) new VpTextView().getViewComponent()).getText());
    }
}

package edu.belsavel.schedulability.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.nasa.gsfc.volt.vis.ScrollView;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

/** The schedulability range model and the VOLT scroll view follow each other. */
class StDefaultRangeModelScrollTest {

    @Test
    void scrollingMovesTheWindowAndTheWindowMovesTheBar() {
        StDefaultRangeModel model = new StDefaultRangeModel();
        model.setRange(0L, 1000L, 0L, 100L);
        ScrollView view = new ScrollView();
        view.setRangeModel(model);
        JScrollBar bar = (JScrollBar) view.getComponent(0);

        bar.setValue(bar.getMaximum() / 2);
        assertEquals(500L, model.getStart());
        assertEquals(100L, model.getExtent());

        model.setStart(200L);
        assertEquals(bar.getMaximum() / 5, bar.getValue());
        assertEquals(bar.getMaximum() / 10, bar.getVisibleAmount());
    }
}

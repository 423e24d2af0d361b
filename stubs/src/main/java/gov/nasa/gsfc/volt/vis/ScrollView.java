/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a horizontal scroll bar that moves a range model's window across its range. */
package gov.nasa.gsfc.volt.vis;

import gov.nasa.gsfc.volt.event.RangeModelEvent;

import java.awt.BorderLayout;

import javax.swing.JScrollBar;

public class ScrollView extends AbstractRangeView {
    private static final long serialVersionUID = 1L;
    /** Scroll bar units across the whole range. */
    private static final int STEPS = 10000;

    private final JScrollBar fBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, STEPS, 0, STEPS);
    private boolean fUpdating = false;

    public ScrollView() {
        super(null);
        setLayout(new BorderLayout());
        add(fBar, BorderLayout.CENTER);
        fBar.addAdjustmentListener(e -> {
            RangeModel model = getRangeModel();
            if (!fUpdating && model != null) {
                model.setStart(model.getMinimum() + Math.round((double) fBar.getValue() * span(model) / STEPS));
            }
        });
    }

    private static long span(RangeModel model) {
        return Math.max(1, model.getMaximum() - model.getMinimum());
    }

    @Override
    public void setRangeModel(RangeModel rangeModel) {
        super.setRangeModel(rangeModel);
        rangeChanged(null);
    }

    /** Sets the bar from the model's window. */
    @Override
    public void rangeChanged(RangeModelEvent event) {
        RangeModel model = getRangeModel();
        if (model == null || fBar == null) {
            return;
        }
        int extent = (int) Math.min(STEPS, Math.round((double) model.getExtent() * STEPS / span(model)));
        int value = (int) Math.round((double) (model.getStart() - model.getMinimum()) * STEPS / span(model));
        fUpdating = true;
        try {
            fBar.setValues(Math.max(0, Math.min(value, STEPS - extent)), extent, 0, STEPS);
            fBar.setBlockIncrement(Math.max(1, extent));
        } finally {
            fUpdating = false;
        }
    }
}

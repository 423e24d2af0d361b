/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a view of a range model. It listens to its model and repaints when the window moves;
 * subclasses may do more in rangeChanged. */
package gov.nasa.gsfc.volt.vis;

import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.event.RangeModelListener;

public abstract class AbstractRangeView extends VoltView implements RangeModelListener {
    private static final long serialVersionUID = 1L;

    private RangeModel fRangeModel;

    protected AbstractRangeView(RangeModel rangeModel) {
        setRangeModel(rangeModel);
    }

    public RangeModel getRangeModel() {
        return fRangeModel;
    }

    public void setRangeModel(RangeModel rangeModel) {
        if (fRangeModel != null) {
            fRangeModel.removeRangeModelListener(this);
        }
        fRangeModel = rangeModel;
        if (fRangeModel != null) {
            fRangeModel.addRangeModelListener(this);
        }
    }

    @Override
    public void rangeChanged(RangeModelEvent event) {
        repaint();
    }
}

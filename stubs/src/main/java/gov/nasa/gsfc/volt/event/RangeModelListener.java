/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry). */
package gov.nasa.gsfc.volt.event;

import java.util.EventListener;

public interface RangeModelListener extends EventListener {
    void rangeChanged(RangeModelEvent event);
}

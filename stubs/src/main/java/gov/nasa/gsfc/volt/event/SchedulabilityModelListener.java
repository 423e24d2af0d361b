/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry). */
package gov.nasa.gsfc.volt.event;

import java.util.EventListener;

public interface SchedulabilityModelListener extends EventListener {
    void modelChanged(SchedulabilityModelEvent event);
}

/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry): a change of a schedulability model, with the model's own event number. */
package gov.nasa.gsfc.volt.event;

import java.util.EventObject;

public class SchedulabilityModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int fEventType;

    public SchedulabilityModelEvent(Object source, int eventType) {
        super(source);
        fEventType = eventType;
    }

    public int getEventType() {
        return fEventType;
    }
}

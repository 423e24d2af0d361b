/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry): a change of a range model's start, extent or bounds. */
package gov.nasa.gsfc.volt.event;

import java.util.EventObject;

public class RangeModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int fType;

    public RangeModelEvent(Object source, int type) {
        super(source);
        fType = type;
    }

    public int getType() {
        return fType;
    }
}

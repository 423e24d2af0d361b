/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry): a change of a selection model. */
package gov.nasa.gsfc.volt.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public static final String SELECTION_CHANGED = "SelectionChanged";
    public static final String ALL_CLEARED = "AllCleared";

    private final String fType;

    public SelectionEvent(Object source, String type) {
        super(source);
        fType = type;
    }

    /** SELECTION_CHANGED or ALL_CLEARED. */
    public String getType() {
        return fType;
    }
}

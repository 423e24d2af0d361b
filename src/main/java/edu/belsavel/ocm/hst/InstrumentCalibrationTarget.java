/*
 * Calibration target for an instrument, named by the attribute "Calibration_Target", that also
 * reads from its XML whether the target is external or internal.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

import org.jdom.Element;

public class InstrumentCalibrationTarget extends InstrumentBasedObject {

    protected static String fAttributeName = "Calibration_Target".intern();

    private boolean fExternal = false;

    public boolean isExternal() {
        return fExternal;
    }

    public boolean isInternal() {
        return !fExternal;
    }

    public void setExternal(boolean external) {
        this.fExternal = external;
    }

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }

    public void initFromDom(Element element) {
        super.initFromDom(element);

        // Only the exact text "1" makes the target external, and any other text makes it internal.
        // A missing External child keeps the current value, which is false by default.
        String tmp = element.getChildText("External");
        if (tmp != null) {
            setExternal(tmp.equals("1"));
        }
    }
}

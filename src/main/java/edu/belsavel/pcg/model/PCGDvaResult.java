/*
 * Holds either the Dva windows or a PCGDiagnostic, as two separate elements written dva first,
 * then diagnostic. Nothing here stops both, or neither, from being set.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The differential velocity aberration components of a pointing, as orientation windows, or the
 * diagnostic saying why they could not be computed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDvaResult", propOrder = {
    "dva",
    "diagnostic"
})
public class PCGDvaResult {

    // This field has no @XmlElement, so its element name defaults to the field name, dva. The same
    // holds for diagnostic.
    protected Dva dva;
    protected PCGDiagnostic diagnostic;

    public Dva getDva() {
        return dva;
    }

    public void setDva(Dva value) {
        this.dva = value;
    }

    public PCGDiagnostic getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(PCGDiagnostic value) {
        this.diagnostic = value;
    }

    /**
     * The orientation windows of the components.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PCGDva", propOrder = {
        "window"
    })
    public static class Dva {

        // Also unannotated, so each element is named window. The list is created on first call, so
        // it is never null, and windows are added through the returned list.
        protected List<PCGOrientationWindow> window;

        public List<PCGOrientationWindow> getWindow() {
            if (window == null) {
                window = new ArrayList<PCGOrientationWindow>();
            }
            return this.window;
        }
    }
}

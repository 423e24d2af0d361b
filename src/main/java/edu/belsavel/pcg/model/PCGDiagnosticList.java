/*
 * Gathers the repeated diagnostic elements into one list of PCGDiagnostic messages, kept in
 * document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGDiagnosticList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDiagnosticList", propOrder = {
    "diagnostic"
})
public class PCGDiagnosticList {

    @XmlElement(name = "diagnostic")
    protected List<PCGDiagnostic> diagnostic;

    /**
     * The live list of diagnostic entries; add to it to add entries.
     */
    public List<PCGDiagnostic> getDiagnostic() {
        // Never returns null: the list is made on first use. Since no setter exists, new messages
        // are added by appending to it.
        if (diagnostic == null) {
            diagnostic = new ArrayList<PCGDiagnostic>();
        }
        return this.diagnostic;
    }
}

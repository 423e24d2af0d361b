/*
 * Same record as the base class, stored under a Phase2SubmissionData root with a
 * Phase2DiagnosticJustification child element.
 */
package edu.belsavel.apt;

import edu.belsavel.util.jdombinding.JdomBinding;

public class Phase2SubmissionData extends SubmissionData implements JdomBinding {

    public static final String XMLNAME = "Phase2SubmissionData";

    public String getXMLTag() {
        return XMLNAME;
    }

    public String getDiagnosticJustificationXMLTag() {
        return "Phase2DiagnosticJustification";
    }
}

/*
 * Supplies the XML names for a plain submission record: SubmissionData for the root,
 * DiagnosticJustification for its justification child.
 */
package edu.belsavel.apt;

import edu.belsavel.util.jdombinding.JdomBinding;

public class Phase1SubmissionData extends SubmissionData implements JdomBinding {

    public static final String XMLNAME = "SubmissionData";

    public String getXMLTag() {
        return XMLNAME;
    }

    public String getDiagnosticJustificationXMLTag() {
        return "DiagnosticJustification";
    }
}

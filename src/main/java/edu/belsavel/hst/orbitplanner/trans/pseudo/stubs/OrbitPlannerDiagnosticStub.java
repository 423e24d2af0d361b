/*
 * Forwards the diagnostic's type, text, explanation and severity to the remote object, one request
 * per setter, on top of the member calls it inherits.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;

public class OrbitPlannerDiagnosticStub extends OrbitMemberStub implements OrbitPlannerDiagnostic {
    
    public OrbitPlannerDiagnosticStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
    public void setType(java.lang.String type) {
        sendRequest("setType", new Object[] { type }, new String[] { "String" });
    }
    public void setText(java.lang.String text) {
        sendRequest("setText", new Object[] { text }, new String[] { "String" });
    }
    public void setExplanation(java.lang.String explanation) {
        sendRequest("setExplanation", new Object[] { explanation }, new String[] { "String" });
    }
    /**
     * The severity is boxed and tagged "int", while the three string setters tag their argument
     * "String" and put a null argument into the array unchanged.
     */
    public void setSeverity(int severity) {
        sendRequest("setSeverity", new Object[] { Integer.valueOf(severity) }, new String[] { "int" });
    }
}

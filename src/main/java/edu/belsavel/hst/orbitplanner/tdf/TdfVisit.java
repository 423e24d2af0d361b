/*
 * Represents one visit form from TDF text, keyed by its :visit-number string, and passes changed
 * properties to a VisitSpec. Scheduling properties map to the sr-prefixed setters, several
 * recognised names are accepted without sending anything, and unknown names are only logged.
 * appliesToVisit lets callers pick the form for a given visit number.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfVisit extends TdfForm {

    public TdfVisit(final LispList aTdfText, final TransClient aTransClient) {
        super(aTdfText, aTransClient);
    }

    public String computeKey() {
        return getProperty(":visit-number").stringVal();
    }

    public Object computeTransObject() {
        return null;
    }

    public void sendChangedProperty(final String aPropertyName) {
        LispToken value = getProperty(aPropertyName);
        VisitSpec tos = (VisitSpec) transObject;

        // Without a VisitSpec, the update is only logged as what would have been sent, and no
        // setter runs.
        if (tos == null) {
            TdfProcessor.verbosePrintln("Would send property <" + aPropertyName + "> with value <"
                    + value + "> to VisitSpec " + key + ".");
        } else {
            // TODO: These should be made into constants somewhere
            TdfProcessor.verbosePrintln("Dispatching VisitSpec property: " + aPropertyName);
            if (aPropertyName.equals(":visit-number")) {
                tos.visitNumber(value.stringVal());
            } else if (aPropertyName.equals(":pcs-mode")) { // scheduleability requirements
                tos.srPCSMode(value.stringVal());
            } else if (aPropertyName.equals(":drop-to-gyro")) { // scheduleability (make another LispToken???) : these are strings, stringVal()?
            } else if (aPropertyName.equals(":drop-to-gyro-no-reacq")) { // scheduleability (make another LispToken???) : these are strings, stringVal()?
            } else if (aPropertyName.equals(":parallel")) { // scheduleability (make another LispToken???)
            } else if (aPropertyName.equals(":same-orient?")) { // scheduleability
                // The flag becomes true whenever the token yields a non-null string, so it records
                // that a value is present rather than what the value says.
                tos.srSameOrient(value.stringVal() != null);
            } else if (aPropertyName.equals(":orient-from?")) { // scheduleability
                tos.srOrientFrom(value.stringVal() != null); // value is a string
            } else if (aPropertyName.equals(":orient-ranges")) { // scheduleability
            // not transmitted
            } else if (aPropertyName.equals(":cvz?")) { // scheduleability
            // not transmitted
            } else if (aPropertyName.equals(":schedulability")) { // scheduleability
                // :schedulability feeds the visibility-percentage setter. It and
                // :visibility-interval go through anyVal with the shared TransClient.sStaticOrb
                // rather than being sent as plain strings.
                tos.srVisibilityPercentage(value.anyVal(TransClient.sStaticOrb));
            } else if (aPropertyName.equals(":visibility-interval")) { // scheduleability
                tos.srVisibilityInterval(value.anyVal(TransClient.sStaticOrb));
            } else if (aPropertyName.equals(":sr-no-track")) { // scheduleability
            // not transmitted
            } else {
                TdfProcessor.verbosePrintln("Doing nothing for changed VisitSpec property: " + aPropertyName);
            }
        }
    }

    public boolean appliesToVisit(final String aVisitNumber) {
        // Exact, case-sensitive comparison of the stored visit number with the argument; for
        // example, "01" does not match "1".
        return getProperty(":visit-number").stringVal().equals(aVisitNumber);
    }

}

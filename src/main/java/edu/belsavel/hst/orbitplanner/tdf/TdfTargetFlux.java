/*
 * Represents one target-flux form from TDF text and passes its changed properties to a
 * TargetFluxSpec. The key joins the :targname and :fluxnum values. sendChangedProperty either logs
 * the would-be update when no spec object is held, or calls the setter that matches the property
 * name.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfTargetFlux extends TdfForm {

    public TdfTargetFlux(final LispList aTdfText, final TransClient aTransClient) {
        super(aTdfText, aTransClient);
    }

    /**
     * Joins the two key parts with a double colon; for example, targname NGC1 and fluxnum 2 give
     * NGC1::2.
     */
    public String computeKey() {
        String targName = getProperty(":targname").stringVal();
        String fluxNum = getProperty(":fluxnum").stringVal();
        return targName + "::" + fluxNum;
    }

    public Object computeTransObject() {
        return null;
    }

    public void sendChangedProperty(final String aPropertyName) {
        LispToken value = getProperty(aPropertyName);
        TargetFluxSpec tos = (TargetFluxSpec) transObject;

        // With no spec object attached, nothing is sent; the change is only reported through the
        // verbose log.
        if (tos == null) {
            TdfProcessor.verbosePrintln("Would send property <" + aPropertyName + "> with value <"
                    + value + "> to TargetFluxSpec " + key + ".");
        } else {
            // TODO: These should be made into constants somewhere
            TdfProcessor.verbosePrintln("Dispatching TargetFluxSpec property: " + aPropertyName);
            // Names are matched exactly, leading colon included. Any name outside this chain falls
            // through to the final log message and is otherwise ignored.
            if (aPropertyName.equals(":type")) {
                tos.type(value.stringVal());
            } else if (aPropertyName.equals(":targname")) {
                // This is part of the key: {targname}::{fluxnum}
            } else if (aPropertyName.equals(":d-val")) {
                tos.dVal(value.anyVal(TransClient.sStaticOrb));
            } else if (aPropertyName.equals(":uncertainty-val")) {
                tos.uncertaintyVal(value.anyVal(TransClient.sStaticOrb));
            } else if (aPropertyName.equals(":bands")) {
                tos.bands(value.stringSeqVal());
            } else if (aPropertyName.equals(":wavelength")) {
                tos.wavelength(value.anyVal(TransClient.sStaticOrb));
            } else if (aPropertyName.equals(":char-val")) {
                tos.charVal(value.stringVal());
            } else {
                TdfProcessor.verbosePrintln("Doing nothing for changed TargetFluxSpec property: " + aPropertyName);
            }
        }
    }

}

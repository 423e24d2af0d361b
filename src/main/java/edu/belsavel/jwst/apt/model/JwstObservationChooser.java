/*
 * A selection field that offers JwstObservation values computed by the supplied calculator, sorts
 * them with the given comparator and stores each choice as a label-or-number UID. When a stored
 * string no longer resolves to an observation, it retries the lookup using the number UID alone.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Comparator;

public class JwstObservationChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<JwstObservation> {

    public JwstObservationChooser(TinaDocumentElement parent, String uiLabel, boolean requireSelection, Comparator<? super JwstObservation> legalValueComparator, Calculator<Collection<? extends JwstObservation>> possibleValueCalculator) {
        // Values are saved and restored as strings built by LABEL_OR_NUMBER_UID_GENERATOR, so that
        // generator and the number generator used below have to identify the same observations.
        super(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<JwstObservation>builder(parent, uiLabel, requireSelection).setUIdGenerator(JwstObservation.LABEL_OR_NUMBER_UID_GENERATOR).setComparator(legalValueComparator), possibleValueCalculator, 10);
        Cosi.completeInitialization(this, JwstObservationChooser.class);
    }

    @Override
    protected JwstObservation stringToValue(String aValue) throws TinaCosiField.BrokenLinkException {
        // The number-only lookup runs only when the default lookup throws BrokenLinkException.
        // Whatever findMatchInLegalValues then returns or throws becomes this method's outcome.
        try {
            return super.stringToValue(aValue);
        } catch (TinaCosiField.BrokenLinkException ble) {
            // Fall back to matching the observation by its number
            return findMatchInLegalValues(aValue, JwstObservation.NUMBER_UID_GENERATOR);
        }
    }

}

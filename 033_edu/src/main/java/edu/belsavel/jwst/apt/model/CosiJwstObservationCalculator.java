package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Vector;

/**
 * A {@link Calculator} that calculates a value (a list of {@link JwstObservation}s) based on the
 * Proposal Specification of the parent object (ie: the {@code fElement} being passed into the constructor)
 *
 * By default, it excludes 'None' and includes all {@link JwstObservation}s regardless of deactivation state
 */
public class CosiJwstObservationCalculator implements Calculator<Collection<? extends JwstObservation>> {

    /**
     * The same element is shared, not copied, by every variant made with the with... methods.
     */
    private final TinaDocumentElement fElement;

    /**
     * Care must be taken not to create cyclic dependencies when using this calculator.
     *
     * @param aElement
     */
    public CosiJwstObservationCalculator(TinaDocumentElement aElement) {
        // By default there is no null entry, and neither the enclosing observations nor a field's
        // observation is removed.
        fElement = aElement;
        fAllowNone = false;
        fExcludeThis = false;
        fExcludeField = null;
    }

    /**
     * Returns a partial deep copy of this calculator that includes 'None'.
     * (Note that this does not actually make a full deep copy since {@link #fElement} is deliberately<br>
     * shared between the two objects.)
     */
    public CosiJwstObservationCalculator withNoneAllowed() {
        return new CosiJwstObservationCalculator(fElement, true, fExcludeThis, fExcludeField);
    }

    /**
     * Returns a copy that also removes every JwstObservation ancestor of fElement from the result.
     */
    public CosiJwstObservationCalculator withThisExcluded() {
        return new CosiJwstObservationCalculator(fElement, fAllowNone, true, fExcludeField);
    }

    /**
     * Returns a copy that also removes the observation the given field holds. The field is read on
     * each calculate call, so later changes to it take effect.
     */
    public CosiJwstObservationCalculator withObservationExcluded(final CosiTinaField<JwstObservation> aExcludeField) {
        return new CosiJwstObservationCalculator(fElement, fAllowNone, fExcludeThis, aExcludeField);
    }

    private final boolean fAllowNone;
    private final boolean fExcludeThis;
    private final CosiTinaField<JwstObservation> fExcludeField;

    protected CosiJwstObservationCalculator(TinaDocumentElement aElement, boolean aAllowNone, boolean aExcludeThis, CosiTinaField<JwstObservation> aExcludeField) {
        fElement = aElement;
        fAllowNone = aAllowNone;
        fExcludeThis = aExcludeThis;
        fExcludeField = aExcludeField;
    }


    /**
     * Returns a fresh Vector on each call. When allowed, null is added first and stays even if
     * fElement or its document is null. The exclusions apply only when a document is attached.
     */
    @Override
    public Collection<JwstObservation> calculate() {
        Collection<JwstObservation> retval = new Vector<JwstObservation>();

        if (fAllowNone) {
            retval.add(null);
        }

        if (fElement == null) {
            return retval;
        }

        JwstProposalSpecification tinaDocument = (JwstProposalSpecification) fElement.getTinaDocument();

        if (tinaDocument != null) {
            retval.addAll(tinaDocument.getDataRequestFolder().getObservations());

            if (fExcludeThis) {
                retval.removeAll(fElement.<JwstObservation>getAncestors(JwstObservation.class));
            }

            if (fExcludeField != null && fExcludeField.get() != null) {
                // Collection.remove drops only the first matching entry; removeAll above drops
                // every occurrence.
                retval.remove(fExcludeField.get());
            }
        }
        return retval;
    }
}

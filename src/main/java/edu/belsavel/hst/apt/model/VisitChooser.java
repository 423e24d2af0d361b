/*
 * A selection field whose legal values are the visits of the enclosing proposal document, minus
 * the visit that contains the field. Choices are identified by short name and ordered by visit
 * number. A CoSI constraint recomputes the legal list, and Cosi.completeInitialization runs after
 * the builder-based super constructor.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.ArrayList;

/**
 * Field for choosing one of the proposal's visits.
 */
public class VisitChooser extends CosiConstrainedSelection<VisitSpecification> {

    /**
     * Selections are keyed by each visit's short name.
     */
    private static final UIdGenerator<VisitSpecification> UID_GENERATOR = new UIdGenerator<VisitSpecification>() {
        @Override
        public String generateUID(VisitSpecification visit) {
            return visit.getShortName();
        }
    };

    public VisitChooser(final TinaDocumentElement container, final String name) {
        super(CosiConstrainedSelection.<VisitSpecification>builder(container, name, false)
                .setUIdGenerator(UID_GENERATOR)
                .setComparator(VisitSpecification.COMPARE_BY_VISIT_NUMBER));

        Cosi.completeInitialization(this, VisitChooser.class);

    }

    public String getSelectionUID() {
        return getValueAsString();
    }


    /**
     * Walks up the parent chain from the container to the nearest VisitSpecification; for a field
     * inside visit 3, visit 3 is dropped from the legal list so it cannot choose itself.
     */
    @CosiConstraint(priority = 10)
    private void refreshLegalValuesConstraint() {
        Visits visits = getVisitsContainer();
        if (visits != null) {
            setLegalValues(visits.getVisits());

            // A visit may not be chosen from within itself, so remove the containing visit.
            TinaDocumentElement te = this.getContainer();
            VisitSpecification containingVisit = null;
            while (te != null && containingVisit == null){
                if (te instanceof VisitSpecification){
                    containingVisit = (VisitSpecification)te;
                }
                te = te.getParent();
            }
            if (containingVisit != null) {
                fLegalValues.remove(containingVisit);
            }
        } else {
            // With no container or no document there are no legal visits.
            setLegalValues(new ArrayList<VisitSpecification>());
        }
    }

    @Override
    protected TinaCosiField.BrokenLinkException makeExceptionForUnfoundString(String aVisitName) {
        // An unmatched visit name becomes a broken-link exception carrying the HST-specific
        // message.
        return makeBrokenLinkException(HstDiagnosticText.VISIT_CHOOSER_BROKEN_LINK, aVisitName);
    }


    protected Visits getVisitsContainer() {
        Visits visits = null;
        if (this.getContainer() != null) {
            // The document is cast to HstProposalSpecification, so the field expects to sit in an
            // HST proposal.
            final HstProposalSpecification doc = (HstProposalSpecification) this.getContainer().getTinaDocument();
            if (doc != null) {
                visits = doc.getVisits();
            }
        }
        return visits;
    }

}

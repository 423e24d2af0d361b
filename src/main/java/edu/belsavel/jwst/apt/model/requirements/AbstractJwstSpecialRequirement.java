/*
 * Base class for JWST special requirements. It marks each instance as embedded when built and
 * keeps an implicit flag. It finds its owning observation through the parent chain and formats
 * observation numbers for display. A CoSI constraint reports an error when the concrete class is
 * access-restricted and not allowed. Requirements inside a special-requirement container belong to
 * the observation above that container, while those in a link container have no observation.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom2.Element;

public abstract class AbstractJwstSpecialRequirement
        extends AbstractSpecialRequirement
        implements JwstSpecialRequirement {

    public AbstractJwstSpecialRequirement(){

        setEmbedded(true);
        Cosi.completeInitialization(this, AbstractJwstSpecialRequirement.class);
    }

    public JwstObservation getObservation() {
        // Walks up two levels only from a special-requirement container. The asserts check the
        // expected parents only when assertions are enabled; otherwise an unexpected grandparent
        // type fails at the cast.
        TinaDocumentElement parent = getParent();
        if (parent instanceof JwstSpecialRequirementContainer) {

            TinaDocumentElement grandparent = parent.getParent();
            assert ((grandparent == null) || (grandparent instanceof JwstObservation));

            return (JwstObservation) grandparent;
        } else {

            assert ((parent == null) || (parent instanceof JwstLinkContainer));

            return null;
        }
    }

    /**
     * Uses the observation number as the text shown for the field.
     */
    protected String getNumberOrPlaceholder(CosiTinaField<? extends JwstObservation> field) {
        return getNumberOrPlaceholder(field, JwstObservation::getNumber);
    }

    //
    // Implicit property support.
    //
    private CosiBoolean fImplicit = CosiBoolean.make(false);

    @Override
    public boolean isImplicit() {
        return fImplicit.get();
    }

    public void setImplicit(boolean implicit) {
        fImplicit.set(implicit);
    }


    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported");

    }

    protected String formatObservationList(List<JwstObservation> observations, boolean sort) {
        // Copies the list so that sorting never reorders the caller's list.
        List<JwstObservation> observationList = new ArrayList<>(observations);
        if (sort) {
            observationList.sort(JwstObservation.COMPARE_BY_NUMBER);
        }
        // For example, observations 3 and 1 with sort on give "1, 3"; an empty list gives the
        // placeholder text.
        return observationList.isEmpty() ? "<None specified>" : observationList.stream().map(JwstObservation::getNumber).
                map(Objects::toString).collect(Collectors.joining(", "));
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Narrows the inherited document type; it assumes every owning document is a JWST proposal
        // specification.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Flags this requirement if its class is restricted and access to it is not allowed.
     */
    @CosiConstraint
    private void cosiLimitedAccessCheck() {
        // Only classes marked restricted are checked; an error is raised when access is not
        // allowed.
        if (LimitedAccessParametersManager.isRestricted(getClass())) {
            DiagnosticManager.ensureDiagnostic(this, CosiFieldDiagnosticText.TDE_IS_NOT_ALLOWED, this, Severity.ERROR, !isAccessAllowed(),
                    getTypeName(), this);
        }
    }

    protected boolean isAccessAllowed() {
        // Denied when no limited-access manager is available.
        return getLapManager() != null && getLapManager().isAccessAllowed(getClass());
    }

    /**
     * Compares two observation collections as sets ordered by observation number.
     */
    protected static final Comparator<Collection<JwstObservation>> COMPARE_OBSERVATION_SETS = (o1, o2) ->
            compareAsSets(o1, o2, JwstObservation.COMPARE_BY_NUMBER);
}

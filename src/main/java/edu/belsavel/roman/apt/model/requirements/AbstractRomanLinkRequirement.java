/*
 * Holds the state shared by link-type special requirements: an implicit flag and a number limited
 * to 1 to 999. Subclasses supply their links through getLinks, or by overriding singleLink and
 * using singleLinkOrEmptySet. Identity for matching and for conflict checks comes from the link id
 * that RomanLinkIdEncoder derives from a requirement, so two distinct objects with the same id
 * count as the same link. A constraint compares that id against the other link requirements of the
 * parent container and raises an error diagnostic when it finds a duplicate.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.util.Objects;
import java.util.SortedSet;

public abstract class AbstractRomanLinkRequirement extends AbstractRomanSpecialRequirement implements RomanLinkRequirement {
    public static final String NUMBER = "Number";

    private final CosiBoolean fImplicit = CosiBoolean.make(false);
    /**
     * Number field registered on this element under the NUMBER name, with values bounded to the
     * range 1 to 999.
     */
    private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    public AbstractRomanLinkRequirement() {
        // Each class in this hierarchy ends its constructor by calling completeInitialization with
        // its own class literal.
        Cosi.completeInitialization(this, AbstractRomanLinkRequirement.class);
    }

    abstract public SortedSet<RomanLink> getLinks();

    /**
     * Try to find the RomanLinkContainer that this special requirement is attached to.
     *
     * @return The link container, or null if this requirement is floating or attached to a non-container.
     */
    public RomanLinkContainer getLinkContainer() {
        TinaDocumentElement parent = this.getParent();
        return parent instanceof RomanLinkContainer ? (RomanLinkContainer) parent : null;
    }

    /**
     * Returns the single link created by this special requirement.
     * A failure while building the link (e.g. a link requirement with illegal parameters) yields an empty
     * set of links.
     */
    protected SortedSet<RomanLink> singleLinkOrEmptySet() {
        try {
            // Unless a subclass overrides it, singleLink throws UnsupportedOperationException, and
            // the catch below turns that into an empty set as well.
            return ImmutableSortedSet.of(singleLink());
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
                System.out.println("no message");
            }
            return ImmutableSortedSet.of();
        }
    }

    protected RomanLink singleLink() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasFixedElementRoles() {
        return false;
    }

    @Override
    public boolean isImplicit() {
        return fImplicit.get();
    }

    @Override
    public void setImplicit(boolean implicit) {
        fImplicit.set(implicit);
    }

    @Override
    public Integer getNumber() {
        return fNumber.get();
    }

    @Override
    public void setNumber(Integer value) {
        fNumber.set(value);
    }

    /**
     * Check equality but not association to a specific surveyStep instance.
     */
    @Override
    public boolean matches(Diffable pparm) {
        if (pparm instanceof RomanLinkRequirement) {
            RomanLinkRequirement param = (RomanLinkRequirement) pparm;
            // Two requirements match when their encoded link ids are equal. Two null ids also
            // match, because Objects.equals treats two nulls as equal.
            return Objects.equals(RomanLinkIdEncoder.getLinkId(this), RomanLinkIdEncoder.getLinkId(param));
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void ensureLinkConflictDiagnostic() {
        String myLinkId = RomanLinkIdEncoder.getLinkId(this);
        RomanLinkContainer container = getLinkContainer();
        // A conflict needs three things: a parent container, more than one linked survey step, and
        // another requirement in that container, compared by reference, whose link id equals this
        // one. A requirement linking zero or one step is never flagged.
        boolean isinConflict = container != null && (getLinkedSurveySteps().size() > 1) &&
                container.getLinkReqs().stream()
                .filter(req -> req != this)
                .map(req -> RomanLinkIdEncoder.getLinkId(req))
                .anyMatch(linkId -> Objects.equals(linkId, myLinkId));

        // The last argument decides whether the LINK_SR_CONFLICT error is wanted on this
        // requirement, and it is computed afresh each time this method runs.
        DiagnosticManager.ensureDiagnostic(
                this,
                RomanDiagnosticText.LINK_SR_CONFLICT,
                this,
                Severity.ERROR,
                isinConflict
        );
    }


}

/*
 * Base for link special requirements. Subclasses supply the link set, and this class keeps a link
 * number from 1 to 999 and works out editability and matching. CoSI constraints raise diagnostics
 * for three cases: another link in the document with the same link id, prime and pure-parallel
 * observations linked together, and editable links whose visits have failed, skipped or withdrawn
 * status. Both matching and conflict detection compare the id produced by LinkIdEncoder.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public abstract class AbstractJwstLinkRequirement extends AbstractJwstSpecialRequirement implements JwstLinkRequirement {

    /**
     * Visit statuses that are reported by the link schedulability check.
     */
    private static final Set<StatusServer.JwstVisitStatus> IGNORED_FOR_STATUSES = Set.of(StatusServer.JwstVisitStatus.FAILED, StatusServer.JwstVisitStatus.SKIPPED, StatusServer.JwstVisitStatus.WITHDRAWN);

    public AbstractJwstLinkRequirement() {
        Cosi.completeInitialization(this, AbstractJwstLinkRequirement.class);
    }

    @Override
    abstract public SortedSet<JwstLink> getLinks();

    /**
     * @return A set containing the single link, or an empty set if {@link #singleLink} throws an exception.
     */
    protected SortedSet<JwstLink> singleLinkOrEmptySet() {
        // Any exception, including the default UnsupportedOperationException from singleLink,
        // gives an empty immutable set instead of propagating. Exceptions without a message are
        // also printed to the console.
        try {
            return ImmutableSortedSet.of(singleLink());
        } catch (Exception x) {
            if (x.getMessage() == null) {
                x.printStackTrace();
                System.out.println("no message");
            }
            return ImmutableSortedSet.of();
        }
    }

    /**
     * Returns the single link represented by this link requirement.
     *
     * @return the single link
     */
    protected JwstLink singleLink() {
        // Subclasses that stand for exactly one link override this; others inherit the throw,
        // which singleLinkOrEmptySet turns into an empty set.
        throw new UnsupportedOperationException();
    }

    /**
     * Observations without a template are dropped before counting. For example, NIRCam plus
     * NIRSpec templates count 2 and give true, while two NIRCam templates count 1 and give false.
     */
    protected boolean linksMultipleInstruments() {
        List<JwstTemplate> linkedTemplates = getObservations().stream().<JwstTemplate>map(JwstObservation::getTemplate).filter(Objects::nonNull).toList();

        return linkedTemplates.stream()
                // Sometimes we have SC template, with "None" for instrument, in links dialog. Ignore that in the counting.
                .filter(t -> !((t instanceof ScTemplate) && ("NONE".equals(((ScTemplate) t).getScienceInstrument()))))
                .flatMap(t -> t.getInstrumentSequence().stream())
                .distinct().count() > 1;
    }

    @Override
    public boolean hasFixedElementRoles() {
        return false;
    }

    //
    // Number link field
    //
    public static final String NUMBER = "Number";
    private final CosiBoolean fImplicit = CosiBoolean.make(false);              // Appears to not be used
    /**
     * Holds the link number within the range 1 to 999.
     */
    private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this,
            NUMBER, true, 1, 999);

    @Override
    public Integer getNumber() {
        return fNumber.get();
    }

    @Override
    public void setNumber(Integer number) {
        fNumber.set(number);
    }

    /**
     * Only other link requirements can match, and only when their encoded link ids are equal;
     * Objects.equals also treats two null ids as equal.
     */
    public boolean matches(Diffable diffable) {
        if (diffable instanceof JwstLinkRequirement) {
            JwstLinkRequirement that = (JwstLinkRequirement) diffable;
            return Objects.equals(LinkIdEncoder.getLinkId(this), LinkIdEncoder.getLinkId(that));
        }
        return false;
    }

    /**
     * All visits of all linked observations, flattened in observation order.
     */
    private List<JwstVisit> getVisits() {
        return getObservations().stream().map(JwstObservation::getVisits).flatMap(Collection::stream).toList();
    }

    /**
     * Constraint that flags existence of another link using this link's Observations.
     * Should only have one error regardless of how many conflicting links exist.
     */
    @CosiConstraint(priority = 20)
    private void ensureLinkConflictDiagnostic() {
        // The link conflicts if another link has the same link id
        final var matchingOtherLink = getTinaDocument() != null && getObservations().size() >= 2 &&
                getTinaDocument().getLinkContainer().getLinks().stream()
                        .filter(link -> link != this)
                        .map(LinkIdEncoder::getLinkId).anyMatch(linkId -> Objects.equals(linkId, LinkIdEncoder.getLinkId(this)));

        // The check short-circuits to false when there is no document or fewer than two
        // observations. Otherwise it compares this link's id with the id of every other link in
        // the document's link container.
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.LINK_SR_CONFLICT,
                this,
                Severity.ERROR,
                matchingOtherLink);
    }

    @CosiConstraint
    private void setEditable() {
        // Editable when there are no links or when at least one link is editable, so one locked
        // link among several does not lock the requirement.
        setEditable(getLinks().isEmpty() || getLinks().stream().anyMatch(JwstLink::isEditable));
    }

    @CosiConstraint
    private void cosiNoPrimeParallelLinks() {
        final Collection<JwstObservation> linkedObservations = getObservations();

        // Collects observation numbers so the diagnostic can list both groups. Observations that
        // are neither prime nor pure parallel fall into neither list and cannot trigger the error.
        final var parallels = linkedObservations.stream().filter(JwstObservation::isPureParallel).map(JwstObservation::getNumber).collect(Collectors.toList());
        final var primes = linkedObservations.stream().filter(JwstObservation::isPrime).map(JwstObservation::getNumber).collect(Collectors.toList());

        final boolean error = !primes.isEmpty() && !parallels.isEmpty();
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.PRIME_AND_PARALLEL_LINKED,
                this,
                Severity.ERROR,
                error,
                primes,
                parallels
        );
    }

    /**
     * Warns when an editable link contains visits whose status is one of {@link #IGNORED_FOR_STATUSES}.
     */
    @CosiConstraint
    protected void validityOfLinksAndSchedulability() {

        // Returns before updating the diagnostic when there is no document or link container.
        if (getTinaDocument() == null || getTinaDocument().getLinkContainer() == null) {
            return;
        }

        // Nulls are filtered first because contains(null) on a Set.of set throws
        // NullPointerException.
        final List<JwstVisit> visitsWithEmbargoes = getVisits().stream()
                .filter(v -> v.getStatus() != null)
                .filter(v -> IGNORED_FOR_STATUSES.contains(v.getStatus()))
                .toList();

        // Non-editable links never warn, even if they contain such visits.
        final boolean badVisits = (!visitsWithEmbargoes.isEmpty()) && this.isEditable();
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.VALIDATE_LINKS_AND_SCHEDULABILITY,
                this,
                Severity.WARNING,
                badVisits,
                visitsWithEmbargoes.toString(),
                visitsWithEmbargoes.stream()
                        .map(v -> String.format("  %s, %s", v, v.getStatus()))
                        .collect(Collectors.joining("\n")));
    }
}

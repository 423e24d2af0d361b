/*
 * Describes a template that takes part in PSF reference matching. Implementers say whether they
 * are a reference, which observations qualify, which ones are chosen, and whether they
 * self-reference. The default method builds the candidate list by walking from the owning document
 * to its observations and filtering them with the implementer's own test.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public interface PsfReferenceTemplate extends TinaDocumentElement {

    public boolean isPsfReference();

    public boolean isCandidatePsfReferenceObservation(JwstObservation observation);

    public Set<JwstObservation> getPsfReferenceObservations();

    boolean isSelfReferenceSurvey();

    /**
     * A missing document, folder or observation list yields an empty list. A document that is not
     * a JwstProposalSpecification makes the cast throw ClassCastException. Each call builds a
     * fresh list.
     */
    public default List<JwstObservation> getCandidatePsfReferenceObservations() {
        return Optional.ofNullable((JwstProposalSpecification) getTinaDocument())
            .map(JwstProposalSpecification::getDataRequestFolder)
            .map(JwstDataRequestFolder::getObservations)
            .orElse(Collections.emptyList())
            .stream()
            .filter(this::isCandidatePsfReferenceObservation)
            .collect(Collectors.toList());
    }
}

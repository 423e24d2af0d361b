package edu.belsavel.roman.apt.model;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Optional;

import org.jdom2.Element;

/**
 * Common behaviour for Roman document elements such as RomanExecutionPlan, giving access to the
 * owning plan provider, program id and execution plan number.
 */
public interface RomanTinaDocumentElement extends TinaDocumentElement {

  /**
   * Fallback number used when an element has no execution plan or proposal specification above it.
   */
  public static final int UNSPECIFIED_EXECUTION_PLAN_ID = 99;

  TinaDocument getTinaDocument();

  default Optional<RomanPlanProvider> getPlanProvider() {
    return Optional.ofNullable(getFirstAncestor(RomanPlanProvider.class));
  }

  default Integer getProgramId() {
    return Optional.ofNullable(getTinaDocument())
        .map(TinaDocument::getDocumentID)
        .orElse(null);
  }

  default boolean isDraftElement() {
    // With no plan provider the element counts as a draft.
    return getPlanProvider().map(RomanPlanProvider::isDraft).orElse(true);
  }

  default boolean isParallel() {
    // Assumes the owning document is a RomanProposalSpecification; any other document type throws
    // ClassCastException here.
    RomanProposalSpecification ancestor = (RomanProposalSpecification) getTinaDocument();
    return ancestor != null && ancestor.isPureParallel();
  }

  /**
   * Returns the number of the execution plan the element belongs to, the next execution plan number
   * when it sits directly under the proposal specification, or {@link #UNSPECIFIED_EXECUTION_PLAN_ID}.
   */
  static int getExecutionPlanNumber(RomanTinaDocumentElement re) {
    return switch (re.getPlanProvider().orElse(null)) {
      case RomanExecutionPlan ep -> ep.getExecutionPlanNumber();
      // Directly under the proposal specification the element is numbered as the plan that would
      // be created next.
      case RomanProposalSpecification ps -> ps.getNextExecutionPlanNumber();
      // Also covers a missing plan provider, because orElse(null) feeds null into the switch.
      case null, default -> UNSPECIFIED_EXECUTION_PLAN_ID;
    };
  }

  default int getExecutionPlanNumber() {
    return getExecutionPlanNumber(this);
  }

  /**
   * False when there is no document; the cast fails if the document is not a
   * RomanProposalSpecification.
   */
  default boolean isAllowRestrictedProgram() {
    return Optional.ofNullable(getTinaDocument())
        .map(RomanProposalSpecification.class::cast)
        .map(RomanProposalSpecification::isAllowRestricted)
        .orElse(false);
  }

  default Element getDomElement() {
    throw new UnsupportedOperationException("DOM not implemented.");
  }

}

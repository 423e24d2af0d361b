package edu.belsavel.jwst.apt.model;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.math.DoubleMath;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.view.ObservationAssociationsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

import static java.lang.String.format;
import static java.util.stream.Collectors.joining;

/**
 * An ObservationAssociation represents an association between a JWST Observation and one or more other
 * Observations in the same ObservationGroup. The association is established with a CosiConstrainedMultiSelection field.
 * The field may change its value based on the evaluation of a boolean expression, and may attach diagnostics that
 * show up in the various user interfaces if problems are identified.
 */
public class ObservationAssociations extends AbstractTinaDocumentElement {

  static {
    FormFactory.registerFormBuilder(ObservationAssociations.class, new ObservationAssociationsFormBuilder());
  }

  // Static fields to enforce proper naming for potentially reassociated Observations

  public static final String GRISM_OBSERVATIONS = "GRISM Observations";
  public static final String DISPERSED_OBSERVATIONS = "Dispersed Observations";

  // Fields

  private final Predicate<JwstObservation> fIsValidAssociation;
  private final AutoConstrainedMultiSelection<JwstObservation> fAssociations;
  private final JwstTemplate<?> fTemplate;
  private final String fFieldLabel;

  public ObservationAssociations(Predicate<JwstObservation> iIsValidAssociation,
                                 Predicate<Collection<JwstObservation>> iIsValidAssociations,
                                 JwstTemplate<?> iTemplate,
                                 JwstDiagnosticText iDiagnosticText,
                                 String iFieldLabel) {
    // Initialize internally stored fields
    fIsValidAssociation = iIsValidAssociation;
    fTemplate = iTemplate;
    fFieldLabel = iFieldLabel;

    // Initialize our one and only field based on all the provided input
    fAssociations = CosiConstrainedMultiSelection.<JwstObservation>builder(iTemplate, iFieldLabel, false)
            .setRenderer(observation -> renderPotentialLink((JwstObservation)observation))
            .buildAuto(calculateValidAssociations());
    setProperties(new TinaField[]{fAssociations});

    // Add the DiagnosticConstraint mandated by the constructor
    Propagator.addConstraint(createValidAssociationDiagConstraint(iIsValidAssociations, iDiagnosticText));

    Propagator.addConstraint(createSlotCompatibilityDiagnosticConstraint());

    Cosi.completeInitialization(this, ObservationAssociations.class);
  }

  private Constraint createSlotCompatibilityDiagnosticConstraint() {
    return new Constraint(this, "Slot compatibility diagnostic constraint") {
      @Override
      public void run() {
        // The slots come from the observation owning this template plus every selected
        // observation; with no slots at all the warning is never raised.
        var selectedObservations = fAssociations.get();
        // The owning observation's slots come first, so they serve as the reference slot every
        // other slot is checked against.
        var primeSlots = new ArrayList<>(Stream.concat(
                Optional.ofNullable(fTemplate.getObservation())
                        .map(JwstObservation::getPureParallelSlotGroup)
                        .stream()
                        .flatMap(g -> g.getPureParallelSlots().stream()),
                selectedObservations.stream()
                        .map(JwstObservation::getPureParallelSlotGroup)
                        .filter(Objects::nonNull)
                        .flatMap(g -> g.getPureParallelSlots().stream())
        ).toList());

        // When slots come from more than one program, only the short text names the problem and
        // the long text stays empty.
        var sameProgram = allSlotsSameProgram(primeSlots);
        var slotAlignmentProblems = getSlotAlignmentProblems(primeSlots);
        DiagnosticManager.ensureDiagnostic(
                fAssociations,
                "PureParallelAssociationProblems",
                "Observation Associations",
                Severity.WARNING,
                computeDiagnosticShortString(sameProgram, slotAlignmentProblems),
                () -> sameProgram ? format("%s", slotAlignmentProblems.stream().map(Objects::toString).collect(joining("\n"))) : "",
                !primeSlots.isEmpty() && (!sameProgram || !slotAlignmentProblems.isEmpty())
        );
      }

      // The text is built lazily, and each problem kind appears once however many slot pairs it
      // affects.
      private Supplier<String> computeDiagnosticShortString(boolean iSameProgram, List<MisMatchReason> iSlotAlignmentProblems) {
        return () -> {
          boolean hasV2V3Mismatch = iSlotAlignmentProblems.stream().anyMatch(V2V3Mismatch.class::isInstance);
          boolean hasNotSameOrient = iSlotAlignmentProblems.stream().anyMatch(NotSameOrient.class::isInstance);
          boolean hasTargetMismatch = iSlotAlignmentProblems.stream().anyMatch(TargetMismatch.class::isInstance);
          boolean hasDifferentMosaicTileProblem = iSlotAlignmentProblems.stream().anyMatch(DisallowDifferentMosaicTiles.class::isInstance);
          List<String> reasons = Stream.of(
                  iSameProgram ? "" : "have slots from different programs",
                  hasV2V3Mismatch ? "have different V2/V3 pointings" : "",
                  hasNotSameOrient ? "have visits which are not same orient" : "",
                  hasTargetMismatch ? "do not use the same target" : "",
                  hasDifferentMosaicTileProblem ? "use different mosaic tiles" : ""
                          ).filter(s -> !s.isBlank())
                           .toList();
          // Reasons are joined with ", and ", so two reasons read as "A, and B"; the label picks
          // between GRISM and Dispersed wording.
          return format("The slots for the associated WFSS observations %s. Verify that your %s and DIRECT Image " +
                  "observations overlap sufficiently for your science purposes.",
                  String.join(", and ", reasons),
                  GRISM_OBSERVATIONS.equals(fFieldLabel) ? "GRISM" : "Dispersed");
        };
      }

      // Every slot is compared only with the first slot, never pairwise, so the list holds at most
      // one entry per remaining slot.
      private List<MisMatchReason> getSlotAlignmentProblems(ArrayList<PureParallelSlot> iSlots) {
        if (iSlots.isEmpty()) return List.of();

        PureParallelSlot lFirst = iSlots.getFirst();
        List<MisMatchReason> output = new ArrayList<>();
        //noinspection ConstantConditions
        for (var slot : iSlots) {
          // The identity test skips only the reference slot itself; an equal but distinct slot is
          // still compared.
          if (lFirst == slot) continue; // skip checking self

          boolean sameVisitId = lFirst.visit.visit_id.equals(slot.visit.visit_id);
          // Each pair records at most one problem, in priority order: target, then V2/V3, then
          // orient, then mosaic tile.
          if (!DoubleMath.fuzzyEquals(lFirst.visit.getRa(), slot.visit.getRa(), 0.0000000001) ||
                  !DoubleMath.fuzzyEquals(lFirst.visit.getDec(), slot.visit.getDec(), 0.0000000001)) {
            output.add(new TargetMismatch(lFirst.visit, slot.visit));
          } else if (!isSameObservation(lFirst.visit, slot.visit) &&
                  (!DoubleMath.fuzzyEquals(slot.v2, lFirst.v2, 0.0000000001) ||
                          !DoubleMath.fuzzyEquals(slot.v3, lFirst.v3, 0.0000000001))) {
            output.add(new V2V3Mismatch(lFirst, slot));
          } else if (!sameVisitId && (!lFirst.visit.sameOrientWith.contains(slot.visit.visit_id) ||
                  !slot.visit.sameOrientWith.contains(lFirst.visit.visit_id))) {
            output.add(new NotSameOrient(lFirst.visit, slot.visit));
          } else if (isSameObservation(lFirst.visit, slot.visit) && lFirst.mosaic_tile_order_number != slot.mosaic_tile_order_number){
            output.add(new DisallowDifferentMosaicTiles(lFirst, slot));
          }
        }
        return output;
      }

      private interface MisMatchReason {}
      private record TargetMismatch(PrimeVisit v1, PrimeVisit v2) implements MisMatchReason {
        @Override
        public String toString() {
          return format("%s and %s do not have the same target", v1.visit_id, v2.visit_id);
        }
      }
      private record V2V3Mismatch(PureParallelSlot s1, PureParallelSlot s2) implements MisMatchReason{
        @Override
        public String toString() {
          return format("V2/V3 mismatch %s has (%s, %s)\n           and %s has (%s, %s)",
                  s1.slot_id, s1.v2, s1.v3,
                  s2.slot_id, s2.v2, s2.v3);
        }
      }
      private record NotSameOrient(PrimeVisit v1, PrimeVisit v2) implements MisMatchReason{
        @Override
        public String toString() {
          return format("Visit %s is not SAME ORIENT with %s",  v1.visit_id, v2.visit_id);
        }
      }
      private record DisallowDifferentMosaicTiles(PureParallelSlot lFirst, PureParallelSlot slot) implements MisMatchReason {
        @Override 
        public String toString() {
          return format("Slot %s uses mosaic tile %s but slot %s uses mosaic tile %s", 
                  lFirst.slot_id,
                  lFirst.mosaic_tile_order_number,
                  slot.slot_id,
                  slot.mosaic_tile_order_number);
        }
      }

      private boolean isSameObservation(PrimeVisit v1, PrimeVisit v2) {
        // Program and observation are compared with ==, which treats them as primitives or
        // identical references.
        return v1.program == v2.program && v1.observation == v2.observation;
      }

      private List<Tuple2<Integer, Integer>> slotObservations(ArrayList<PureParallelSlot> iSlots) {
        return iSlots.stream().map(s -> Tuple2.of(s.visit.program, s.visit.observation)).distinct().toList();
      }

      private boolean allSlotsSameProgram(ArrayList<PureParallelSlot> iSlots) {
        // Returns true only when exactly one program appears; an empty list gives false, although
        // the caller skips that case.
        return iSlots.stream().map(s -> s.visit.program).distinct().count() == 1;
      }
    };
  }

  /**
   * Creates and returns a DiagnosticConstraint that ensures that the original observation has at least one association.
   */
  private DiagnosticConstraint createValidAssociationDiagConstraint(Predicate<Collection<JwstObservation>> iIsDiagNeeded,
                                                                    JwstDiagnosticText iDiagnosticText) {
    return new DiagnosticConstraint(iDiagnosticText, fAssociations) {

      @Override
      public Object[] getDiagStringArgs() { return new Object[]{}; }

      @Override
      public Severity getSeverity() {
        // If the proposal is approved use the ERROR level, otherwise leave off to WARNING
        return isProposalApproved() ? Severity.ERROR : Severity.WARNING;
      }

      @Override
      public boolean isDiagNeeded() {
        // The diagnostic is also raised when nothing is selected, whatever the supplied predicate
        // returns.
        return iIsDiagNeeded.test(fAssociations.get()) || fAssociations.get().isEmpty();
      }
    };
  }

  /**
   * This method determines the display string for each of the potential target links in a specific combo box or menu. The
   * output is a String that includes an enhanced display string for Observations that have science exposures.
   *
   * @param iObservation The associatable object to be described.
   * @return The string displayed to the user in the combo box or menu.
   */
  private String renderPotentialLink(JwstObservation iObservation) {
    String output;
    // Only the first science exposure is used to describe the observation in the selection list.
    List<JwstExposureSpecification> exposures = iObservation.getScienceExposures();
    if (!exposures.isEmpty()) {
      final JwstExposureSpecification exp = exposures.get(0);
      // Grism and module are looked up by reflection, because not every exposure or template type
      // defines these getters.
      final String grism = getRenderString(exp, "getGrism");
      final String module = getRenderString(iObservation.getTemplate(), "getModule");
      final var filters = exp.getFilters().stream().map(Objects::toString).collect(joining("/"));
      // With a grism of "NIRCAM" and filters F200W and F150W, this gives "Obs 1 | (NIRCAM)
      // (F200W/F150W) (pattern)".
      output = format("%s %s| %s(%s) (%s)", iObservation, module, grism, filters, exp.getReadoutPattern());
    } else {
      output = iObservation.toString();
    }
    return output;
  }

  /**
   * This method provides a simple mechanism for calling getters on an object which may not have them defined
   *
   * @param iObject - The Object to call the getter on
   * @param iMethodName - The name of the getter method to call, the method must take no parameters
   * @return String - The returned value formatted as "(value) " if the method exists, or "" if not, or if the method returns null
   */
  private static String getRenderString(Object iObject, String iMethodName) {
    String output = "";
    try {
      final Object returnObject = iObject.getClass().getMethod(iMethodName).invoke(iObject);
      if (returnObject != null) {
        output = format("(%s) ", returnObject);
      }
      //if the method doesn't exist then it's fine, just return an empty string
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) { }
    return output;
  }

  /**
   * @return TRUE if the overall proposal has been approved.
   */
  private boolean isProposalApproved() {
    // A detached element with no document counts as not approved.
    return this.getTinaDocument() != null &&
            this.getTinaDocument().getProposalPhase() == JwstProposalPhase.APPROVED;
  }

  /**
   * @return A method that calculates and returns a new collection of valid target observations using the filter that was provided in the constructor.
   */
  private Calculator<Collection<? extends JwstObservation>> calculateValidAssociations() {
    return () ->
            getObservations().stream()
                    .filter(fIsValidAssociation)
                    .toList();
  }

  /**
   * @return A list containing all of the Observations contained within the same ObservationGroup that contains this table.
   */
  private List<? extends JwstObservation> getObservations() {
    // An association outside any observation group has no candidate observations and so an empty
    // choice list.
    return Optional.ofNullable(getFirstAncestor(JwstObservationGroup.class))
            .map(JwstObservationGroup::getObservations)
            .orElse(List.of());
  }

  // Getters and Setter for fields

  /**
   * @return The Observation that contains this set of associations.
   */
  public JwstObservation getObservation() {
    return fTemplate.getObservation();
  }

  /**
   * @return The label of the field holding the Set of associated Observations.
   */
  public String getFieldLabel() {
    return fFieldLabel;
  }

  /**
   * @return A Set containing all of the Observations associated with this, including this observation.
   */
  public Set<JwstObservation> getAssociations() {
    final var setBuilder = ImmutableSet.<JwstObservation>builder();
    if (fTemplate.getObservation() != null) {
      setBuilder.add(fTemplate.getObservation());
    }
    // The owning observation is included when present, and the set holds no duplicates.
    return setBuilder.addAll(fAssociations.get()).build();
  }

  public Set<JwstObservation> getLinkedObservations() {
    return Collections.unmodifiableSet(fAssociations.get());
  }

  public <T extends JwstTemplate<?>> Stream<T> getLinkedTemplates(Class<T> type) {
    return getLinkedObservations()
            .stream()
            .map(JwstObservation::getTemplate)
            .filter(type::isInstance)
            .map(type::cast);
  }

  // Implement the rest of the TinaDocumentElement interface

  @Override
  public Element getDomElement() { return null; }

  @Override
  public String getTypeName() { return null; }

  /**
   * @return The serialization string representing the value of the field. This just returns the constrained
   * multi-select's value as a serialized string.
   */
  public String getSerializationString() {
    return fAssociations.getValueAsSerializationString();
  }

  /**
   * @param iString A serialization string that is parsed and set as the value of the field.
   */
  public void setFromSerializationString(String iString) {
    fAssociations.setValueFromSerializationString(iString);
  }

  // Fetching all associations within a JwstDocument

  public static boolean isObservationLinkedToInProposal(JwstObservation iObservation) {
    // The owning observation of each association counts as linked, so an observation with its own
    // association is reported as linked.
    return iObservation.getTinaDocument().getAssociations()
            .stream()
            .map(ObservationAssociations::getAssociations)
            .flatMap(Collection::stream)
            .anyMatch(iObservation::equals);
  }

  /**
   * Finds all Observations in the document whose associations link to the given Observation.
   * @param iPendingObservation - Observation in question
   * @return A list of all Observations that are linked to iPendingObservation
   */
  public static List<JwstObservation> getLinkingObservations(final JwstObservation iPendingObservation) {
    // Observations without a template or without associations are treated as not linking.
    return iPendingObservation.getTinaDocument()
            .getObservations()
            .stream()
            .filter(obs -> Optional.ofNullable(obs.getTemplate())
                    .flatMap(JwstTemplate::getAssociations)
                    .map(assoc -> assoc.isObservationLinked(iPendingObservation))
                    .orElse(false))
            .toList();
  }

  /**
   * @return A String created from iLinkingObservations that lists the Observations linking to this Observation.
   */
  public static String getExplanatoryTextRow(final List<JwstObservation> iLinkingObservations) {
    // The list must not be empty. One entry gives "observation A", two give "A and B", three give
    // "A, B, and C".
    return format("This Observation is linked from %s %s", iLinkingObservations.size() > 1 ? "observations" : "observation",
            iLinkingObservations.size() > 1 ? iLinkingObservations.subList(0, iLinkingObservations.size() - 1).stream().map(Objects::toString).collect(Collectors.joining(", ")) +
                    (iLinkingObservations.size() > 2 ? "," : "") + " and " + iLinkingObservations.getLast() :
                    iLinkingObservations.getFirst());
  }

  /**
   * @param iObservation -Observation in question
   * @return TRUE if this ObservationAssociation is linked to iObservation
   */
  private boolean isObservationLinked(final JwstObservation iObservation) {
    return fAssociations.get().contains(iObservation);
  }

  // Implement Diagnosable

  public Diagnosable getDiagnosticTarget() { return fAssociations; }

  @Override
  public String toString() { return fAssociations.getName(); }
}

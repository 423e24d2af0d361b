package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

/**
 * {@link Diagnostic} either has one container field XOR one container element,
 * and both can either come from Roman package or not.
 *
 * @see TinaField
 * @see TinaDocumentElement
 * @see RomanTinaDocumentElement
 * @see RomanPlanProvider
 */
public class RomanAptDiagnosticRecord extends AbstractRomanDatabaseRecord
{
	public RomanAptDiagnosticRecord(Integer reprocessId,
			int programNumber, @Nullable Integer executionPlan,
			int sequenceNumber, Diagnostic diagnostic)
	{
		put("reprocess_id", reprocessId);
		put("program", programNumber);
		put("execution_plan", executionPlan);

		// The id prefix keeps ids distinct: "Pr3" for a proposal-level diagnostic, "EP2-3" for
		// execution plan 2.
		if (executionPlan == null) {
			// diagnostics on the proposal element do not have an execution plan
			put("diagnostic_id", String.format("Pr%d", sequenceNumber));
		} else {
			put("diagnostic_id", String.format("EP%d-%d", executionPlan, sequenceNumber));
		}

		// Runs before severity and text are written; it returns early and adds no extra identifier
		// columns when the diagnostic has no element container or no plan provider.
		populateSourceIdentifiers(getDiagContainer(diagnostic));

		put("severity", diagnostic.getSeverity());
		put("diagnostic_text", diagnostic.getText());
		put("explanation", diagnostic.getExplanation());
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable()
	{
		return RomanSqlExporter.RomanDbTable.APT_DIAGNOSTICS;
	}

	@Override
	protected List<String> getFixedOrderFields()
	{
		// The column list is computed once per class and cached, with mosaic_pattern appended
		// after the parent's fixed columns.
		return sFixedOrderFields.computeIfAbsent(RomanAptDiagnosticRecord.class, diagnosticRecordClass -> {
			List<String> answer = new ArrayList<>(super.getFixedOrderFields());
			answer.add("mosaic_pattern");
			return answer;
		});
	}

	/**
	 * Finds the element itself or its first ancestor of the requested type.
	 *
	 * @param element Tina element
	 * @param clazz requested element type
	 * @return element or ancestor matching the {@code clazz} or {@code null} if not found
	 *
	 * @see edu.belsavel.tina.model.TinaDocumentElement#getFirstAncestor(Class)
	 */
	private <T extends TinaDocumentElement> T findAncestor(TinaDocumentElement element, Class<T> clazz)
	{
		// The element itself counts as a match, so a diagnostic raised directly on a plan element
		// is classified by its own type.
		if (clazz.isInstance(element)) {
			return clazz.cast(element);
		}
		return element.getFirstAncestor(clazz);
	}

	/**
	 * Adds the columns identifying the nearest known model element, plus instrument_mode when all
	 * relevant pass plans share exactly one SPAR mode.
	 */
	void populateSourceIdentifiers(TinaDocumentElement element)
	{
		if (element == null) {
			return;
		}

		var roman = findAncestor(element, RomanTinaDocumentElement.class);
		var planProvider = Optional.ofNullable(roman)
			.flatMap(RomanTinaDocumentElement::getPlanProvider)
			.orElse(null);

		if (planProvider == null) {
			return;
		}

		// The stream order sets priority: the first class that has an ancestor wins, so proposal
		// information is checked before an observation.
		var nearestKnownAncestor =
			Stream.of(
					RomanProposalInformation.class, RomanObservation.class, RomanPassPlan.class,
					RomanMosaicPattern.class, RomanTarget.class,
					RomanSurveyStep.class, RomanLinkRequirement.class)
			.map(clazz -> findAncestor(roman, clazz))
			.filter(Objects::nonNull)
			.findFirst()
			.orElse(null);

		RomanObservation.OpticalMode opticalMode;

		switch (nearestKnownAncestor)
		{
		case null:
			// With no known ancestor, every pass plan of the provider is considered.
			opticalMode = findSingleOpticalMode(planProvider);
			break;
		case RomanProposalInformation ignored:
			// populateSourceIdentifiers can be called from within a field
			// of proposal information and no additional identifiers can be added
			opticalMode = null;
			break;
		case RomanMosaicPattern target:
			put("mosaic_pattern", target.getNumber());
			opticalMode = findSingleOpticalMode(planProvider,
				target, (passPlan, mosaicPattern) -> passPlan.anyObservation(observation ->
					observation.getMosaicPattern() == mosaicPattern));
			break;
		case RomanSurveyStep ignored:
			RomanSurveyStep surveyStep = ignored;
			put("survey_step", surveyStep.getNumber());
			opticalMode = findSingleOpticalMode(Stream.ofNullable(surveyStep.getPassPlan()));
			break;
		case RomanPassPlan ignored:
			RomanPassPlan passPlan = ignored;
			put("pass_plan", passPlan.getNumber());
			opticalMode = findSingleOpticalMode(Stream.of(passPlan));
			break;
		case RomanTarget target:
			put("target_id", target.getNumber());
			opticalMode = findSingleOpticalMode(planProvider,
				roman, (plan, ancestor) -> plan.usesTarget((RomanTarget) ancestor));
			break;
		case RomanObservation observationSpecification:
			RomanObservation observation = observationSpecification;
			RomanPassPlan passPlan2 = observation.getPassPlan();
			put("observation_specification", observation.getNumber());
			put("pass_plan", passPlan2.getNumber());
			opticalMode = findSingleOpticalMode(Stream.of(passPlan2));
			break;
		case RomanLinkRequirement ignored:
			RomanLinkRequirement linkRequirement = ignored;
			// Link requirements write no identifier column; the mode comes only from the pass
			// plans of the linked survey steps, skipping steps that have none.
			opticalMode = findSingleOpticalMode(linkRequirement.getLinkedSurveySteps().stream()
				.map(RomanSurveyStep::getPassPlan)
				.filter(Objects::nonNull));
			break;
		default:
			// Reached only if a class listed in the stream has no matching case; with assertions
			// disabled the record gets no instrument_mode.
			assert false : "missing case";
			return;
		}

		// A null mode leaves instrument_mode unset, whether there are zero candidates, several, or
		// a proposal-level container.
		if (opticalMode != null) {
			put("instrument_mode", opticalMode.sparSqlInstrumentMode());
		}
	}

	/**
	 * Finds the single optical mode of the pass plans accepted by the predicate.
	 *
	 * @param planProvider source of the pass plans
	 * @param element element passed to the predicate
	 * @param passPlanPredicate selects the pass plans to consider
	 * @return the single optical mode or {@code null}
	 */
	private <T extends RomanTinaDocumentElement> RomanObservation.OpticalMode findSingleOpticalMode(RomanPlanProvider planProvider,
		T element, BiPredicate<RomanPassPlan, T> passPlanPredicate)
	{
		// A null provider yields no mode instead of failing.
		if (planProvider == null) {
			return null;
		}
		return findSingleOpticalMode(planProvider.getPassPlans().stream()
			.filter(passPlan -> passPlanPredicate.test(passPlan, element)));
	}

	/**
	 * Considers all pass plans of the provider.
	 * @param planProvider source of the pass plans
	 * @return {@code null} if the field has to be removed from the database
	 */
	private <T extends RomanTinaDocumentElement> RomanObservation.OpticalMode findSingleOpticalMode(RomanPlanProvider planProvider)
	{
		return findSingleOpticalMode(planProvider, null, (passPlan, element) -> true);
	}

	/**
	 * A stream overload.
	 * @param passPlanStream
	 * @return {@code null} if the field has to be removed from the database
	 */
	private RomanObservation.OpticalMode findSingleOpticalMode(Stream<RomanPassPlan> passPlanStream)
	{
		// Only non-null SPAR modes count, with duplicates collapsed, so two observations in the
		// same mode give one value.
		var opticalModes = passPlanStream
			.flatMap(passPlan -> passPlan.getObservations().stream())
			.map(RomanObservation::getOpticalElementMode)
			.filter(Objects::nonNull)
			.filter(RomanObservation.OpticalMode::isSpar)
			.distinct().toList();

		if (opticalModes.size() == 1) {
			return opticalModes.getFirst();
		}
		// if more than one value can be found nothing is submitted
		assert opticalModes.isEmpty() || opticalModes.size() == 2;		// never more than 2 modes
		return null;
	}

	private static TinaDocumentElement getDiagContainer(Diagnostic diagnostic)
	{
		// A field diagnostic is attributed to its container element; any other diagnosable yields
		// null, and no source identifiers are written.
		if (diagnostic.getDiagnosable() instanceof TinaDocumentElement) {
			return (TinaDocumentElement)diagnostic.getDiagnosable();
		} else if (diagnostic.getDiagnosable() instanceof TinaField) {
			return ((TinaField)diagnostic.getDiagnosable()).getContainer();
		}

		return null;
	}
}

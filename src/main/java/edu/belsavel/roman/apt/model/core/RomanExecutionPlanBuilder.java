package edu.belsavel.roman.apt.model.core;

import edu.belsavel.roman.apt.io.file.RomanProposalConverter;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

/**
 * Builds a RomanExecutionPlan from a proposal and copies its planner objects back again. The
 * cloners are shared static instances, so both directions use the same copy logic.
 */
public class RomanExecutionPlanBuilder {

  static final RomanProposalConverter.RomanTargetsCloner targetsCloner = new RomanProposalConverter.RomanTargetsCloner();
  static final RomanProposalConverter.RomanSurveyPlanCloner surveyPlanCloner = new RomanProposalConverter.RomanSurveyPlanCloner();
  static final RomanProposalConverter.RomanPassPlansCloner passPlansCloner = new RomanProposalConverter.RomanPassPlansCloner();
  static final RomanProposalConverter.RomanMosaicPatternsCloner mosaicPatternsCloner = new RomanProposalConverter.RomanMosaicPatternsCloner();

  /**
   * Generate an executable plan from a given proposal.
   * <p>
   * The new execution plan contains copies of the targets, surveyPlan, passPlans, and
   * mosaic patterns from the given proposal.
   *
   * @param document the source document for the execution plan
   * @return An execution plan.
   */
  public static RomanExecutionPlan generateExecutionPlan(RomanProposalSpecification document) {
    // Create the execution plan
    RomanExecutionPlan plan = new RomanExecutionPlan();

    // Copy certain objects for the Execution Plan tab.
    targetsCloner.doCopy(document.getTargetsFolder(), plan.getTargetsFolder());
    // Copies go into the folders the new plan already owns and are never reassigned, so later
    // edits to the plan do not touch the proposal's objects.
    surveyPlanCloner.doCopy(document.getSurveyPlan(), plan.getSurveyPlan());
    passPlansCloner.doCopy(document.getPassPlanFolder(), plan.getPassPlanFolder());
    mosaicPatternsCloner.doCopy(document.getMosaicPatternFolder(), plan.getMosaicPatternFolder());

    // Runs only after all four copies, because deciding what is unused needs the copied survey
    // plan, pass plans and patterns all in place.
    plan.removeUnusedPlannerElements();

    return plan;
  }

  /**
   * Copy the planner objects of an execution plan back into its program document.
   *
   * @param plan The execution plan whose planner objects are copied
   */
  public static void copyPlannertoProgram(RomanExecutionPlan plan) {
    // The target document is the plan's own Tina document, so changes come back to the program the
    // plan was made from.
    RomanProposalSpecification doc = plan.getTinaDocument();

    // Copy the planner objects back to the program.
    targetsCloner.doCopy(plan.getTargetsFolder(), doc.getTargetsFolder());
    // Copies in the same order as generateExecutionPlan, with source and destination swapped.
    surveyPlanCloner.doCopy(plan.getSurveyPlan(), doc.getSurveyPlan());
    passPlansCloner.doCopy(plan.getPassPlanFolder(), doc.getPassPlanFolder());
    mosaicPatternsCloner.doCopy(plan.getMosaicPatternFolder(), doc.getMosaicPatternFolder());

  }
}

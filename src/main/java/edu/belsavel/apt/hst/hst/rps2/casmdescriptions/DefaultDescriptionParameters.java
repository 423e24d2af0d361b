/*
 * Holds a proposal number, a visit string and the planning start and end as doubles, all set once
 * by the constructor, and writes them back out in the description-parameters form syntax named by
 * DescriptionParametersForm.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParameters;
import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParametersForm;

/**
 * Value holder for the proposal, the visit and the planning window.
 */
public class DefaultDescriptionParameters implements DescriptionParameters {
	/**
	 * These defaults are overwritten by the only constructor, so 0.0, 0 and null are never seen
	 * after construction.
	 */
	private double fPlanningEnd = 0.0;
	private double fPlanningStart = 0.0;
	private int fProposal = 0;
	private String fVisit = null;

	/**
	 * No check is made that planningStart precedes planningEnd; a null visit is stored as given
	 * and toString prints it as "null".
	 */
	public DefaultDescriptionParameters(
			int proposal,
			String visit,
			double planningStart,
			double planningEnd) {
		fProposal = proposal;
		fVisit = visit;
		fPlanningStart = planningStart;
		fPlanningEnd = planningEnd;
	}

	public double getPlanningEnd() {
		return fPlanningEnd;
	}

	public double getPlanningStart() {
		return fPlanningStart;
	}

	public int getProposal() {
		return fProposal;
	}

	public String getVisit() {
		return fVisit;
	}

	// Display
	public String toString() {
		// Written in form syntax: the form name, then one tab-indented ":name value" line per
		// field, e.g. "\t :<proposal name> 1234".
		return DescriptionParametersForm.FORM_NAME
			+ System.getProperty("line.separator")
			+ "\t :"
			+ DescriptionParametersForm.PROPOSAL_FORM_PARAMETER_NAME
			+ " "
			+ fProposal
			+ System.getProperty("line.separator")
			+ "\t :"
			+ DescriptionParametersForm.VISIT_FORM_PARAMETER_NAME
			+ " "
			+ fVisit
			+ System.getProperty("line.separator")
			+ "\t :"
			+ DescriptionParametersForm.PLANNING_START_FORM_PARAMETER_NAME
			+ " "
			+ fPlanningStart
			+ System.getProperty("line.separator")
			+ "\t :"
			+ DescriptionParametersForm.PLANNING_END_FORM_PARAMETER_NAME
			+ " "
			+ fPlanningEnd;
	}
}

/*
 * Holds a group of survey steps that must be carried out in sequence. The steps are kept sorted by
 * number, all their passes count as linked, and the link reports that its order is specified.
 * Equality and hashing use only the sorted step list. Ordering against another sequence link
 * compares link type first, then falls to COMPARE_SURVEY_STEP_SETS.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.roman.apt.model.RomanSurveyStep;

import java.util.Collection;
import java.util.List;

public class RomanSequenceLink extends RomanLink
{

	private final ImmutableList<RomanSurveyStep> fSurveySteps;

	/**
	 * The input is not validated here; Guava's immutableSortedCopy throws NullPointerException on
	 * a null element and keeps duplicates. Input [step 3, step 1] is stored as [step 1, step 3].
	 */
	public RomanSequenceLink(RomanLinkProvider iLinkProvider, Collection<RomanSurveyStep> surveySteps)
	{
		super(iLinkProvider);
		//Make sure that the survey steps are in a predictable order.
		fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(surveySteps);
	}

	@Override
	public List<RomanSurveyStep> getSurveySteps()
	{
		return fSurveySteps;
	}

	@Override
	public List<RomanSurveyStep.RomanPass> getLinkedPasses()
	{
		return getAllPasses();
	}

	@Override
	public RomanLinkType getLinkType()
	{
		return RomanLinkType.SEQUENCE;
	}

	@Override
	public boolean isOrderSpecified()
	{
		return true;
	}

	// Object
	// ----------------------------------------------------------------------
	@Override
	public String toString()
	{
		return String.format("%s: [%s]", super.toString(), getLinkedPasses());
	}

	/**
	 * SequenceLinks are only equal if they contain the same survey steps.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (obj instanceof RomanSequenceLink)
		{
			// Because the list is sorted at construction, links built from the same steps given in
			// different orders compare equal.
			return com.google.common.base.Objects.equal(
					((RomanSequenceLink) obj).getSurveySteps(),
					getSurveySteps());
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return com.google.common.base.Objects.hashCode(getSurveySteps());
	}

	/**
	 * Compare by link type first and then the individual surveySteps in the link.
	 */
	@Override
	public int compareTo(RomanLink other)
	{
		int returnVal = 0;
		if (this.equals(other))
			return returnVal;

		if (other instanceof RomanSequenceLink)
		{
			RomanSequenceLink otherLink = (RomanSequenceLink) other;
			returnVal = ComparisonChain.start()
					.compare(this.getLinkType(), otherLink.getLinkType())
					.compare(this.getSurveySteps(), otherLink.getSurveySteps(), COMPARE_SURVEY_STEP_SETS)
					.result();
		}
		else
		{
			// Other link subclasses are ordered by link type alone.
			returnVal = this.getLinkType().compareTo(other.getLinkType());
		}
		return returnVal;
	}

}

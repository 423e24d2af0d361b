package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Add an arbitrary collection of observations to the same group to ensure that all their
 * position angles line up.
 *
 */
public class RomanSameOrientLink extends RomanLink implements OrientLink
{

	private final ImmutableList<RomanSurveyStep> fSurveySteps;
	//Whether this link was created for a single survey step.
	private final boolean fIsSingleSurveyStep;

	public RomanSameOrientLink(RomanLinkRequirement requirement, Collection<RomanSurveyStep> iSurveySteps)
	{
		// A one-element collection is treated as a deliberate single-step link, so it passes the
		// two-step minimum in detectBadData.
		this(requirement, iSurveySteps.size() == 1, iSurveySteps);
	}

	public RomanSameOrientLink(RomanLinkRequirement requirement, RomanSurveyStep surveyStep)
	{
		this(requirement, true, List.of(surveyStep));
	}

	private RomanSameOrientLink(RomanLinkProvider iLinkProvider, boolean isSingleSurveyStep, Collection<RomanSurveyStep> iSurveySteps)
	{
		super(iLinkProvider);
		// Validation runs before sorting, so a null collection or null element fails here with a
		// clear message instead of inside the sort.
		detectBadData(isSingleSurveyStep, iSurveySteps);

		//Make sure that the survey steps are in a predictable order.
		fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(iSurveySteps);
		// Steps are sorted by number, so two links given the same steps in a different order hold
		// equal lists and are equal.
		fIsSingleSurveyStep = isSingleSurveyStep;
	}

	/**
	 * Detect obvious bogus input.
	 */
	private void detectBadData(boolean iIsSingleSurveyStep, Collection<RomanSurveyStep> iSurveySteps)
	{
		if (iSurveySteps == null || iSurveySteps.isEmpty())
			throw new IllegalArgumentException("iSurveySteps is null or empty.");

		// Nulls are rejected before the duplicate check, so the hash set only ever holds real
		// steps.
		if (iSurveySteps.stream().anyMatch(Objects::isNull))
			throw new NullPointerException("Null observation provided");

		//No duplicates allowed
		if (iSurveySteps.size() != Sets.newHashSet(iSurveySteps).size())
			throw new IllegalArgumentException("Can't link an observation to itself.");

		// Only reachable with more than one step when the flag is false, so this branch applies
		// just to empty-free collections of size one built without the flag.
		if (!iIsSingleSurveyStep && iSurveySteps.size() < 2)
			throw new IllegalArgumentException("Link contained only one observation.");
	}

	//Properties specific to this kind of link.
	// ------------------------------------------------------------------------------

	@Override
	public List<RomanSurveyStep> getSurveySteps()
	{
		return fSurveySteps;
	}

	// Support methods
	// ------------------------------------------------------------------------------
	/**
	 * All passes of the linked survey steps take part in this link.
	 */
	@Override
	public List<RomanSurveyStep.RomanPass> getLinkedPasses()
	{
		return getAllPasses();
	}

	@Override
	public RomanLinkType getLinkType()
	{
		return RomanLinkType.SAME_ORIENT;
	}

	// There is no order enforced on this link.
	@Override
	public boolean isOrderSpecified()
	{
		return false;
	}

	// Object
	// ------------------------------------------------------------------------------

	@Override
	public String toString()
	{
		return String.format("%s[%s]", super.toString(), getLinkedPasses());
	}

	/**
	 * SameOrientLinks are only equal if they contain the same survey steps.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (obj instanceof RomanSameOrientLink)
		{
			// List equality works regardless of input order because both lists were sorted at
			// construction.
			return com.google.common.base.Objects.equal(((RomanSameOrientLink) obj).getSurveySteps(), getSurveySteps());
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return com.google.common.base.Objects.hashCode(getSurveySteps());
	}

	@Override
	public int compareTo(RomanLink other)
	{
		int returnVal = 0;
		if (this.equals(other))
			return returnVal;

		if (other instanceof RomanSameOrientLink)
		{
			RomanSameOrientLink otherLink = (RomanSameOrientLink) other;
			// Within this type the link type always ties, so ordering is decided by
			// COMPARE_SURVEY_STEP_SETS over the sorted step lists.
			returnVal = ComparisonChain.start()
					.compare(this.getLinkType(), otherLink.getLinkType())
					.compare(this.getSurveySteps(), otherLink.getSurveySteps(), COMPARE_SURVEY_STEP_SETS)
					.result();
		}
		else
		{
			// Links of different kinds are ordered only by link type.
			returnVal = this.getLinkType().compareTo(other.getLinkType());
		}
		return returnVal;
	}

}

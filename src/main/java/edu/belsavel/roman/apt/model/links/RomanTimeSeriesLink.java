package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.util.Duration;

import java.util.Collection;
import java.util.List;

/**
 * To add timing information to a group of survey steps they must:
 * 1. Occur in order
 * 2. Occur with some period that follows within some tolerance
 */
public class RomanTimeSeriesLink extends RomanLink implements TimingLink
{

	private final ImmutableList<RomanSurveyStep> fSurveySteps;
	private final Duration fPeriod;
	private final Duration fTolerance;

	public RomanTimeSeriesLink(RomanLinkProvider iLinkProvider, Collection<RomanSurveyStep> observations,
			Duration iPeriod, Duration iTolerance)
	{
		super(iLinkProvider);

		// Period and tolerance are stored without checks and may be null; equals, hashCode and
		// compareTo allow null, but the seconds getters do not.
		fPeriod = iPeriod;
		fTolerance = iTolerance;

		//Make sure that the survey steps are in a predictable order.
		fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(observations);
	}

	// Properties specific to this kind of link.
	@Override
	public List<RomanSurveyStep> getSurveySteps()
	{
		return fSurveySteps;
	}

	public Double getPeriodInSeconds()
	{
		// Calls inSeconds directly, so a link built with a null period fails here.
		return fPeriod.inSeconds();
	}

	public Double getToleranceInSeconds()
	{
		return fTolerance.inSeconds();
	}

	@Override
	public List<RomanSurveyStep.RomanPass> getLinkedPasses()
	{
		return getAllPasses();
	}

	@Override
	public RomanLinkType getLinkType()
	{
		return RomanLinkType.TIME_SERIES;
	}

	@Override
	public boolean isOrderSpecified()
	{
		return true;
	}

	// Object
	// ------------------------------------------------------------------------------

	@Override
	public String toString()
	{
		return String.format("%s: %s +/ %s [%s]", super.toString(), fPeriod, fTolerance, getLinkedPasses());
	}

	/**
	 * TimeSeriesLinks are only equal if they contain the same survey steps
	 * and the same timing information.
	 *
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (obj instanceof RomanTimeSeriesLink)
		{
			// Timing is compared with the Duration objects' own equals, after the sorted step
			// lists.
			return com.google.common.base.Objects.equal(
					((RomanTimeSeriesLink) obj).getSurveySteps(),
					getSurveySteps())
					&& com.google.common.base.Objects.equal(
					((RomanTimeSeriesLink) obj).fPeriod,
					this.fPeriod)
					&& com.google.common.base.Objects.equal(
					((RomanTimeSeriesLink) obj).fTolerance,
					this.fTolerance);
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three values that equals compares.
		return com.google.common.base.Objects.hashCode(
				getSurveySteps(),
				fPeriod,
				fTolerance);
	}

	/**
	 * Compare by link type first and then the individual survey steps in the link
	 * followed by the timing information.
	 *
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public int compareTo(RomanLink other)
	{
		int returnVal = 0;
		if (this.equals(other))
		{
			return returnVal;
		}
		else if (other instanceof RomanTimeSeriesLink)
		{
			RomanTimeSeriesLink otherLink = (RomanTimeSeriesLink) other;
			// Null period or tolerance sorts before any non-null value; steps are compared before
			// timing, so the same steps with a shorter period order by that period.
			returnVal = ComparisonChain.start()
					.compare(this.getLinkType(), otherLink.getLinkType())
					.compare(this.getSurveySteps(), otherLink.getSurveySteps(), COMPARE_SURVEY_STEP_SETS)
					.compare(this.fPeriod, otherLink.fPeriod, Ordering.natural().nullsFirst())
					.compare(this.fTolerance, otherLink.fTolerance, Ordering.natural().nullsFirst())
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

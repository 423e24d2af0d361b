/*
 * Links two survey steps so that the oriented step's position angle must fall between a minimum
 * and a maximum offset from the reference step's angle. The constructor validates its inputs
 * before storing them. The stored angles and steps then drive the accessors, equality, hashing and
 * ordering. Only first passes are reported as linked, and the link reports that its order is
 * specified.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.util.angle.Angle;

import java.util.List;

/**
 * Force one survey step's position angle to be a certain distance away
 * from a second survey step's position angle.
 */
public class RomanOrientFromLink extends RomanLink implements OrientLink
{

	private final Angle fMinPaDifference;
	private final Angle fMaxPaDifference;

	private final RomanSurveyStep fOrientedStep;
	private final RomanSurveyStep fReferenceStep;

	/**
	 * Arguments arrive reference first, then oriented, but detectBadData takes them oriented
	 * first; the offsets and steps are assigned only after every check passes.
	 */
	public RomanOrientFromLink(RomanLinkProvider iLinkProvider, Angle minPaOffset, Angle maxPaOffset, RomanSurveyStep iReferenceStep, RomanSurveyStep iOrientedStep)
			throws IllegalArgumentException, NullPointerException
	{
		super(iLinkProvider);
		detectBadData(iOrientedStep, iReferenceStep, minPaOffset, maxPaOffset);
		fMinPaDifference = minPaOffset;
		fMaxPaDifference = maxPaOffset;

		fOrientedStep = iOrientedStep;
		fReferenceStep = iReferenceStep;
	}

	private void detectBadData(RomanSurveyStep iOrientedStep, RomanSurveyStep iReferenceStep, Angle minPaOffset, Angle maxPaOffset)
	{
		if (iOrientedStep == null || iReferenceStep == null)
			throw new NullPointerException("Can't link null survey steps");

		// The test is by identity, so two distinct step objects that are equal still pass.
		if (iOrientedStep == iReferenceStep)
			throw new IllegalArgumentException("Can't create a link that points to itself.");

		if (minPaOffset == null || maxPaOffset == null)
			throw new NullPointerException("Min and Max PA offset must be specified.");

	}

	public final Double getMinOrientationDegrees()
	{
		// Returns the degree value boxed as a Double, which equals and hashCode compare instead of
		// the Angle objects.
		return fMinPaDifference == null ? null : fMinPaDifference.inDegrees();
	}

	public final Angle getMinOrientation()
	{
		return fMinPaDifference;
	}

	public final Double getMaxOrientationDegrees()
	{
		return fMaxPaDifference == null ? null : fMaxPaDifference.inDegrees();
	}

	public final Angle getMaxOrientation()
	{
		return fMaxPaDifference;
	}

	public final RomanSurveyStep getOrientedSurveyStep()
	{
		return fOrientedStep;
	}

	public final RomanSurveyStep getReferenceSurveyStep()
	{
		return fReferenceStep;
	}

	@Override
	public List<RomanSurveyStep> getSurveySteps()
	{
		// Builds a fresh list on each call, reference step first and oriented step second, so
		// callers can change it without touching the link.
		return Lists.newArrayList(getReferenceSurveyStep(), getOrientedSurveyStep());
	}

	/**
	 * Only the first passes of the linked survey steps take part in this link.
	 */
	@Override
	public List<RomanSurveyStep.RomanPass> getLinkedPasses()
	{
		return getFirstPasses();
	}

	@Override
	public RomanLinkType getLinkType()
	{
		return RomanLinkType.ORIENT_FROM;
	}

	/**
	 * The reference observation must be planned before the oriented observation.
	 */
	@Override
	public boolean isOrderSpecified()
	{
		return true;
	}

	@Override
	public String toString()
	{
		// For oriented step O, reference step R and offsets of 10 and 20 degrees, this prints the
		// superclass text followed by [O from R: 10.0 to 20.0D].
		return String.format("%s[%s from %s: %s to %sD]",
				super.toString(), getOrientedSurveyStep(), getReferenceSurveyStep(),
				getMinOrientation().inDegrees(), getMaxOrientation().inDegrees());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (obj instanceof RomanOrientFromLink)
		{
			RomanOrientFromLink other = (RomanOrientFromLink) obj;

			// Offsets are compared as degree values, so two Angle objects with the same degree
			// value count as equal; hashCode hashes the same four values, which keeps it
			// consistent with this.
			if ( com.google.common.base.Objects.equal(other.getMinOrientationDegrees(), getMinOrientationDegrees())
					&& com.google.common.base.Objects.equal(other.getMaxOrientationDegrees(), getMaxOrientationDegrees())
					&& com.google.common.base.Objects.equal(other.getOrientedSurveyStep(), getOrientedSurveyStep())
					&& com.google.common.base.Objects.equal(other.getReferenceSurveyStep(), getReferenceSurveyStep())
					)
				return true;

		}
		return false;

	}

	@Override
	public int hashCode()
	{
		return com.google.common.base.Objects.hashCode(
				getMinOrientationDegrees(),
				getMaxOrientationDegrees(),
				getOrientedSurveyStep(),
				getReferenceSurveyStep());
	}

	/**
	 * Compare links by link type, then order by survey steps in each link, and then by PAMIN then PAMAX
	 * offsets.
	 */
	@Override
	public int compareTo(RomanLink other)
	{
		int returnVal = 0;
		// Equal links return 0 at once, so the ordering agrees with equals.
		if (this.equals(other))
		{
			return returnVal;
		}
		else if (other instanceof RomanOrientFromLink)
		{
			RomanOrientFromLink otherLink = (RomanOrientFromLink) other;
			// Both links are ORIENT_FROM, so the link-type step always ties, and the order falls
			// to reference step number, then oriented step number, then minimum and maximum
			// offsets in Angle's natural ordering.
			returnVal = ComparisonChain.start()
					.compare(this.getLinkType(), otherLink.getLinkType())
					.compare(this.getReferenceSurveyStep(), otherLink.getReferenceSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
					.compare(this.getOrientedSurveyStep(), otherLink.getOrientedSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
					.compare(this.getMinOrientation(), otherLink.getMinOrientation())
					.compare(this.getMaxOrientation(), otherLink.getMaxOrientation())
					.result();
		}
		else
		{
			// Against any other link subclass, only the link types are compared.
			returnVal = this.getLinkType().compareTo(other.getLinkType());
		}
		return returnVal;
	}

}

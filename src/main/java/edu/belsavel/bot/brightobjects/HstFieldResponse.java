package edu.belsavel.bot.brightobjects;

/*
 * Model objects concerning the accepted responses of the user to the questions
 * regarding a star field.
 *
 */

public class HstFieldResponse extends FieldResponse
{
    // ----------------------------------------------------------------------------------------------------
	/**
	 * Constructs an {@code HstFieldResponse} object from the exposure description, target responses, and detector compound response.
	 *
	 * @param exposure  an exposure description
	 * @param targetResponses  target responses
	 * @param detectorCompoundResponse  detector compound response
	 */
	public HstFieldResponse(HstExposureDescription exposure, HstTargetResponse [] targetResponses, DetectorCompoundResponse detectorCompoundResponse)
	{
		// This adds no HST-specific behaviour. The arguments pass unchanged to FieldResponse, and
		// only the declared parameter types are narrowed to their HST forms.
		super(exposure,  targetResponses, detectorCompoundResponse);
	}
}

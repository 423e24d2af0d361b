package edu.belsavel.bot.brightobjects;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Bright Object Tool data model class representing the Field response.
 */
public class FieldResponse
{
	private final ExposureDescription fExposure;
	/**
	 * Read-only list fixed at construction.
	 */
	private final List<TargetResponse> fTargetsResponses;
    private final DetectorCompoundResponse fFieldResponse;
	/**
	 * Constructor which creates a Field response from an exposure description, a list of
	 * target responses and a detector compound response.
	 * @param aExposure  the description of the exposure.
	 * @param aTargetResponses the list of target responses.
	 * @param aDetectorCompoundResponse the compound detector response for the field.
	 */
	public FieldResponse(ExposureDescription aExposure, 
						 List<? extends TargetResponse> aTargetResponses, 
						 DetectorCompoundResponse aDetectorCompoundResponse)
	{
		fExposure = aExposure;										
		// Guava's copyOf takes a snapshot: later changes to the caller's list are not seen, the
		// getter returns an unmodifiable list, and null elements are rejected.
		fTargetsResponses = ImmutableList.copyOf(aTargetResponses);
		fFieldResponse = aDetectorCompoundResponse;
	};
	
	/**
	 * Get a list of target responses which could be one or more target responses depending upon the particular implementation.
	 * @return a list of target responses.
	 */
	public List<TargetResponse> getTargetsResponses()
	{
		return fTargetsResponses;
	};
	
    /**
     * Get the compound detector response for the field.
     * @return the compound detector response for the field.
	 */
	public DetectorCompoundResponse getFieldResponse()
	{
		return fFieldResponse;
	};
	
	public ExposureDescription getExposure()
	{
		return fExposure;
	}

}

/*
 * Holds a target, an exposure description and a detector compound response together as one result.
 * The three values are set once in the constructor and only read back through the getters.
 */
package edu.belsavel.bot.brightobjects;

/**
 * Pairins of target, exposure and detector response.
 *
 */
public class TargetResponse
{
	private BrightObjectTarget fTarget = null;
	private ExposureDescription fExposure = null;
	private DetectorCompoundResponse fResponse = null;
	
	public TargetResponse(BrightObjectTarget target, 
			                   ExposureDescription exposure, 
			                   DetectorCompoundResponse response)
	{
		this.fTarget = target;
		this.fExposure = exposure;
		this.fResponse = response;
	}
	
	
	public BrightObjectTarget getTarget()
	{
		return this.fTarget;
	}
	
	
	public ExposureDescription getExposure()
	{
		return this.fExposure;
	}
	
	
	public DetectorCompoundResponse getResponse()
	{
		return this.fResponse;
	}
}

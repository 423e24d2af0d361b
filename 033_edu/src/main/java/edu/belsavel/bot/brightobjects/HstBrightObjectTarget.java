package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotSolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;

/**
 * A target reduced to its name, number and coordinates. It is filled either from an APT proposal
 * target or from a resource container.
 */
public class HstBrightObjectTarget implements
		HstBrightObjectDataModelInterface
{
	static final public String DEC_J2000_DEGREES_TAG_NAME = "DecJ2000Degrees".intern();
	static final public String NAME_TAG_NAME = "Name".intern();
	static final public String RA_J2000_DEGREES_TAG_NAME = "RaJ2000Degrees".intern();

	// Private Data
	Coords fCoordinates = null;
	boolean fInitialized = false;
	String fName = null;
	String fNumber = null;

	/**
	 * Proposal target constructor.
	 * @param aTarget the proposal target used to initialize this target.
	 */
	public HstBrightObjectTarget(BotTarget aTarget)
	{
		// A null target, or one with a null name, leaves this target uninitialized.
		initFromProposal(aTarget);
	}
	
	/**
	 * No parameter constructor.
	 */
	public HstBrightObjectTarget()
	{
		// Nothing
	}

	/*
	 * Return a string the represents this Bright Object Target object to the
	 * external world.
	 */
	public String toString()
	{		
		// The number is never set by either init method, so this prints "null (name)" unless
		// setNumber was called.
		return getNumber() + " (" + getName() + ")";
	}
	
	public final Coords getCoordinates()
	{
		return fCoordinates;
	}

	public final String getName()
	{
		return fName;
	}

	public final void setCoordinates(Coords aCoordinates)
	{
		fCoordinates = aCoordinates;
	}

	public final void setName(String aName)
	{
		fName = aName;
	}

	public final String getNumber()
	{
		return fNumber;
	}
	public final boolean isInitialized()
	{
		return fInitialized;
	}
	public final void setInitialized(boolean aInitialized)
	{
		fInitialized = aInitialized;
	}
	public final void setNumber(String aNumber)
	{
		fNumber = aNumber;
	}
	
	/**
     * Initializes the API Target from resources.
     * @param aTargetDescriptionContainer DataContainer used to initialize the Target
     */
    public void initFromResources( DataContainer aTargetDescriptionContainer )
    {
    	// Cleared first, so an exception of any kind leaves the target marked uninitialized.
    	setInitialized(false);
    	// Collect target information.
		boolean tInitializedTarget = false;
		try
		{
			// The name is set before the coordinates are read. A failed conversion leaves the new
			// name alongside the previous coordinates.
			setName(aTargetDescriptionContainer.getDataValueAsString(NAME_TAG_NAME));
			double tRaJ2000Degrees = aTargetDescriptionContainer.getDataValueAsDouble(RA_J2000_DEGREES_TAG_NAME);
			double tDecJ2000Degrees = aTargetDescriptionContainer.getDataValueAsDouble(DEC_J2000_DEGREES_TAG_NAME);
			// RA and Dec are read in degrees, in the J2000 frame as the tag names state.
			setCoordinates(new Coords(Angle.degrees(tRaJ2000Degrees), Angle.degrees(tDecJ2000Degrees)));
			tInitializedTarget = true;
		}
		catch (InvalidTypeConversionException exception)
		{
			tInitializedTarget = false;
			exception.printStackTrace();
		}		
		setInitialized(tInitializedTarget);
    }
    
	/**
	 * Initializes this target from APT proposal.
	 * @param aTarget a BotTarget object, either BotFixedTarget, BotExternalPredefinedTarget, or BotSolarSystemTarget
	 */
	public void initFromProposal(BotTarget aTarget)
	{
		// Collect target information.
		boolean tInitializedTarget = false;
		// Nothing is changed except the initialized flag when the target or its name is null.
		if ((aTarget != null) && (aTarget.getName() != null))
		{
			setName(aTarget.getName());

			if (aTarget instanceof BotFixedTarget)
			{
				BotFixedTarget fixedTarget = (BotFixedTarget)aTarget;
				// A fixed target needs both a position and coordinates. Otherwise its name is set
				// but it stays uninitialized.
				if (fixedTarget.getBotTargetPosition() != null && fixedTarget.getBotTargetPosition().getCoordinates() != null)
				{
					Coords coords = fixedTarget.getBotTargetPosition().getCoordinates();
					setCoordinates(coords);
					tInitializedTarget = true;
				}
			}
			else if (aTarget instanceof BotSolarSystemTarget)
			{	// Solar system and external predefined targets are initialized without coordinates.
				tInitializedTarget = true;	
			}
			else if (aTarget instanceof BotExternalPredefinedTarget)
			{
				tInitializedTarget = true;
			}
		}
		// BotTarget subtypes not listed above get a name but stay uninitialized.
		setInitialized(tInitializedTarget);
	}

}

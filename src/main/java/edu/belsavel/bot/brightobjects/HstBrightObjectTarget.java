/*
 * Holds a target's name, sky coordinates and number. It is filled from a resource tree (name plus
 * RA and Dec in J2000 degrees) or from a proposal target. For proposal targets, fixed targets must
 * carry a position with coordinates. External predefined targets are accepted with only a name,
 * and other target kinds are rejected. The initialized flag records whether the chosen path
 * succeeded.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;

import jsky.science.Coordinates;

public class HstBrightObjectTarget implements HstBrightObjectDataModelInterface
{
	public static final	String	DEC_J2000_DEGREES_TAG_NAME = "DecJ2000Degrees".intern();
	public static final	String	NAME_TAG_NAME = "Name".intern();
	public static final	String	RA_J2000_DEGREES_TAG_NAME = "RaJ2000Degrees".intern();
	
	Coordinates				fCoordinates = null;
	boolean					fInitialized = false;
	String					fName = null;
	String					fNumber = null;
	
	public HstBrightObjectTarget()
	{
	}
	
	public HstBrightObjectTarget(BotTarget botTarget)
	{
		initFromProposal(botTarget);
	}
	
	/**
	 * Neither init method sets the number, so this prints null before the parenthesized name
	 * unless setNumber was called.
	 */
	public String toString()
	{
		String value = getNumber() + " (" + getName() + ")";
		return value;
	}
	
	public final Coordinates getCoordinates()
	{
		return fCoordinates;
	}
	
	public final String getName()
	{
		return fName;
	}
	
	public final void setCoordinates(Coordinates coords)
	{
		fCoordinates = coords;
	}
	
	public final void setName(String name)
	{
		fName = name;
	}
	
	public final String getNumber()
	{
		return fNumber;
	}
	
	public final boolean isInitialized()
	{
		return fInitialized;
	}
	
	public final void setInitialized(boolean flag)
	{
		fInitialized = flag;
	}
	
	public final void setNumber(String number)
	{
		fNumber = number;
	}
	
	/**
	 * The flag ends false only when reading the name or either angle throws.
	 */
	public void initFromResources(DataContainer resources)
	{
		boolean ok = false;
		setInitialized(false);
		
		ok = true;
		
		try
		{
			setName(resources.getDataValueAsString(NAME_TAG_NAME));
			double ra = resources.getDataValueAsDouble(RA_J2000_DEGREES_TAG_NAME);
			double dec = resources.getDataValueAsDouble(DEC_J2000_DEGREES_TAG_NAME);
			
			// Coordinates are built only after both angles are read, so a conversion failure
			// leaves any earlier coordinates in place.
			setCoordinates(new Coordinates(ra, dec, 2));
		}
		catch (InvalidTypeConversionException itce)
		{
			ok = false;
			itce.printStackTrace();
		}
		
		setInitialized(ok);
	}
	
	/**
	 * A non-null name is required first and is stored even when the type check then fails. Fixed
	 * target coordinates are converted through BrightObjectUtilities. External predefined targets
	 * keep whatever coordinates were set before, null for a new target.
	 */
	public void initFromProposal(BotTarget botTarget)
	{
		boolean ok = false;
		
		if ((botTarget != null) &&
			(botTarget.getName() != null)
			
			)
		{
			setName(botTarget.getName());
			if (botTarget instanceof BotFixedTarget)
			{
				BotFixedTarget botFixedTarget = (BotFixedTarget) botTarget;
				if ( (botFixedTarget.getBotTargetPosition() != null) &&
						(botFixedTarget.getBotTargetPosition().getCoordinates() != null) )
				{
					setCoordinates(BrightObjectUtilities.toCoordinates(botFixedTarget.getBotTargetPosition().getCoordinates()));
					ok = true;
				}
			}
			else if (botTarget instanceof BotExternalPredefinedTarget)
			{
				ok = true;
			}
		}
		
		setInitialized(ok);
	}
	
	public boolean isAutoInitialize()
	{
		return true;
	}
}

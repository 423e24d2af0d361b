/*
 * Tags every property of the position-angle level-3 specification with the MTARPOS_PosAngle help
 * entry, before initialization is completed.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstPositionAngleLevel3Specification extends PositionAngleLevel3Specification {

	public HstPositionAngleLevel3Specification() {
		super();
		
		setupHelpTags();
		
		Cosi.completeInitialization(this, HstPositionAngleLevel3Specification.class);
	}

	private void setupHelpTags()
	{	
		// This runs after super(), so it sees the properties the base constructor left in place;
		// an empty array tags nothing.
		TinaField[] properties = getProperties();
		for ( TinaField property : properties )
		{
			property.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PosAngle);			
		}
	}
}

/*
 * Tags every property of the planetocentric level-2 specification with the MTARPOS_PlanetoCentric
 * help entry, before initialization is completed.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstPlanetocentricLevel2Specification extends PlanetocentricLevel2Specification {

	public HstPlanetocentricLevel2Specification() {
		super();
		
		setupHelpTags();
		
		Cosi.completeInitialization(this, HstPlanetocentricLevel2Specification.class);
	}

	private void setupHelpTags()
	{	
		// This runs after super(), so it sees the properties the base constructor left in place;
		// an empty array tags nothing.
		TinaField[] properties = getProperties();
		for ( TinaField property : properties )
		{
			property.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PlanetoCentric);		
		}
	}
}

/*
 * Tags every property of the planetographic level-2 specification with the MTARPOS_PlanetoGraphic
 * help entry, before initialization is completed.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstPlanetographicLevel2Specification extends PlanetographicLevel2Specification {

	public HstPlanetographicLevel2Specification() {
		super();
		
		setupHelpTags();
		
		Cosi.completeInitialization(this, HstPlanetographicLevel2Specification.class);
	}

	private void setupHelpTags()
	{	
		// This runs after super(), so it sees the properties the base constructor left in place;
		// an empty array tags nothing.
		TinaField[] properties = getProperties();
		for ( TinaField property : properties )
		{
			property.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PlanetoGraphic);		
		}
	}

}

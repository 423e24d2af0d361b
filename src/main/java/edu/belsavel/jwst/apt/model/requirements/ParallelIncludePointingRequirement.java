/*
 * Include variant of the parallel pointing requirement: the constructor attaches the include help
 * tag to the inherited region field before Cosi initialization, and formatted regions are joined
 * with " or ", e.g. "in ECLIPTIC_PLANE or GALACTIC_CENTER".
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelIncludePointingRequirement extends ParallelPointingRequirement {
    public ParallelIncludePointingRequirement() {
        setupHelpTags();
        Cosi.completeInitialization(this, ParallelIncludePointingRequirement.class);
    }

    public ParallelIncludePointingRequirement(List<String> regions) {
        // Runs the default constructor first, so help tags and initialization happen before the
        // regions are filled in.
        this();
        fRegions.setValueFromCollection(regions);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Parallels Include Pointings";
    }

    @Override protected String formatDelimeter() {
        return " or ";
    }

    private void setupHelpTags() {
        fRegions.setHelpInfo(JwstHelpInfo.SR_PARINC);
    }
}

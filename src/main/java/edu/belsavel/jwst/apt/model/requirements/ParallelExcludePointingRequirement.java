/*
 * Exclude variant of the parallel pointing requirement: the constructor attaches the exclude help
 * tag to the inherited region field before Cosi initialization, and formatted regions are joined
 * with " and ", e.g. "in ECLIPTIC_PLANE and GALACTIC_CENTER".
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelExcludePointingRequirement extends ParallelPointingRequirement {
    public ParallelExcludePointingRequirement() {
        setupHelpTags();
        Cosi.completeInitialization(this, ParallelExcludePointingRequirement.class);
    }

    public ParallelExcludePointingRequirement(List<String> regions) {
        // Runs the default constructor first, so help tags and initialization happen before the
        // regions are filled in.
        this();
        fRegions.setValueFromCollection(regions);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Parallels Exclude Pointings";
    }

    @Override protected String formatDelimeter() {
        return " and ";
    }

    private void setupHelpTags() {
        fRegions.setHelpInfo(JwstHelpInfo.SR_PAREXC);
    }
}

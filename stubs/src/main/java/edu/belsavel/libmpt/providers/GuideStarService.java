// Stand-in for the outside MSA planning library edu.belsavel.libmpt: whether pointings have guide stars.
// The host hands in the check (e.g. a PCG query); noGuideStars() accepts every pointing (guide stars not
// checked).
package edu.belsavel.libmpt.providers;

import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.util.ArrayList;
import java.util.List;

public abstract class GuideStarService {

    /** A service that does not check guide stars: every pointing is accepted. */
    public static GuideStarService noGuideStars() {
        return new GuideStarService() {
            @Override
            protected boolean checkGuideStars(PointingAndOrient pao) {
                return true;
            }
        };
    }

    protected abstract boolean checkGuideStars(PointingAndOrient pao);

    /** The pointings of the list that have guide stars. */
    protected List<PointingAndOrient> checkGuideStars(List<PointingAndOrient> paos) {
        List<PointingAndOrient> result = new ArrayList<>();
        for (PointingAndOrient pao : paos) {
            if (checkGuideStars(pao)) {
                result.add(pao);
            }
        }
        return result;
    }

    public boolean hasGuideStars(PointingAndOrient pao) {
        return checkGuideStars(pao);
    }
}

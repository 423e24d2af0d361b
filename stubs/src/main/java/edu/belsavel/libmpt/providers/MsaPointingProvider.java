// Stand-in for the outside MSA planning library edu.belsavel.libmpt: what gives the pointing and
// orientation of an MSA exposure.
package edu.belsavel.libmpt.providers;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;

public interface MsaPointingProvider {

    MsaCoords getPosition();

    Angle getV3Pa();

    Angle getTheta();

    Filter getFilter();

    PointingAndOrient getPointingAndOrient();
}

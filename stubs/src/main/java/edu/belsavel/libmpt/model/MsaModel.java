// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the geometry of the MSA the planner
// works on (the MSA module's MSA implements it).
package edu.belsavel.libmpt.model;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;

public interface MsaModel<T extends InstrumentModel.ShutterIndex> {

    /** The MSA operability state of the given version (null: the current one). */
    Configuration getConfiguration(String stateVersion);

    /** V3 position angle of the given aperture position angle. */
    Angle apaToV3pa(Angle apa);

    /** Aperture position angle of the given V3 position angle. */
    Angle v3paToApa(Angle v3pa);

    /** V2/V3 reference point of the MSA aperture. */
    Coords getReferenceCoords();

    /** The filter whose reference wavelength places sources when no other is given. */
    Filter getDefaultFilter();

    Optional<MsaPoint> skyToMsa(MsaCoords coords, PointingAndOrient pointingAndOrient);

    Optional<T> findShutterForPoint(MsaPoint msaPoint);
}

// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the instrument model the planner
// works against (shutter indices and offsets, configurations, masks and conflict models of one MSA).
// The MSA module's MsaInstrumentModel implements it.
package edu.belsavel.libmpt.instrument;

import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;

import java.util.stream.Stream;

public interface InstrumentModel<T extends InstrumentModel.ShutterIndex> {

    /**
     * One shutter of the MSA: its quadrant and its dispersion/spatial index (whole array and within the
     * quadrant); a shutter position as the PRD's shutter maps know it.
     */
    interface ShutterIndex extends MsaShutterMapFactory.ShutterPosition, Comparable<ShutterIndex> {
        @Override
        int quadrant();

        int dispersion();

        int spatial();

        @Override
        int quadrantDispersion();

        @Override
        int quadrantSpatial();

        ShutterIndex offset(ShutterOffset offset);

        ShutterIndex offset(ShutterOffset offset, boolean allowChangingQuadrant);

        /** Ordered by quadrant, then dispersion, then spatial index. */
        @Override
        default int compareTo(ShutterIndex other) {
            int c = Integer.compare(quadrant(), other.quadrant());
            if (c == 0) {
                c = Integer.compare(dispersion(), other.dispersion());
            }
            return c != 0 ? c : Integer.compare(spatial(), other.spatial());
        }
    }

    /** A shift by whole shutters in the dispersion and spatial directions. */
    interface ShutterOffset {
        int getDispersionOffset();

        int getSpatialOffset();

        ShutterOffset plus(ShutterOffset offset);

        ShutterOffset minus(ShutterOffset offset);

        boolean isZero();
    }

    MsaModel<T> msaModel();

    T shutterIndexOf(int quadrant, int bigIndex);

    T shutterIndexOf(int quadrant, int dispersion, int spatial);

    ShutterOffset shutterOffsetOf(int dispersion, int spatial);

    Stream<T> locations();

    Configuration.ModifiableConfiguration makeConfiguration(String stateVersion);

    Configuration.ModifiableConfiguration copyConfiguration(Configuration configuration);

    Mask makeMaskForConfiguration(Configuration configuration, MsaShutterConflictModel msaShutterConflictModel);

    MsaShutterConflictModel makeShutterConflictModel(PlannerSpecification plannerSpecification);
}

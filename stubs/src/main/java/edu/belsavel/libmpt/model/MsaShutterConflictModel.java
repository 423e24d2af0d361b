// Stand-in for the outside MSA planning library edu.belsavel.libmpt: which shutters' spectra conflict
// (the MSA module's ShutterConflictModel implements it).
package edu.belsavel.libmpt.model;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.List;

public interface MsaShutterConflictModel<T extends InstrumentModel.ShutterIndex> {

    boolean doShuttersConflict(T a0, T a1);

    /** The shutters whose spectra conflict with the given one, the shutter itself included. */
    List<T> getSortedConflictingShutters(T aShutter);

    boolean ignoreStuckOpenShutters();
}

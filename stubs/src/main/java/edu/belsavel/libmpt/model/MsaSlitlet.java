// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a slitlet shape, the shutters it
// opens as offsets from its reference shutter, and the slitlets it nods among (the MSA module's
// MSA_SLITLET implements it).
package edu.belsavel.libmpt.model;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.List;

public interface MsaSlitlet {

    String name();

    List<InstrumentModel.ShutterOffset> getShutters();

    List<MsaSlitlet> nodPatterns();
}

// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the setup of a planned exposure -
// the exposure it stands for, its grating/filter and the slitlet it uses.
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.model.MsaSlitlet;

public class Setup {

    private final Object fExposure;
    private final GratingFilter fGratingFilter;
    private MsaSlitlet fMsaSlitlet;

    public Setup(Object exposure, GratingFilter gratingFilter) {
        fExposure = exposure;
        fGratingFilter = gratingFilter;
    }

    public GratingFilter getGratingFilter() {
        return fGratingFilter;
    }

    public MsaSlitlet getMsaSlitlet() {
        return fMsaSlitlet;
    }

    public void setMsaSlitlet(MsaSlitlet msaSlitlet) {
        fMsaSlitlet = msaSlitlet;
    }
}

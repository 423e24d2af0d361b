/*
 * Abstract base for the NIRCam WFSC exposures, adding a filter selection named Filter to the
 * general JWST exposure. It sets no legal filter values itself; each subclass sets its own list
 * before adding the field to its properties. The getters and setters pass straight through to the
 * selection, either as enum values or as text.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

abstract public class WfscNircamExposureSpecification extends JwstExposureSpecification {

    public static final String FILTER = "Filter";

    protected final CosiConstrainedSelection<NirCamInstrument.NirCamFilter> fFilter =
            CosiConstrainedSelection.<NirCamInstrument.NirCamFilter>builder(this, FILTER, true).build();

    public WfscNircamExposureSpecification() {
        // Runs Cosi initialization for this class level. Subclasses run it again for their own
        // class once their fields are set up.
        Cosi.completeInitialization(this, WfscNircamExposureSpecification.class);
    }

    @Override
    public NirCamInstrument.NirCamFilter getFilter() {
        return fFilter.get();
    }

    @Override
    public String getFilterAsString() {
        return fFilter.getValueAsString();
    }

    public void setFilter(NirCamInstrument.NirCamFilter nirCamFilter) {
        fFilter.set(nirCamFilter);
    }

    public void setFilterFromString(String nirCamFilter) {
        fFilter.setValueFromString(nirCamFilter);
    }
}

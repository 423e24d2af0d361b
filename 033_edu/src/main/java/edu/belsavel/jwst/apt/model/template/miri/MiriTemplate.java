/*
 * Abstract base for MIRI templates: binds the template to the MiriInstrument singleton and holds a
 * detector selection. It also reports a full subarray and a default imager aperture that
 * subclasses may override. The one- and two-argument constructors chain to the three-argument one,
 * with the flags defaulting to false.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

abstract public class MiriTemplate extends JwstTemplate<MiriInstrument> {

    /**
     * Offers every detector by default; subclasses narrow the legal values, as MiriMrsTemplate
     * does to MRS only.
     */
    final protected CosiConstrainedSelection<MiriDetector> detector = MiriTemplateFieldFactory.makeDetectorField(this);

    public MiriTemplate(String label) {
        this(label, false);
    }

    public MiriTemplate(String label, boolean isBaseTemplate) {
        this(label, isBaseTemplate, false);
    }

    public MiriTemplate(String label, boolean isBaseTemplate, boolean isManualTemplate) {
        super(label, MiriInstrument.getInstance(), isBaseTemplate, isManualTemplate);
        // Runs after JwstTemplate's constructor, so constraints declared here see a fully built
        // base.
        Cosi.completeInitialization(this, MiriTemplate.class);
    }

    public MiriDetector getDetector() {
        return detector.get();
    }

    public String getDetectorAsString() {
        return detector.getValueAsString();
    }

    @Override
    public MiriSubarray getSubarray() {
        // Always FULL; no subarray field is consulted.
        return MiriInstrument.MiriSubarray.FULL;
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // Looked up by name from the shared SIAF each time it is called.
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_ILLCNTR"));
    }
}

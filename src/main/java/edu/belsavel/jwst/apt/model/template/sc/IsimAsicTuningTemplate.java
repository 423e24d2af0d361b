/*
 * Defines an unpointed template with a required file name, a data volume in MiB, a duration and a
 * science instrument selection. The data volume is converted to bytes for the visit's data volume
 * override, and an unset volume counts as zero. The raw selection can hold FGS1 or FGS2.
 * getScienceInstrument folds both into FGS, and the SCA count uses that folded name, while
 * getScienceInstrumentWithResolvedFgs returns the raw selection.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.IsimAsicTuningTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.Bytes;
import edu.belsavel.util.BigMath;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Set;

public class IsimAsicTuningTemplate extends ScTemplate {

    //
    // Properties
    //

    private final TinaCosiStringField fFileName = new TinaCosiStringField(this, "ASIC Tuning File Name", true);

    private final CosiConstrainedInt fIsimDataVolumeMib = new CosiConstrainedInt(this, "Data Volume (MiB)", true, 0, null);

    private final TinaCosiDuration fAsicTuningDuration = new TinaCosiDuration(this, "Duration", true, new Duration(1.0, Duration.SECONDS), null);

    static {
        FormFactory.registerFormBuilder(IsimAsicTuningTemplate.class, new IsimAsicTuningTemplateFormBuilder());
    }

    //
    // Construction
    //

    public IsimAsicTuningTemplate(String uniqueId) {
        super(uniqueId);

        // The legal instrument list is set before the field is registered as a property.
        fScienceInstrument.setLegalValues(lLegalScienceInstrument);

        setProperties(fScienceInstrument,
                fFileName,
                fIsimDataVolumeMib,
                fAsicTuningDuration);

        Cosi.completeInitialization(this, IsimAsicTuningTemplate.class);
    }

    //
    // Template
    //

    @Override
    public boolean isPointed() {
        // Always unpointed; the default PCS mode below is NONE as well.
        return false;
    }

    public String getFileName() {
        return fFileName.get();
    }

    public void setFileName(String fileName) {
        fFileName.set(fileName);
    }

    public Integer getIsimDataVolume() {
        return fIsimDataVolumeMib.get();
    }

    @Override
    public Long getDataVolumeOverride(JwstVisit visit) {
        // An unset volume gives an override of zero bytes, not null.
        if (getIsimDataVolume() == null) {
            return 0L;
        } else {
            // Converts MiB to bytes and casts to long; for example, 5 MiB times 1,048,576 bytes
            // per MiB gives 5,242,880.
            return (long) BigMath.multiply(getIsimDataVolume(), Bytes.BYTES_PER_MEBIBYTE);
        }
    }

    public String getIsimDataVolumeAsString() {
        return fIsimDataVolumeMib.getValueAsString();
    }

    public void setIsimDataVolumeFromString(String volumeString) {
        fIsimDataVolumeMib.setValueFromString(volumeString);
    }


    public Duration getAsicTuningDuration() {
        return fAsicTuningDuration.get();
    }

    public String getAsicTuningDurationAsString() {
        return fAsicTuningDuration.getValueAsString();
    }

    public void setAsicTuningDurationFromString(String durationString) {
        fAsicTuningDuration.setValueFromString(durationString);
    }

    @Override
    public Integer getNumberOfScas() {
        // No instrument gives zero SCAs.
        if (getScienceInstrument() == null) {
            return 0;
        }
        // Switches on the folded name, so FGS1 and FGS2 both reach the FGS case and give 1.
        switch (getScienceInstrument()) {
            case "FGS":
                return 1;
            case "NIRCAM":
                return 10;
            case "NIRISS":
                return 1;
            case "NIRSPEC":
                return 2;
        }
        // Reached for any instrument string outside the four cases.
        throw new IllegalArgumentException("\"" + getScienceInstrument() + " is not a legal Science Instrument value.");
    }

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        return PcsModeRequirement.PcsMode.NONE;
    }

    @Override
    public String getScienceInstrument() {
        final String instrument = fScienceInstrument.get();
        // The null check comes first because the immutable set from Set.of throws
        // NullPointerException when asked whether it contains null.
        if ((instrument != null) && Set.of("FGS1", "FGS2").contains(instrument)) {
            return "FGS";
        } else {
            return instrument;
        }
    }

    /**
     * Returns the raw selection, which keeps FGS1 or FGS2 as chosen.
     */
    public String getScienceInstrumentWithResolvedFgs() {
        return fScienceInstrument.get();
    }

    //
    // JwstTemplate
    //

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // Always true for this template.
        return true;
    }

    //
    // ScTemplate
    //

    private static final List<String> lLegalScienceInstrument = ImmutableList.of("FGS1", "FGS2", "NIRCAM",
            "NIRISS", "NIRSPEC");

}

/*
 * Models a spacecraft safe-mode recovery template whose duration and required fields follow from
 * the chosen science instrument. The constructor limits the instruments and guiders, registers the
 * fields and applies the starting setpoints, then completes Cosi initialization. setDefaults then
 * turns the current instrument, guider and temperature-control choice into a duration and into
 * required and editable flags on the guider, setpoint and temperature-control fields. The
 * accessors read and write those fields directly or through their string forms.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.view.template.sc.SafeModeRecoveryTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class SafeModeRecoveryTemplate extends ScTemplate {

    static {
        // Registration runs once, when the class is first initialized, and ties this template type
        // to its form builder in FormFactory.
        FormFactory.registerFormBuilder(SafeModeRecoveryTemplate.class, new SafeModeRecoveryTemplateFormBuilder());
    }

    /**
     * Legal names for the inherited science-instrument selection. setDefaults switches on these
     * exact upper-case strings, so a name added here without a matching case falls to the default
     * branch and gets duration 0.
     */
    private static final List<String> fLegalScienceInstrument = ImmutableList.of("FGS","MIRI", "NIRCAM", "NIRISS", "NIRSPEC");

    /**
     * Per-instrument durations that setDefaults writes into fDuration: FGS uses 15 for one guider
     * and 17 for BOTH, and NIRISS uses 21, or 1860 with temperature control.
     */
    int DEFAULT_FGS_DURATION = 15;
    int DEFAULT_FGS_BOTH_DURATION = 17;
    int DEFAULT_NIRISS_DURATION = 21;
    int DEFAULT_NIRISS_TEMP_CONTROL_DURATION = 1860;
    int DEFAULT_NIRSPEC_DURATION = 2076;
    int DEFAULT_NIRCAM_DURATION = 27;
    int DEFAULT_MIRI_DURATION = 343;
    /**
     * Starting setpoints: 38.05 lies inside the 30.0 to 45.0 range given to fTempSetPointKelvin,
     * and 20 lies inside the 0 to 31 range given to fTempSetPointCounts.
     */
    double DEFAULT_TEMP_SETPOINT_KELVIN = 38.05;
    int DEFAULT_TEMP_SETPOINT_COUNTS = 20;

    /**
     * Which FGS guider is used; of the three values, only BOTH changes the FGS duration.
     */
    public enum FgsGuiderType {
        GUIDER1,
        GUIDER2,
        BOTH;
    }

    /**
     * Built with 0 and null as its limits, unlike the factory duration fields that cap at
     * MAX_DURATION; setDefaults overwrites it for every non-null instrument.
     */
    protected final CosiConstrainedInt fDuration = new CosiConstrainedInt(this,ScTemplateFieldFactory.DURATION,true, 0, null);
    protected final CosiBooleanField fTempControl = new CosiBooleanField(this, ScTemplateFieldFactory.USE_TEMP, false);
	protected final CosiConstrainedDouble fTempSetPointKelvin = new CosiConstrainedDouble(this, ScTemplateFieldFactory.FPA_SETPOINT_KELVIN, false, 30.0, 45.0);
	protected final CosiConstrainedInt fTempSetPointCounts = new CosiConstrainedInt(this, ScTemplateFieldFactory.FPA_SETPOINT_COUNTS, false, 0, 31);
    /**
     * Built with false; setDefaults sets it as required only when FGS is the instrument.
     */
    protected final CosiConstrainedSelection<FgsGuiderType> fGuider = CosiConstrainedSelection.builder(this, ScTemplateFieldFactory.GUIDER, false).build();

    public static final List<FgsGuiderType> fLegalGuider = ImmutableList.of(FgsGuiderType.GUIDER1, FgsGuiderType.GUIDER2, FgsGuiderType.BOTH);

   public SafeModeRecoveryTemplate(String name) {
       super(name);

        fScienceInstrument.setLegalValues(fLegalScienceInstrument);
        fGuider.setLegalValues(fLegalGuider);

        fTempControl.setTrueWord("Yes");
        fTempControl.setFalseWord("No");

        // Registers the inherited science instrument and this class's fields in the order listed.
        // Both setpoint defaults are applied after this and before completeInitialization.
        setProperties(fScienceInstrument, fGuider, fTempControl, fTempSetPointKelvin, fTempSetPointCounts, fDuration);
        // initialize temperature setpoints
       fTempSetPointKelvin.set(DEFAULT_TEMP_SETPOINT_KELVIN);
       fTempSetPointCounts.set(DEFAULT_TEMP_SETPOINT_COUNTS);
        
       Cosi.completeInitialization(this, SafeModeRecoveryTemplate.class);
    }
        
    @Override
    public Integer getNumberOfScas() {
        return 0;
    }

    /*
     * Duration
     */
    public Integer getDuration() { return fDuration.get(); }

    public String getDurationAsString() { return fDuration.getValueAsString(); }

    public void setDuration(final Integer aValue) { fDuration.set(aValue); }

    public void setDurationFromString(final String aValue) { fDuration.setValueFromString(aValue); }

    /*
     * Guider (1,2,BOTH)
     */
    public FgsGuiderType getGuider() { return fGuider.get(); }

    public String getGuiderAsString() { return fGuider.getValueAsString(); }

    public void setGuider(final FgsGuiderType aValue) { fGuider.set(aValue); }

    public void setGuiderFromString(final String aValue) { fGuider.setValueFromString(aValue); }

    /*
     * NIRISS Temperature Control (Yes or No)
     */

    public Boolean isTempControl() { return fTempControl.get(); }
    
    public String getTempControlAsString() { return fTempControl.getValueAsString(); }
    
    public void setTempControl(final Boolean aValue) { fTempControl.set(aValue); }
    
    public void setTempControlFromString(final String aValue) { fTempControl.setValueFromString(aValue); }
    
    /*
     *  NIRISS Temperature Setpoint (Kelvin)
     */
        
    public Double getTempSetPointKelvin() { return fTempSetPointKelvin.get(); }
    
    public String getTempSetPointKelvinAsString() { return fTempSetPointKelvin.getValueAsString(); }
    
    public void setTempSetPointKelvin(final Double aValue) { fTempSetPointKelvin.set(aValue);; }
    
    public void setTempSetPointKelvinFromString(final String aValue) { fTempSetPointKelvin.setValueFromString(aValue); }
    
    /*
     *  NIRSpec Temperature Setpoint (Counts)
     */

    public Integer getTempSetPointCounts() { return (Integer) fTempSetPointCounts.get(); }
    
    public String getTempSetPointCountsAsString() { return fTempSetPointCounts.getValueAsString(); }
    
    public void setTempSetPointCounts(final Integer aValue) { fTempSetPointCounts.set(aValue); }
    
    public void setTempSetPointCountsFromString(final String aValue) { fTempSetPointCounts.setValueFromString(aValue); }
    

	@Override
    public boolean isPointed() {
    	return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * Marked as a Cosi constraint. It maps the instrument to a duration: MIRI 343, NIRCAM 27,
     * NIRSPEC 2076, NIRISS 21 or 1860, and FGS 15 or 17, or 0 with no guider. With no instrument
     * selected the duration is left as it is, but the four flags below all become false.
     */
    @CosiConstraint
    protected void setDefaults() {
        boolean isFgsScienceInstrument = false;
        boolean useTempControl = false;
        boolean isNirspecScienceInstrument = false;
        boolean isNirissScienceInstrument = false;

        if (getScienceInstrument() != null) {

            switch (getScienceInstrument()) {

                case "MIRI":

                    setDuration(DEFAULT_MIRI_DURATION);
                    break;

                case "NIRCAM":

                    setDuration(DEFAULT_NIRCAM_DURATION);
                    break;

                case "NIRISS":

                    // Set fields for NIRISS instrument
                    isNirissScienceInstrument = true;
                    // Temperature control is read only for NIRISS. Yes resets the Kelvin setpoint
                    // to 38.05 and the duration to 1860; No clears the setpoint to null and uses
                    // 21.
                    useTempControl = isTempControl();

                    fTempSetPointKelvin.set(useTempControl ? DEFAULT_TEMP_SETPOINT_KELVIN : null);
                    setDuration(useTempControl ? DEFAULT_NIRISS_TEMP_CONTROL_DURATION : DEFAULT_NIRISS_DURATION);
                    break;

                case "NIRSPEC":

                    // Set fields for NIRSpec instrument
                    isNirspecScienceInstrument = true;
                    setDuration(DEFAULT_NIRSPEC_DURATION);
                    break;

                case "FGS":

                     // Set fields for FGS instrument
                    isFgsScienceInstrument = true;
                    // Example: BOTH gives 17 and GUIDER1 or GUIDER2 gives 15; with no guider
                    // chosen the duration stays 0.
                    if (getGuider() != null) {
                        setDuration(getGuider().equals(FgsGuiderType.BOTH) ? DEFAULT_FGS_BOTH_DURATION : DEFAULT_FGS_DURATION);
                    } else {
                        setDuration(0);
                    }

                    break;

                default:
                    // Set duration to zero for any other science instrument
                    setDuration(0);
                    break;
            }
        }

        // The flags come from the locals, so moving away from an instrument drops the requirements
        // it set; leaving FGS, for instance, makes the guider optional again.
        fGuider.setRequired(isFgsScienceInstrument);

        // The Kelvin setpoint is required and editable only for NIRISS with temperature control
        // on. Its value is changed only in the NIRISS branch above.
        fTempSetPointKelvin.setRequired(useTempControl);
        fTempSetPointKelvin.setEditable(useTempControl);

        // The counts setpoint is required only for NIRSPEC and keeps its value otherwise.
        fTempSetPointCounts.setRequired(isNirspecScienceInstrument);

        fTempControl.setRequired(isNirissScienceInstrument);

    }
}

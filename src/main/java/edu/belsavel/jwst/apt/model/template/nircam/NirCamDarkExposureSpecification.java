/*
 * Describes one exposure in a NIRCam dark template and keeps a reference to the template that owns
 * it. The constructor drops both filter fields from the property list and moves numExps to follow
 * the integrations field. It also adds group-averaging diagnostics before handing the object to
 * CoSI. Mechanism timing uses the inherited values, but every pupil is FLAT, and the initial move
 * time is halved. A constraint resets the group and integration limits each time from the owning
 * template's science template and module and from the exposure's readout pattern.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;

public class NirCamDarkExposureSpecification extends NirCamVarOutputExposureSpecification {

    // Constructor and Initialization

    private final NirCamDarkTemplate fTemplate;

    public NirCamDarkExposureSpecification(NirCamDarkTemplate template) {
        // A null template is rejected at once because getTemplate and the limits constraint both
        // read the template from this field.
        if (template == null) {
            throw new NullPointerException();
        }
        fTemplate = template;
        // The filters are made optional and read-only and then removed from the properties, so a
        // dark exposure asks for no filter.
        shortFilter.setRequired(false);
        longFilter.setRequired(false);
        shortFilter.setEditable(false);
        longFilter.setEditable(false);
        removeProperties(shortFilter, longFilter);
        // Reorders the properties so that numExps appears directly after the number of
        // integrations.
        addPropertiesAfter(numberOfIntegrationsField, numExps);
        addDhsGrpAvgDiagnosticConstraints();
        // Called last, after the fields and diagnostics of this subclass are configured.
        Cosi.completeInitialization(this, NirCamDarkExposureSpecification.class);
    }

    @Override
    public NirCamDarkTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    boolean hasVariableSubarrayOutputs() {
        return true;
    }

    @Override
    public int getInitialMechMoveTime(NirCamInstrument.NirCamModule moduleValue) {
        // Integer division truncates, so an inherited time of 7 gives 3.
        return super.getInitialMechMoveTime(moduleValue) / 2;
    }

    @Override
    public int getMechMoveTime(NirCamModule module, NirCamExposureSpecification previousExposure) {
        // ALL moves four wheels, so it uses the four-wheel time; any other module value uses the
        // two-wheel time. Only isSetup() varies between calls here.
        if (module == NirCamInstrument.NirCamModule.ALL) {
            return NirCamTemplate.calcFourWheelMoveTime(NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT,
                    NirCamPupil.FLAT, NirCamPupil.FLAT, isSetup());
        }
        return NirCamTemplate.calcTwoWheelMoveTime(NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT, isSetup());
    }
    
    /**
     * This is only for GRPs and INTs, not for NOUTS in the NirCamVarOutputs superclass.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamDarkTemplate template = getTemplate();
        NirCamReadoutPattern readout = readoutPatternField.getValue();
        // With no template or readout yet, the limits are left as they were.
        if (template == null || readout == null) {
            return;
        }
        NirCamInstrument.NirCamDarkScienceTemplate sci = template.getDarkScienceTemplate();
        NirCamInstrument.NirCamModule moduleValue = template.getModule();

        // Set default values for GRP and INT
        numberOfGroupsField.setMin(1);
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        // But then overwrite them under certain circumstances
        if (sci == NirCamInstrument.NirCamDarkScienceTemplate.GrismTimeSeries) {
            numberOfIntegrationsField.setMax(5000);
            numberOfGroupsField.setMax(100);
        } else if (readout.isBright2()) {
            // A null module keeps the defaults that were already set above.
            if (moduleValue == null) {
                return;
            }

            if (moduleValue == NirCamInstrument.NirCamModule.ALL) {
                // BRIGHT2 readout on ALL modules requires at least 2 groups; on other modules it
                // keeps the defaults.
                numberOfGroupsField.setMin(2);
            }
        } else if (readout.isRapid()) {
            if (moduleValue == null) {
                return;
            }

            if (moduleValue == NirCamInstrument.NirCamModule.ALL) {
                numberOfGroupsField.setMax(2);
                // The integration cap depends on the current group count. With 2 groups the cap is
                // 2, and with 1 group or none set the cap is 20.
                if ((getNumberOfGroups() != null) && (getNumberOfGroups() >= 2)) {
                    numberOfIntegrationsField.setMax(2);
                } else {
                    numberOfIntegrationsField.setMax(20);
                }
            } else {
                // RAPID on a single module or module family allows up to 400 groups.
                numberOfGroupsField.setMax(400);
            }
        } else if (readout.isDeep2() || readout.isDeep8() || readout.isMedium2() || readout.isMedium8()) {
            // DEEP and MEDIUM variants cap groups at 20. Every other readout keeps the defaults of
            // 10.
            numberOfGroupsField.setMax(20);
        }
    }
}

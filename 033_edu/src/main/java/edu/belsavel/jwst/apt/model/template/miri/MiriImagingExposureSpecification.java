/*
 * Exposure specification for MIRI imaging: it limits the filter to nine values, adds a dither
 * selection, and carries a signal-to-noise computation whose result drives a saturation warning.
 * The dither choices are computed by CosiDithersCalculator from the owning template's dithers,
 * with NO_DITHER offered first when the subarray is SUB64, there is no access manager, or the
 * manager allows it. A separate check marks NO_DITHER as a limited-access value except under
 * SUB64. Readout pattern, groups and integrations follow the template's exposure-time override.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MiriImagingExposureSpecification extends MiriExposureSpecification<MiriImagingTemplate> {
    /**
     * Installed in the constructor as the filter field's only legal values.
     */
    private static final MiriInstrument.MiriFilter[] LEGAL_IMAGING_FILTERS = {
        MiriInstrument.MiriFilter.F560W,
        MiriInstrument.MiriFilter.F770W,
        MiriInstrument.MiriFilter.F1000W,
        MiriInstrument.MiriFilter.F1130W,
        MiriInstrument.MiriFilter.F1280W,
        MiriInstrument.MiriFilter.F1500W,
        MiriInstrument.MiriFilter.F1800W,
        MiriInstrument.MiriFilter.F2100W,
        MiriInstrument.MiriFilter.F2550W
    };
    /**
     * Starts with a null computation so getSignalToNoiseComputation returns an object before a
     * real one is set; the setter rejects null.
     */
    private final CosiObject<TinaComputation<EtcImagingData>> fSnComputation = new CosiObject<>(NullComputation.<EtcImagingData>make());

    /**
     * Legal choices are computed by CosiDithersCalculator instead of a fixed list.
     */
    protected AutoConstrainedSelection<MiriImagingDither> ditherChooser = CosiConstrainedSelection.builder(this, "Dither", true).buildAuto(new CosiDithersCalculator(), 10);

    public MiriImagingExposureSpecification(final MiriImagingTemplate template) {
        super(template);

        // NO_DITHER is a limited-access value, except with the SUB64 subarray:
        final LimitedAccessParametersManager.RequiresCheck<MiriImagingDither> dithering = new LimitedAccessParametersManager.RequiresCheck<MiriImagingDither>() {
            @Override
            public boolean shouldCheck(MiriImagingDither dither) {
                // Looks up the nearest imaging template above this exposure; with no such ancestor
                // the SUB64 exemption cannot apply.
                MiriImagingTemplate ancestor = getFirstAncestor(MiriImagingTemplate.class);
                if ((ancestor != null) && (ancestor.getSubarray() == MiriInstrument.MiriSubarray.SUB64)) {
                    return false;
                } else {
                    // Example: under FULL, choosing NO_DITHER is checked for limited access, while
                    // any other dither is not checked.
                    return (dither == MiriImagingDither.NO_DITHER);
                }
            }
        };


        // Hooks the check into the dither field's limited-access diagnostic.
        TinaCosiField.addLimitedAccessParameterValueDiagnostic(dithering, ditherChooser);

        filter.setLegalValues(Arrays.asList(LEGAL_IMAGING_FILTERS));

        addProperty(ditherChooser);

        // Added through Cosi.delayInitialization rather than at once; the warning carries no
        // message arguments.
        Cosi.delayInitialization(new DiagnosticConstraint(JwstDiagnosticText.ETC_SATURATION, this, Severity.WARNING) {
            @Override
            public boolean isDiagNeeded() {
                // A missing ETC result gives no warning.
                return (getEtcImagingData() != null) && getEtcImagingData().isSaturated();
            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        // Completes setup for this subclass after the dither property and the warning are in
        // place.
        Cosi.completeInitialization(this, MiriImagingExposureSpecification.class);
    }

    private final class CosiDithersCalculator implements Calculator<Collection<? extends MiriImagingDither>> {

        @Override
        public Collection<? extends MiriImagingDither> calculate() {
            final MiriImagingTemplate template = getFirstAncestor(MiriImagingTemplate.class);
            final List<MiriImagingDither> dithers = new LinkedList<MiriImagingDither>();

            // NO_DITHER leads the list when the template uses SUB64, when there is no access
            // manager, or when the manager grants that value; otherwise only the template's
            // dithers are offered.
            if (((template != null) && (template.getSubarray() == MiriInstrument.MiriSubarray.SUB64)) ||
                    (getLapManager() == null) ||
                    (getLapManager().isAccessAllowed(MiriImagingExposureSpecification.this.getClass(), "Dither", MiriImagingDither.NO_DITHER.toString()))) {
                dithers.add(MiriImagingDither.NO_DITHER);
            }
            dithers.addAll(getTemplate().getDithers());
            return dithers;
        }
    }

    public MiriImagingDither getDither() {
        // ditherChooser is still null while the superclass constructor runs, because field
        // initializers run after it, so this returns null then.
        if (ditherChooser == null) {
            return null;
        }
        return ditherChooser.get();
    }

    @Override
    public boolean hasDithering() {
        // True only for a chosen dither other than NO_DITHER; having no selection counts as no
        // dithering.
        return (getDither() != null) && (getDither() != MiriImagingDither.NO_DITHER);
    }

    public String getDitherAsString() {
        return ditherChooser.getValueAsString();
    }

    public void setDither(MiriImagingDither dither) {
        ditherChooser.set(dither);
    }

    public void setDitherFromString(String dither) {
        ditherChooser.setValueFromString(dither);
    }

    public void setSignalToNoiseComputation(TinaComputation<EtcImagingData> signalToNoiseComputation) {
        // Throws NullPointerException on null, so the held computation stays non-null.
        fSnComputation.set(Preconditions.checkNotNull(signalToNoiseComputation));
    }

    public TinaComputation<EtcImagingData> getSignalToNoiseComputation() {
        return fSnComputation.get();
    }

    public TinaComputation.Stage getSignalToNoiseStage() {
        // Throws NullPointerException if the computation reports no stage.
        return Preconditions.checkNotNull(getSignalToNoiseComputation().getStageOfComputation());
    }

    public EtcImagingData getEtcImagingData() {
        return getSignalToNoiseComputation().getComputationResult();
    }

    /**
     * The Readout Pattern, Number of Groups and Number of Integrations fields are editable only
     * when the template overrides the exposure time parameters.
     */
    @Override
    protected void configureEditableFields() {
        // A missing template is treated like one without the override, locking all three fields.
        if ((getTemplate() == null) || !getTemplate().isExpTimeParameterOverridden()) {
            readoutPatternField.setEditable(false);
            numberOfGroupsField.setEditable(false);
            numberOfIntegrationsField.setEditable(false);
        } else {
            readoutPatternField.setEditable(true);
            numberOfGroupsField.setEditable(true);
            numberOfIntegrationsField.setEditable(true);
        }
    }

}

/*
 * Defines the shared fields and CoSI rules for a NIRSpec exposure that uses an internal lamp. The
 * constructor sets the starting legal values, registers the fields, adds two diagnostics and then
 * completes CoSI initialization. Annotated constraint methods keep the legal subarrays, gratings
 * and MSA shutter settings in step with the chosen operating mode and readout pattern. Both the
 * mode rule and the readout rule write the legal subarray list, and an IRS2 readout narrows it to
 * FULL whatever the mode. Plain and string-based getters and setters wrap the underlying selection
 * fields.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp.NONE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.FIXEDSLIT;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.IFU;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.IMAGE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode.MSASPEC;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.ALLSLITS;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024A;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024B;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB2048;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB32;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512S;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200B1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS400A1;

/**
 * Shared base for NIRSpec internal lamp exposure specifications.
 */


public abstract class AbstractNirSpecInternalLampExpSpec<T extends NirSpecTemplate>
        extends NirSpecExposureSpecification<T> {

    /**
     * Starting legal subarrays before any mode is chosen. This is also the fallback when the
     * readout is not IRS2 and no mode is set. SUB32 appears only in the IMAGE list further down.
     */
    static final List<NirSpecSubarray> LEGAL_SUBARRAYS = Arrays.asList(
            FULL, ALLSLITS, SUBS200A1, SUBS200A2, SUBS200B1, SUBS400A1,
            SUB2048, SUB1024A, SUB1024B, SUB512, SUB512S);

    /**
     * Operating modes offered by this spec. GRATING_ONLY is handled by the mode switches below but
     * is not in this list.
     */
    static final List<NirSpecOpMode> LEGAL_OPMODES = Arrays.asList(
            MSASPEC, IFU, IMAGE, FIXEDSLIT, BRIGHTOBJ);


    /**
     * Selection fields built by the factory with this spec as owner. The constructor and the
     * constraint methods reset their legal values.
     */
    protected final CosiConstrainedSelection<NirSpecOpMode> opmode = NirSpecTemplateFieldFactory.makeOpmodeField(this);
    protected final CosiConstrainedSelection<NirSpecLamp> lamp = NirSpecTemplateFieldFactory.makeLampField(this);
    protected final CosiConstrainedSelection<NirSpecSubarray> fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);


    public AbstractNirSpecInternalLampExpSpec(T template) {
        super(template);

        fSubarray.setLegalValues(LEGAL_SUBARRAYS);
        opmode.setLegalValues(LEGAL_OPMODES);
        // Every lamp except NONE is legal, so the selection only offers real lamp sources.
        lamp.setLegalValues(Arrays.stream(NirSpecLamp.values()).filter(lamp -> lamp != NONE).collect(Collectors.toList()));

        // Registers this spec's fields in the order given. Everything from msaShutters onward is
        // inherited from the superclass.
        setProperties(new TinaField[]{
                opmode,
                fSubarray,
                lamp,
                msaShutters,
                grating,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId});

        addDiagConstraints();
        // Called as the last step, after every field has its legal values and is registered and
        // the diagnostics are added.
        Cosi.completeInitialization(this, AbstractNirSpecInternalLampExpSpec.class);
    }


    private void addDiagConstraints() {
        // Error attached to the subarray field, raised when an IRS2 readout is paired with
        // anything but FULL.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2, fSubarray, Severity.ERROR) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // A null subarray also counts as not FULL. For example, SUB512 with NRSIRS2 raises
                // the error, while FULL with NRSIRS2 or SUB512 with NRSRAPID-style patterns does
                // not.
                if ((fSubarray != null) && (fSubarray.get() !=FULL)){
                    if (readoutPatternField.get() == NRSIRS2RAPID ||
                            readoutPatternField.get() == NRSIRS2) {
                        return true;
                    }
                }
                return false;
            }
        });


        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRSPEC_MAXIMUM_LAMP_EXPOSURE_DURATION, this) {

            // These are filled in by isDiagNeeded and read by getDiagStringArgs, so the message
            // arguments reflect the most recent check.
            private int fMaxLampDuration;
            private NirSpecInstrument.NirSpecLamp fLamp;
            private String fLampCategory;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{getFirstExposureDurationAsInteger(),
                        fLamp,
                        fMaxLampDuration,
                        fLampCategory
                };
            }

            @Override
            public boolean isDiagNeeded() {
                fLamp = getLamp();

                // With no lamp, or NONE, there is no on-time limit to check.
                if ((fLamp == null) || (fLamp == NirSpecLamp.NONE)) {
                    return false;
                }

                // Line lamps use the line-lamp limit. Every other lamp falls into the flat-lamp
                // group, whose message names FLAT, REF and TEST together.
                if (fLamp.isLineLamp()) {
                    fMaxLampDuration = NirSpecInstrument.MAXIMUM_LINE_LAMP_ON_TIME;
                    fLampCategory = "all LINE";
                } else {
                    fMaxLampDuration = NirSpecInstrument.MAXIMUM_FLAT_LAMP_ON_TIME;
                    fLampCategory = "all FLAT, REF and TEST";
                }

                // The comparison is strictly greater, so a duration exactly equal to the limit
                // passes.
                return getFirstExposureDurationAsInteger() > fMaxLampDuration;
            }
        });
    }


    @CosiConstraint
    private void setLegalOpModesConstraint() {
        // Returns early when no mode is set, because switching on a null enum would throw a
        // NullPointerException.
        if (opmode.get() == null) {return;}
        setLegalOpModes();
    }

    /**
     * Replaces the legal subarrays with the list for the current mode. BRIGHTOBJ allows only
     * SUB2048 through SUB512S, and IFU, MSASPEC and GRATING_ONLY allow only FULL. FIXEDSLIT allows
     * the starting list minus SUB512S, and IMAGE allows the starting list plus SUB32.
     */
    private void setLegalOpModes() {

        switch (opmode.get()) {
            case BRIGHTOBJ:
                fSubarray.setLegalValues(Arrays.asList(
                        SUB2048, SUB1024A, SUB1024B, SUB512, SUB512S));
                break;
            case FIXEDSLIT:
                fSubarray.setLegalValues(Arrays.asList(
                        FULL, ALLSLITS, SUBS200A1, SUBS200A2, SUBS200B1, SUBS400A1,
                        SUB2048, SUB1024A, SUB1024B, SUB512));
                break;
            case IFU:
                fSubarray.setLegalValues(Arrays.asList(FULL));
                break;
            case IMAGE:
                fSubarray.setLegalValues(Arrays.asList( FULL, ALLSLITS, SUBS200A1,
                        SUBS200A2, SUBS200B1, SUBS400A1, SUB2048, SUB1024A, SUB1024B,
                        SUB512, SUB512S,SUB32));
                break;
            case MSASPEC:
                fSubarray.setLegalValues(Arrays.asList(FULL));
                break;
            case GRATING_ONLY:
                fSubarray.setLegalValues(Arrays.asList(FULL));
                break;
            default:
                // Any mode without a case here is rejected with an exception.
                throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
        }

    }

    @CosiConstraint
    private void setLegalSubarrayConstraint() {
        // Leaves the legal list unchanged if either field is absent.
        if (fSubarray==null || readoutPatternField == null){
            return;
        }
        // An IRS2 readout pins the legal subarrays to FULL and overrides the mode's list, matching
        // the error diagnostic on the subarray field.
        if (readoutPatternField.get() == NRSIRS2RAPID || readoutPatternField.get() == NRSIRS2) {
            fSubarray.setLegalValues(ImmutableList.of(FULL));
        } else {
            // Without IRS2, the list returns to the mode's list, or to LEGAL_SUBARRAYS when no
            // mode is chosen.
            if (opmode.get() == null) {
                fSubarray.setLegalValues(LEGAL_SUBARRAYS);
            } else {setLegalOpModes();}
        }
    }


    @CosiConstraint
    protected void cosiSetLegalGratings() {
        // IMAGE takes no grating: null is the only legal value and the field is made optional.
        if (getOpMode() == NirSpecOpMode.IMAGE) {
            List<NirSpecGrating> list = new ArrayList<>();
            list.add(null);
            grating.setLegalValues(list);
            grating.setRequired(false);
        } else {
            // Copied into a mutable list because the list returned by Arrays.asList cannot shrink,
            // and MIRROR may need to be removed.
            final List<NirSpecGrating> values = new ArrayList<>(Arrays.asList(NirSpecGrating.values()));

            if (getOpMode() == NirSpecOpMode.BRIGHTOBJ) {
                // BRIGHTOBJ allows every grating except MIRROR.
                values.remove(NirSpecGrating.MIRROR);
            }
            grating.setLegalValues(values);
            grating.setRequired(true);
        }
    }


    /**
     * Set whether the MSA configuration is required and editable based on the mode
     */
    @CosiConstraint
    protected void cosiSetMSARequired() {
        // Only a chosen mode drives these rules; otherwise the fallback in the else branch
        // applies.
        if (opmode.isSpecified()) {
            switch (getOpMode()) {
                case BRIGHTOBJ:
                case FIXEDSLIT:
                case IFU:
                    msaShutters.setRequired(false);
                    // For these modes the shutter field stays editable only while it already holds
                    // a value. An existing configuration can still be edited, but an empty one
                    // cannot be filled in.
                    msaShutters.setEditable(msaShutters.isSpecified());
                    break;
                case IMAGE:
                    msaShutters.setRequired(false);
                    msaShutters.setEditable(true);
                    break;
                case MSASPEC:
                    // MSASPEC is the only mode that requires a shutter configuration.
                    msaShutters.setRequired(true);
                    msaShutters.setEditable(true);
                    break;
                default:
                    // GRATING_ONLY, and any other mode without a case, ends up here.
                    throw new IllegalArgumentException("The Operation Mode: " + opmode.get() + " isn't supported.");
            }
        } else {
            // With no mode chosen, the same rule as BRIGHTOBJ, FIXEDSLIT and IFU applies.
            msaShutters.setRequired(false);
            msaShutters.setEditable(msaShutters.isSpecified());
        }
    }


    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirSpecInstrument.NirSpecSubarray subarray) {
        fSubarray.set(subarray);
    }

    public String getSubarrayAsString() {
        // A null subarray gives an empty string instead of an exception.
        return getSubarray() == null ? "" : getSubarray().getSubarrayName();
    }

    public void setSubarrayFromString(String string) {
        // The incoming string passes through sPrd's user-facing-name lookup before the field
        // parses it.
        fSubarray.setValueFromString(sPrd.getNirSpecSubarrayUserFacingName(string));
    }

    public NirSpecInstrument.NirSpecOpMode getOpMode() {
        return opmode.get();
    }

    public String getOpModeAsString() {
        return opmode.getValueAsString();
    }


    public void setOpMode(NirSpecInstrument.NirSpecOpMode value) {
        opmode.set(value);
    }

    public void setOpModeFromString(String string) {
        opmode.setValueFromString(string);
    }

    @Override
    public MsaConfigurationProvider getMsaConfiguration() {
        return msaShutters.get();
    }

    @Override
    public String getMsaConfigurationAsSerializationString() {
        return msaShutters.getValueAsSerializationString();
    }

    @Override
    public void setMsaConfigurationFromSerializationString(String string) {
        msaShutters.setValueFromSerializationString(string);
    }


    public NirSpecInstrument.NirSpecLamp getLamp() {
        return lamp.get();
    }

    public String getLampAsString() {
        return lamp.getValueAsString();
    }

    public void setLamp(NirSpecInstrument.NirSpecLamp value) {
        lamp.set(value);

    }

    public void setLampFromString(String string) {
        // Parses through the field's serialization-string method, unlike setOpModeFromString,
        // which uses setValueFromString.
        lamp.setValueFromSerializationString(string);
    }

}

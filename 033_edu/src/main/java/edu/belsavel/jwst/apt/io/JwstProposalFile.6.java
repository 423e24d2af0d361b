package edu.belsavel.jwst.apt.io;
import edu.belsavel.jwst.apt.jaxb.JaxbInstrumentType;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsImagingTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;

/**
 * Static entry points that translate instruments and templates between the APT Data Model and the
 * generated JAXB types. Template contents are handled by the per-instrument file converters. This
 * class only chooses which converter and which JAXB field apply.
 */
public class JwstProposalFile {

    /**
     * Returns the JAXB instrument type for the given instrument, or null if the instrument
     * is null or of an unknown type.
     */
    public static JaxbInstrumentType convertToJaxb(JwstInstrument dmInstrument) {
        // The instanceof chain yields null for a null argument as well. The explicit check keeps
        // the null case visibly tied to the single fall-through return below.
        if (dmInstrument != null) {
            if (dmInstrument instanceof MiriInstrument) {
                return JaxbInstrumentType.MIRI;
            } else if (dmInstrument instanceof NirCamInstrument) {
                return JaxbInstrumentType.NIRCAM;
            } else if (dmInstrument instanceof NirSpecInstrument) {
                return JaxbInstrumentType.NIRSPEC;
            } else if (dmInstrument instanceof NirissInstrument) {
                return JaxbInstrumentType.NIRISS;
            } else if (dmInstrument instanceof FgsInstrument) {
                return JaxbInstrumentType.FGS;
            } else if (dmInstrument instanceof WfscInstrument) {
                return JaxbInstrumentType.WFSC;
            } else if (dmInstrument instanceof ScInstrument) {
                return JaxbInstrumentType.SC;
            }
        }
        // Reached for null and for any instrument class not listed above. Callers must handle a
        // null type instead of expecting a default.
        return null;
    }

    /**
     * Returns the name of the JAXB instrument type, or null if it is null.
     */
    public static String convertToDm(JaxbInstrumentType jaxbInstrument) {
        // Returns the enum constant's declared name unchanged, for example
        // JaxbInstrumentType.NIRCAM gives "NIRCAM". Renaming a constant therefore changes the
        // string handed to the data model.
        if (jaxbInstrument != null) {
            return jaxbInstrument.name();
        }
        return null;
    }

    /**
     * Maps an APT Data Model template onto the JAXB wrapper by setting exactly one type-specific
     * field. The field depends on the runtime class of dmTemplate, and the conversion of that
     * field's contents is delegated to the per-instrument file converter. The result is never
     * null.
     */
    public static JaxbTemplateType convertToJaxb(JwstTemplate<? extends JwstInstrument> dmTemplate) {
        // A fresh wrapper is created before any type test, so a null template or one of an
        // unlisted class still yields an object. That object simply has no field set, and reading
        // it back through convertToDm changes nothing.
        JaxbTemplateType jaxbTemplate = new JaxbTemplateType();
        // The first matching instanceof wins. A template class that extends another class tested
        // in this chain must be checked before its parent, or it would be written under the
        // parent's element. When adding a template type, place it ahead of any of its superclasses
        // and add the matching getter branch to convertToDm below.
        if (dmTemplate instanceof MiriImagingTemplate) {
            jaxbTemplate.setMiriImaging(MiriFileConverter.convertToJaxb((MiriImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriAnnealTemplate) {
            jaxbTemplate.setMiriAnneal(MiriFileConverter.convertToJaxb((MiriTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriMrsInternalFlatTemplate) {
            jaxbTemplate.setMiriMRSFlat(MiriFileConverter.convertToJaxb((MiriMrsInternalFlatTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriDarkTemplate) {
            jaxbTemplate.setMiriDark(MiriFileConverter.convertToJaxb((MiriDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriImagerInternalFlatTemplate) {
            jaxbTemplate.setMiriImagingFlat(MiriFileConverter.convertToJaxb((MiriImagerInternalFlatTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriLrsTemplate) {
            jaxbTemplate.setMiriLRS(MiriFileConverter.convertToJaxb((MiriLrsTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriMrsTemplate) {
            jaxbTemplate.setMiriMRS(MiriFileConverter.convertToJaxb((MiriMrsTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriCoronTemplate) {
            jaxbTemplate.setMiriCoron(MiriFileConverter.convertToJaxb((MiriCoronTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamImagingTemplate) {
            jaxbTemplate.setNircamImaging(NirCamFileConverter.convertToJaxb((NirCamImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamCoronTemplate) {
            jaxbTemplate.setNircamCoron(NirCamFileConverter.convertToJaxb((NirCamCoronTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamDarkTemplate) {
            jaxbTemplate.setNircamDark(NirCamFileConverter.convertToJaxb((NirCamDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamWheelExerciseTemplate) {
            jaxbTemplate.setNircamWheelExercise(NirCamFileConverter.convertToJaxb((NirCamWheelExerciseTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamFocusTemplate) {
            jaxbTemplate.setNircamFocus(NirCamFileConverter.convertToJaxb((NirCamFocusTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamIprImagingTemplate) {
            jaxbTemplate.setNircamIprImaging(NirCamFileConverter.convertToJaxb((NirCamIprImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamPilImagingTemplate) {
            jaxbTemplate.setNircamPilImaging(NirCamFileConverter.convertToJaxb((NirCamPilImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecDarkTemplate) {
            jaxbTemplate.setNirspecDark(NirSpecFileConverter.convertToJaxb((NirSpecDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecFixedSlitTemplate) {
            jaxbTemplate.setNirspecFixedSlitSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecFixedSlitTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecFocusTemplate) {
            jaxbTemplate.setNirspecFocus(NirSpecFileConverter.convertToJaxb((NirSpecFocusTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecFocusReferenceTemplate) {
            jaxbTemplate.setNirspecFocusReference(NirSpecFileConverter.convertToJaxb((NirSpecFocusReferenceTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecIfuTemplate) {
            jaxbTemplate.setNirspecIFUSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecIfuTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecImagingTemplate) {
            jaxbTemplate.setNirspecImaging(NirSpecFileConverter.convertToJaxb((NirSpecImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecInternalLampTemplate) {
            jaxbTemplate.setNirspecInternalLamp(NirSpecFileConverter.convertToJaxb((NirSpecInternalLampTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecMimfTemplate) {
            jaxbTemplate.setNirspecMimf(NirSpecFileConverter.convertToJaxb((NirSpecMimfTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecMosTemplate) {
            jaxbTemplate.setNirspecMOS(NirSpecFileConverter.convertToJaxb((NirSpecMosTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecMsaAnnealTemplate) {
            jaxbTemplate.setNirspecMSAAnneal(NirSpecFileConverter.convertToJaxb((NirSpecMsaAnnealTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecMsaShortDetectTemplate) {
            jaxbTemplate.setNirspecMSAShortDetect(NirSpecFileConverter.convertToJaxb((NirSpecMsaShortDetectTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecMsaMaskingTemplate) {
            jaxbTemplate.setNirspecMSAMasking(NirSpecFileConverter.convertToJaxb((NirSpecMsaMaskingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirSpecFilterGratingWheelTestTemplate) {
            jaxbTemplate.setNirspecFilterGratingWheelTest(NirSpecFileConverter.convertToJaxb((NirSpecFilterGratingWheelTestTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissImagingTemplate) {
            jaxbTemplate.setNirissImaging(NirissFileConverter.convertToJaxb((NirissImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissDarkTemplate) {
            jaxbTemplate.setNirissDark(NirissFileConverter.convertToJaxb((NirissDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissFocusTemplate) {
            jaxbTemplate.setNirissFocus(NirissFileConverter.convertToJaxb((NirissFocusTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissWfssTemplate) {
            jaxbTemplate.setNirissWfss(NirissFileConverter.convertToJaxb((NirissWfssTemplate) dmTemplate));
        } else if (dmTemplate instanceof FgsImagingTemplate) {
            jaxbTemplate.setFgsImaging(FgsFileConverter.convertToJaxb((FgsImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof FgsExternalFlatTemplate) {
            jaxbTemplate.setFgsExternalFlat(FgsFileConverter.convertToJaxb((FgsExternalFlatTemplate) dmTemplate));
        } else if (dmTemplate instanceof FgsInternalFlatTemplate) {
            jaxbTemplate.setFgsInternalFlat(FgsFileConverter.convertToJaxb((FgsInternalFlatTemplate) dmTemplate));
        } else if (dmTemplate instanceof FgsFocusTemplate) {
            jaxbTemplate.setFgsFocus(FgsFileConverter.convertToJaxb((FgsFocusTemplate) dmTemplate));
        } else if (dmTemplate instanceof WfscCommissioningTemplate) {
            jaxbTemplate.setWfscCommissioning(WfscFileConverter.convertToJaxb((WfscCommissioningTemplate) dmTemplate));
        } else if (dmTemplate instanceof WfscGaTemplate) {
            jaxbTemplate.setWfscGlobalAlignment(WfscFileConverter.convertToJaxb((WfscGaTemplate) dmTemplate));
        } else if (dmTemplate instanceof WfscCoarsePhasingTemplate) {
            jaxbTemplate.setWfscCoarsePhasing(WfscFileConverter.convertToJaxb((WfscCoarsePhasingTemplate) dmTemplate));
        } else if (dmTemplate instanceof RealtimeCommandingTemplate) {
            jaxbTemplate.setRealtimeCommanding(ScFileConverter.convertToJaxb((RealtimeCommandingTemplate) dmTemplate));
        }
        // At most one setter has run, so the returned wrapper carries zero or one populated field,
        // which is the shape convertToDm expects.
        return jaxbTemplate;
    }

    /**
     * Convert the specified JAXB template to its APT Data Model counter-part.
     */
    public static void convertToDm(JaxbTemplateType jaxbTemplate, JwstTemplate<? extends JwstInstrument> dmTemplate) {
        // A missing JAXB template leaves dmTemplate untouched rather than failing. Callers
        // therefore cannot tell "nothing to read" apart from a successful conversion.
        if (jaxbTemplate == null) {
            return;
        }

        // Exactly one field is expected to be populated, and the first non-null getter in this
        // chain decides the conversion. If a JAXB object ever has two fields set, only the earlier
        // one in this order is read and the rest are silently ignored. The order differs from the
        // writer above, which is harmless only while that one-field rule holds. Each branch casts
        // dmTemplate to the class matching the populated field, so the caller must already have
        // created a template of that exact kind. A mismatched template fails here with a
        // ClassCastException rather than being converted.
        if (jaxbTemplate.getMiriImaging() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriImaging(), (MiriImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriAnneal() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriAnneal(), (MiriAnnealTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriMRSFlat() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriMRSFlat(), (MiriMrsInternalFlatTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriDark() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriDark(), (MiriDarkTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriImagingFlat() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriImagingFlat(), (MiriImagerInternalFlatTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriMRS() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriMRS(), (MiriMrsTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriLRS() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriLRS(), (MiriLrsTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriCoron() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriCoron(), (MiriCoronTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamImaging() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamImaging(), (NirCamImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamCoron() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamCoron(), (NirCamCoronTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamDark() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamDark(), (NirCamDarkTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamWheelExercise() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamWheelExercise(), (NirCamWheelExerciseTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamFocus() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamFocus(), (NirCamFocusTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamIprImaging() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamIprImaging(), (NirCamIprImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamPilImaging() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamPilImaging(), (NirCamPilImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecDark() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecDark(), (NirSpecDarkTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecFixedSlitSpectroscopy() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecFixedSlitSpectroscopy(), (NirSpecFixedSlitTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecFocus() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecFocus(), (NirSpecFocusTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecFocusReference() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecFocusReference(), (NirSpecFocusReferenceTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecImaging() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecImaging(), (NirSpecImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecIFUSpectroscopy() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecIFUSpectroscopy(), (NirSpecIfuTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecInternalLamp() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecInternalLamp(), (NirSpecInternalLampTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMimf() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMimf(), (NirSpecMimfTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMOS() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMOS(), (NirSpecMosTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMSAAnneal() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMSAAnneal(), (NirSpecMsaAnnealTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMSAShortDetect() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMSAShortDetect(), (NirSpecMsaShortDetectTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMSAMasking() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMSAMasking(), (NirSpecMsaMaskingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecFilterGratingWheelTest() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecFilterGratingWheelTest(), (NirSpecFilterGratingWheelTestTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirspecMimf() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecMimf(), (NirSpecMimfTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirissDark() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissDark(), (NirissDarkTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirissImaging() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissImaging(), (NirissImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirissFocus() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissFocus(), (NirissFocusTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirissWfss() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissWfss(), (NirissWfssTemplate) dmTemplate);
        } else if (jaxbTemplate.getFgsImaging() != null) {
            FgsFileConverter.convertToDm(jaxbTemplate.getFgsImaging(), (FgsImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getFgsExternalFlat() != null) {
            FgsFileConverter.convertToDm(jaxbTemplate.getFgsExternalFlat(), (FgsExternalFlatTemplate) dmTemplate);
        } else if (jaxbTemplate.getFgsInternalFlat() != null) {
            FgsFileConverter.convertToDm(jaxbTemplate.getFgsInternalFlat(), (FgsInternalFlatTemplate) dmTemplate);
        } else if (jaxbTemplate.getFgsFocus() != null) {
            FgsFileConverter.convertToDm(jaxbTemplate.getFgsFocus(), (FgsFocusTemplate) dmTemplate);
        } else if (jaxbTemplate.getWfscCommissioning() != null) {
            WfscFileConverter.convertToDm(jaxbTemplate.getWfscCommissioning(), (WfscCommissioningTemplate) dmTemplate);
        } else if (jaxbTemplate.getWfscGlobalAlignment() != null) {
            WfscFileConverter.convertToDm(jaxbTemplate.getWfscGlobalAlignment(), (WfscGaTemplate) dmTemplate);
        } else if (jaxbTemplate.getWfscCoarsePhasing() != null) {
            WfscFileConverter.convertToDm(jaxbTemplate.getWfscCoarsePhasing(), (WfscCoarsePhasingTemplate) dmTemplate);
        } else if (jaxbTemplate.getRealtimeCommanding() != null) {
            ScFileConverter.convertToDm(jaxbTemplate.getRealtimeCommanding(), (RealtimeCommandingTemplate) dmTemplate);
        }
    }
}

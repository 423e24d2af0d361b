/*
 * Decides which restricted document elements, parameters and values a JWST proposal may edit, and
 * loads those grants from the status database. A static block builds the catalogue
 * sPossibleParameters of grantable class/parameter/value triples. Each catalogue entry's
 * constructor registers a one-to-one entity-name-to-class pairing in entityNameToClassMap, and
 * fLapDependencies links the persistence-risk grant to two further grants. At run time
 * populateFromDatabase fetches the proposal's grants, and addDbValues checks each one against the
 * catalogue and writes it, with its dependencies, into fAllowedValues through enableLap. The
 * isAccessAllowed overloads first allow everything for engineering or restricted proposals, then
 * apply pure-parallel exceptions, then defer to the superclass, while getCurrentlyAllowedValues
 * turns fAllowedValues back into database records.
 */
package edu.belsavel.jwst.apt.model.lap;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.lap.LocalLimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is responsible for keeping track of which Tina objects and properties
 * are allowed to be edited.
 */
public class JwstLimitedAccessParametersManager extends LocalLimitedAccessParametersManager {

    /**
     * Bidirectional map from database entity name, such as "MIRI LRS", to element class, written
     * only by recordEntityNameToClassMapping as LimitedAccessParameters objects are built. Static
     * initializers run in text order, so this field must stay above the static block; if it were
     * declared below, it would still be null when the catalogue entries register themselves. The
     * one-to-one pairing lets entityStringToClass decode database rows and classToEntityString
     * encode them again.
     */
    private final static BiMap<String, Class<? extends TinaDocumentElement>> entityNameToClassMap =
            HashBiMap.create();

    /**
     * One parameter can be dependent on one or more others.
     */
    private static final Map<LimitedAccessParameters, Set<LimitedAccessParameters>> fLapDependencies = new HashMap<>();

    /**
     * Number of exposures value other than "1" (e.g., ">1")
     */
    public static final String NEXPS_RANGE = ">1 except Time Series observations";

    /**
     * Proposal whose category, restricted flag, pure-parallel flag and ID drive every access check
     * and the database lookup; it is never null once construction finishes.
     */
    private final JwstProposalSpecification fProposalSpecification;

    /** A list of all possible parameters for limited access. */
    private static final List<LimitedAccessParameters> sPossibleParameters;

    /**
     * Permission table mapping element class to parameter name to granted values. addDbValues
     * rebuilds it and enableLap grows it. It is the same map object that was handed to the
     * superclass constructor, so every change made here is made to that object.
     */
    private final Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> fAllowedValues;

    static {

        // Enabling Persistence Risk also enables these two parameters.
        LimitedAccessParameters persistenceRiskParameter = new LimitedAccessParameters(PersistenceRiskRequirement.class, "Persistence Risk");
        // Built outside the builder and added again at its NIRCam position, so the dependency
        // target and the catalogue entry are one object rather than two with equal fields.
        LimitedAccessParameters nirCamDarkParameter = new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRCAM);
        // Grants the value "true" for "Exclusive Use Of Instrument" on After Observation links;
        // the same instance is also added to the catalogue further down.
        LimitedAccessParameters afterObservationParameter =
                new LimitedAccessParameters(AfterObservationLinkRequirement.class, "After Observation", "Exclusive Use Of Instrument", "true", LimitedAccessParameters.Category.GENERAL);
        // The key is the very object added to the catalogue later. LimitedAccessParameters does
        // not override equals or hashCode, so this HashMap matches keys by identity. addDbValues
        // finds this entry only because isParameterLimitedAccess returns that same catalogue
        // instance; a fresh object with identical fields would not match.
        fLapDependencies.put(persistenceRiskParameter, Set.of(nirCamDarkParameter, afterObservationParameter));

        // Catalogue of grantable triples, searched in this order by isParameterLimitedAccess,
        // where the first match wins. Every constructor call also registers its entity name.
        // Pairing one class with two entity names, or one name with two classes, therefore throws
        // IllegalStateException and aborts class initialisation. An empty value accepts any value,
        // and the two-argument form grants a whole element with an empty parameter and value under
        // GENERAL.
        sPossibleParameters = new ImmutableList.Builder<LimitedAccessParameters>()
                //MIRI dark template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_DARK.getTemplateName(), LimitedAccessParameters.Category.MIRI))
                // MIRI Extended Flat Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_EXT_FLAT.getTemplateName(), LimitedAccessParameters.Category.MIRI))
                // MIRI Anneal Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_ANNEAL.getTemplateName(), LimitedAccessParameters.Category.MIRI))
                // MIRI CPC Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_CPC.getTemplateName(), LimitedAccessParameters.Category.MIRI))


                // FGS External Calibration template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION.getTemplateName(), LimitedAccessParameters.Category.FGS))
                // FGS Internal Flat template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_INTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.FGS))
                // FGS Focus template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_FOCUS.getTemplateName(), LimitedAccessParameters.Category.FGS))

                // NIRSpec Dark Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec Focus Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec Focus Reference Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS_REF.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec Internal Lamp Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec MSA Anneal Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec MSA Masking Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_MASKING.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec MSA Short Detector Test Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec Filter-Grating Wheel Test Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec MIMF Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MIMF.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))
                // NIRSpec Imaging Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC))

                // NIRCam Dark template
                .add(nirCamDarkParameter)
                // NIRCam Focus Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))
                // NIRCam Wheel Exercise Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))
                // NIRCam IPR Imaging Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_IPR_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))
                // NIRCam PIL Imaging Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_PIL_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))
                // NIRCam External Flat Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_EXTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))
                // NIRCam Engineering Imaging Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM))

                // NIRISS Dark template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRISS))
                // NIRISS Focus Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRISS))
                // NIRISS Internal Flat template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_INTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.NIRISS))
                // NIRISS External Calibration template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION.getTemplateName(), LimitedAccessParameters.Category.NIRISS))

                // WFSC Commissioning Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COMMISSIONING.getTemplateName(), LimitedAccessParameters.Category.WFSC))
                // GA Alignment Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_GA_ALIGN.getTemplateName(), LimitedAccessParameters.Category.WFSC))
                // Coarse Phasing Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COARSE_PHASING.getTemplateName(), LimitedAccessParameters.Category.WFSC))
                // Fine Phasing Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_FINE_PHASING.getTemplateName(), LimitedAccessParameters.Category.WFSC))

                // Realtime Commanding template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.REALTIME_COMMANDING.getTemplateName(), LimitedAccessParameters.Category.SC))
                // Station keeping Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.STATION_KEEPING.getTemplateName(), LimitedAccessParameters.Category.SC))
                // Safemode Recovery Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.SAFEMODE_RECOVERY.getTemplateName(), LimitedAccessParameters.Category.SC))
                // Pointing-only Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.POINTING_ONLY.getTemplateName(), LimitedAccessParameters.Category.SC))
                // ISIM ASIC Tuning Template
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.ISIM_ASIC_TUNING.getTemplateName(), LimitedAccessParameters.Category.SC))

                // Allow instruments
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", FgsInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL))
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", WfscInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL))
                .add(new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", ScInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL))

                // MIRI Imaging template
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI))
                // MIRI LRS Template
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI))
                // MIRI MRS Template
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI))
                // MIRI Coron Template
                .add(new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI))

                // No Dither
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Dither", MiriImagingDither.NO_DITHER.toString(), LimitedAccessParameters.Category.MIRI))
                // 2 Groups per Integration
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging",
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI))

                // No Dither
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.NONE.toString(), LimitedAccessParameters.Category.MIRI))
                // One Pixel Slit Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.ONE_PIXEL_SLIT_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Two Pixel Slit Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.TWO_PIXEL_SLIT_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7-Pixels 0.25 Pixel Slit Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SEVEN_PIXEL_SLIT_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7x3 Nod, Center
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.PIXEL_MAP_7_X_3_CENTER.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7x3 Nod, Nod 1
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.PIXEL_MAP_7_X_3_NOD_1.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7x3 Nod, Nod 2
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.PIXEL_MAP_7_X_3_NOD_2.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Intrapixel Slit Scan, Center
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE,
                        MiriLrsDither.MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_CENTER.toString(), LimitedAccessParameters.Category.MIRI))
                // Intrapixel Slit Scan, Nod 1
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE,
                        MiriLrsDither.MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_NOD_1.toString(), LimitedAccessParameters.Category.MIRI))
                // Intrapixel Slit Scan, Nod 2
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE,
                        MiriLrsDither.MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_NOD_2.toString(), LimitedAccessParameters.Category.MIRI))
                // Long Cross Scan, Center
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.LONG_CROSS_SCAN_CENTER.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Long Cross Scan, Nod 1
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.LONG_CROSS_SCAN_NOD_1.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Long Cross Scan, Nod 2
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.LONG_CROSS_SCAN_NOD_2.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Short Cross Scan, Center
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SHORT_CROSS_SCAN_CENTER.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Short Cross Scan, Nod 1
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SHORT_CROSS_SCAN_NOD_1.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Short Cross Scan, Nod 2
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SHORT_CROSS_SCAN_NOD_2.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7 Pixels 0.25 Pixel Slit Scan, Off Source
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE,
                        MiriLrsDither.MiriLrsDitherType.SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN.toString(), LimitedAccessParameters.Category.MIRI))
                // One Pixel Slitless, Long Axis
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.ONE_PIXEL_SLITLESS_LONG.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // One Pixel Slitless, Short Axis
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.ONE_PIXEL_SLITLESS_SHORT.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Two Pixel Slitless, Short Axis
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.TWO_PIXEL_SLITLESS_SHORT.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7x3 Nod, Slitless
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.PIXEL_MAP_7_X_3_SLITLESS.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7-Pixels 9x3 Slitless Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SEVEN_PIXEL_9_X_3_SLITLESS.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 5-Pixels 8x4 Slitless Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.FIVE_PIXEL_8_X_4_SLITLESS.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 7-pixels Slitless Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.SEVEN_PIXEL_SLITLESS_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // 5-pixels Slitless Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.FIVE_PIXEL_SLITLESS_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Intrapixel Slitless Scan
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.INTRAPIXEL_SLITLESS_SCAN.toString(),
                        LimitedAccessParameters.Category.MIRI))
                // Extended Source Flat, Slitless
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.EXTENDED_FLAT_SLITLESS.toString(),
                        LimitedAccessParameters.Category.MIRI))

                // Dither Type
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Dither Type", MiriMrsDither.MiriMrsDitherType.MIRI_SCAN_CAL.toString(), LimitedAccessParameters.Category.MIRI))
                // Grating Wheel Direction
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Grating Wheel Direction", "", LimitedAccessParameters.Category.MIRI))

                // Allow "Sparse Cycling" on MIRI Imaging Template
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", MiriImagingDither.DITHER_TYPE, MiriImagingDither.MiriImagingDitherType.SPARSE_CYCLING.toString(), LimitedAccessParameters.Category.MIRI))
                // Allow SlitlessPrism Subarray
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriInstrument.MiriSubarray.SLITLESSPRISM.toString(), LimitedAccessParameters.Category.MIRI))
                // Allow SlitlessPrism Subarray w/ IP
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS.toString(), LimitedAccessParameters.Category.MIRI))
                // Allow SlitlessPrism Subarray (half) w/ IP
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriInstrument.MiriSubarray.SLITLESSPRISM_IP.toString(), LimitedAccessParameters.Category.MIRI))
                // Allow SUBSLIT Subarray
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriInstrument.MiriSubarray.SUBSLIT.toString(), LimitedAccessParameters.Category.MIRI))
                // Allow FASTGRPAVG readout pattern
                .add(new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Readout Pattern", MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", "Readout Pattern", MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", "Readout Pattern", MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI))
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Readout Pattern", MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI))

                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "OPAQUE", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "FLENS", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1065C", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1140C", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1550C", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F2300C", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F2550WR", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "P750L", LimitedAccessParameters.Category.MIRI))
                // Filter
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "FND", LimitedAccessParameters.Category.MIRI))
                // MRS Subarray
                .add(new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "MRS Subarray", "", LimitedAccessParameters.Category.MIRI))

                // NIRCam Coron Template
                .add(new LimitedAccessParameters(NirCamCoronTemplate.class, "NIRCam Coron", "AcqTarget", PredefinedTarget.NONE.toString(), LimitedAccessParameters.Category.NIRCAM))

                // NIRSpec TA HFF Readout Mode
                .add(new LimitedAccessParameters(NirSpecTargetAcqTemplate.class, "NIRSpec TA", "HFF Readout Mode", "", LimitedAccessParameters.Category.NIRSPEC))

                // Moss window planning start date
                .add(new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Planning Start", "", LimitedAccessParameters.Category.GENERAL))
                // Moss window planning end date
                .add(new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Planning End", "", LimitedAccessParameters.Category.GENERAL))
                // Moss show windows
                .add(new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Show Windows", "", LimitedAccessParameters.Category.GENERAL))

                // Various Requirements
                .add(new LimitedAccessParameters(DmsPriorityRequirement.class, "DMS Priority"))
                .add(new LimitedAccessParameters(ExposeOnlyRequirement.class, "Expose Only"))
                .add(new LimitedAccessParameters(OteTemperatureMonitoringRequirement.class, "OTE Temperature Monitoring"))
                .add(new LimitedAccessParameters(FiducialPointOverrideRequirement.class, "Fiducial Point Override"))
                .add(new LimitedAccessParameters(GuideStarIdRequirement.class, "Guide Star ID"))
                .add(new LimitedAccessParameters(GuideStarLimitsRequirement.class, "Guide Star Limits"))
                .add(new LimitedAccessParameters(MomentumUnloadRequirement.class, "Momentum Unload"))
                .add(new LimitedAccessParameters(NoSlewRequirement.class, "No Slew"))
                .add(new LimitedAccessParameters(NoParallelAttachmentsRequirement.class, "No Parallel Attachments"))
                .add(new LimitedAccessParameters(ParallelExcludePointingRequirement.class, "Parallels Exclude Pointings"))
                .add(new LimitedAccessParameters(ParallelIncludePointingRequirement.class, "Parallels Include Pointings"))
                .add(new LimitedAccessParameters(ParallelRequirement.class, "Parallel"))
                .add(new LimitedAccessParameters(PcsModeRequirement.class, "PCS Mode"))
                .add(new LimitedAccessParameters(RealtimeRequirement.class, "Realtime"))
                .add(new LimitedAccessParameters(RequiredObservationRequirement.class, "Required"))
                .add(new LimitedAccessParameters(SegmentGuideStarRequirement.class, "Segment Guide Star"))
                .add(new LimitedAccessParameters(SpecialCommandingRequirement.class, "Special Commanding"))
                .add(new LimitedAccessParameters(VisitSplittingDistanceRequirement.class, "Visit Splitting Distance"))
                .add(new LimitedAccessParameters(WavefrontSensingRequirement.class, "Wavefront Sensing"))
                .add(new LimitedAccessParameters(MaxReferenceStarsRequirement.class, "Maximum Reference Stars"))
                .add(new LimitedAccessParameters(PerformGSIdAfterMAMRequirement.class, "Perform GS ID after MAM"))
                .add(persistenceRiskParameter)
                .add(new LimitedAccessParameters(GroupWithinLinkRequirement.class, "Group/Sequence Within", "Exclusive Use Of Instrument", "true", LimitedAccessParameters.Category.GENERAL))
                .add(new LimitedAccessParameters(GroupVisitsWithinRequirement.class, "Group Visits Within", "Exclusive Use Of Instrument", "true", LimitedAccessParameters.Category.GENERAL))
                .add(afterObservationParameter)
                .add(new LimitedAccessParameters(JwstPaRangeRequirement.class, "Aperture PA Range", "MSA Selected Angle", "true", LimitedAccessParameters.Category.GENERAL))
                .build();
    }

    /**
     * Takes the permission map as a parameter so that one object reaches both super and
     * fAllowedValues. A constructor cannot create a local variable before its super call, so the
     * map is built by the caller.
     */
    private JwstLimitedAccessParametersManager(Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> allowedValues,
                                               JwstProposalSpecification proposalSpecification) {
        // The framework's manager keys its table by any class; this one holds document element classes.
        super((Map) allowedValues);

        // Make sure the observatory instruments are initialized before the proposal specification is stored.
        JwstObservatory.getInstruments();

        // Guava's checkNotNull throws NullPointerException for a null specification; this runs
        // after super has already received the map, so the failure simply leaves no instance.
        fProposalSpecification = Preconditions.checkNotNull(proposalSpecification);

        fAllowedValues = allowedValues;
    }

    /**
     * Every instance gets its own map from a separate newLapMap call, so grants loaded for one
     * proposal do not appear in another manager.
     */
    public JwstLimitedAccessParametersManager(JwstProposalSpecification proposalSpecification) {
        this(newLapMap(), proposalSpecification);
    }

    private static CosiMap<Class<? extends TinaDocumentElement>, Map<String, List<String>>> newLapMap() {
        return CosiMap.hashMap("JwstLimitedAccessParametersManager allowed values");
    }

    /**
     * Decision order shared by all three overloads: the proposal-wide override, then the
     * pure-parallel exceptions, then the loaded table. The first true result wins, so a later step
     * can never deny what an earlier step allowed. For example, an engineering proposal passes any
     * class, parameter and value without consulting the table at all.
     */
    @Override
    public boolean isAccessAllowed(@SuppressWarnings("rawtypes") Class entityClass, String parameter, String value) {

        // Everything is allowed in Engineering and Restricted proposals.
        if (isAllowedByDefaultInCurrentProposalMode()) {return true;}

        // Parallel requirement and MIRI imaging dithers can be edited in pure parallel.
        if (isParameterAllowedInPureParallelProposal(entityClass, parameter, value)) {return true;}

        // Check the limited access parameters table loaded into this manager since it was constructed.
        return super.isAccessAllowed(entityClass, parameter, value);
    }

    /**
     * Same order as the three-argument form, for a parameter regardless of its value.
     */
    @Override
    public boolean isAccessAllowed(@SuppressWarnings("rawtypes") Class entityClass, String parameter) {

        // Everything is allowed in Engineering and Restricted proposals.
        if (isAllowedByDefaultInCurrentProposalMode()) {return true;}

        // The two-argument helper returns false for every input, so here only the mode override or
        // the table can grant access.
        if (isParameterAllowedInPureParallelProposal(entityClass, parameter)) {return true;}

        // Check the limited access parameters table loaded into this manager since it was constructed.
        return super.isAccessAllowed(entityClass, parameter);
    }

    /**
     * Class-level check with the same three-step order.
     */
    @Override
    public boolean isAccessAllowed(@SuppressWarnings("rawtypes") Class entityClass) {

        // Everything is allowed in Engineering and Restricted proposals.
        if (isAllowedByDefaultInCurrentProposalMode()) {return true;}

        // This helper also returns false for every input, so a whole element is granted only by
        // the mode override or the table.
        if (isParameterAllowedInPureParallelProposal(entityClass)) {return true;}

        // Check the limited access parameters table loaded into this manager since it was constructed.
        return super.isAccessAllowed(entityClass);
    }

    /** Determines whether the current proposal mode allows all parameters. The modes are "Engineering" and "Restricted". */
    boolean isAllowedByDefaultInCurrentProposalMode() {
        // getCategory may return null, and null counts as not engineering. The restricted flag is
        // checked independently, so either condition alone is enough: a null category with
        // restricted selected still returns true.
        JwstProposalInformation.Category category = fProposalSpecification.getProposalInformation().getCategory();
        if ((category != null && category.isEngineering()) ||
                fProposalSpecification.getProposalInformation().isAllowRestrictedSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /** Checks a value against the special range values in the given list. */
    protected boolean valueMatches(List<String> possibleValues, String value) {
        // Recognises only the NEXPS_RANGE marker. It returns true when some entry equals the
        // marker and value parses to a number above 1, so "2" or "1.5" match and "1" does not;
        // ordinary entries never match here. value is parsed only when a marker entry is reached,
        // and it then throws NumberFormatException if non-numeric, or NullPointerException if
        // null.
        return possibleValues.stream()
                .anyMatch(possibleValue -> possibleValue.equals(NEXPS_RANGE) && Double.parseDouble(value) > 1);
    }

    /** Some parameter values are allowed to be edited in pure parallel proposals. */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> entityClass, String parameter, String value) {
        // Exceptions apply only to pure-parallel proposals; in any other proposal this step grants
        // nothing.
        if (fProposalSpecification.isPureParallel()) {
            // Any parameter and value of a ParallelRequirement passes. For
            // MiriImagingExposureSpecification only the parameter named exactly "Dither" passes,
            // whatever its value. Short-circuiting means parameter is dereferenced only when the
            // class is MiriImagingExposureSpecification.
            return (entityClass == ParallelRequirement.class) ||
                    ((entityClass == MiriImagingExposureSpecification.class) && (parameter.equals("Dither")));
        } else {
            return false;
        }
    }

    /** Some parameter values are allowed to be edited in pure parallel proposals. */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> entityClass, String parameter) {
        // Returns false for every input; there is no pure-parallel exception at the
        // class-and-parameter level.
        return false;
    }

    /** Some parameter values are allowed to be edited in pure parallel proposals. */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> entityClass) {
        return false;
    }


    /**
     * Replaces the permission table with the grants stored for this proposal. Nothing changes when
     * status lookups are disabled, when the proposal has no integer ID, or when the lookup returns
     * null. Any exception is caught and logged, so callers never see a failure and cannot tell
     * whether the table was refreshed. An exception thrown after the clear leaves the table empty
     * or only partly filled.
     */
    public void populateFromDatabase(Properties connectionProperties) {
        try {
            // Both conditions are tested before any service call, so a proposal without an integer
            // ID keeps whatever grants it already holds.
            if (!AbstractTinaController.isStatusEnabled() || fProposalSpecification.getProposalIDAsInteger() == null) {
                return;
            }

            // A null list is treated below as a failure, while an empty list is a valid answer
            // that ends with an empty table.
            List<StatusClient.JwstDbLimitedAccessParameter> dbParameterValues =
                    APTServers.jwstStatus(connectionProperties, false).lookupLimitedAccessPermissions(fProposalSpecification.getProposalIDAsInteger());
            if (dbParameterValues == null) {
                MessageLogger.getInstance().writeError(this, "Failed to get limited access permissions. Properties: " + connectionProperties);
                // Returning before the clear keeps the previous grants when the lookup fails.
                return;
            }

            // clear old LAP, as they might not match DB anymore
            fAllowedValues.clear();
            // addDbValues clears the table again before filling it, so calling it on its own also
            // replaces the grants instead of merging with them.
            addDbValues(dbParameterValues);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Failed to get limited access permissions: " + e.getMessage());
        }
    }

    /**
     * Rebuilds fAllowedValues from database records. Each record is decoded to a class, matched
     * against the catalogue, and written with enableLap, together with any dependent grants from
     * fLapDependencies. Records that fail a step are logged and skipped, so one bad row does not
     * block the rest. Example: the record ("Persistence Risk", "", "") enables
     * PersistenceRiskRequirement, the NIRCam Dark template on Observation and the After
     * Observation exclusive-use flag.
     */
    public void addDbValues(List<StatusClient.JwstDbLimitedAccessParameter> permissions) {
        fAllowedValues.clear();

        for (StatusClient.JwstDbLimitedAccessParameter permission : permissions) {
            // An unknown entity name yields null here after an error is logged. A null class
            // matches no catalogue entry, so the record is logged a second time below and skipped.
            Class<? extends TinaDocumentElement> entity = entityStringToClass(permission.entity);

            // DB might grant permission to something we don't have as limited access
            Optional<LimitedAccessParameters> limitedAccessParameter =
                    isParameterLimitedAccess(entity, permission.parameter, permission.value);
            // The class and parameter name must match exactly, but a catalogue entry with an empty
            // value accepts any value. For example, "MOSS Planning Start" on "Windows" is accepted
            // with whatever value the database holds.
            if (limitedAccessParameter.isEmpty()) {
                MessageLogger.getInstance().writeError(JwstLimitedAccessParametersManager.class.getSimpleName(),
                        permission.entity + " does not have a restricted parameter '" + permission.parameter + "' with value '" + permission.value + "'.");
                // Skipping here also skips the record's dependencies, so a rejected
                // persistence-risk row grants none of its linked parameters.
                continue;
            }

            // Enable whatever comes from database, with dependencies
            enableLap(entity, permission.parameter, permission.value);
            // The database's own value was stored above, not the catalogue entry's, so a wildcard
            // entry records the concrete value granted. Dependencies are looked up with the
            // matched catalogue object; in the shown map only the persistence-risk entry has any.
            Set<LimitedAccessParameters> dependencies = fLapDependencies.getOrDefault(limitedAccessParameter.get(), Set.of());
            // Dependent grants skip the catalogue check and are not expanded further, so
            // dependencies never chain beyond one level.
            dependencies.forEach(this::enableLap);
        }
    }

    /**
     * Writes a catalogue entry's own class, parameter and value into the table; addDbValues uses
     * this for dependency targets.
     */
    private void enableLap(LimitedAccessParameters limitedAccessParameter) {
        enableLap(limitedAccessParameter.fClass, limitedAccessParameter.getParameter(), limitedAccessParameter.getValue());
    }

    /**
     * Adds one value under a class and parameter, creating the inner map and the value list on
     * first use. Example: on an empty table, (MiriMrsTemplate, "Filter", "FND") gives
     * {MiriMrsTemplate: {"Filter": ["FND"]}}. A later (MiriMrsTemplate, "Filter", "P750L") appends
     * to that list, giving ["FND", "P750L"], rather than replacing it.
     */
    private void enableLap(Class<? extends TinaDocumentElement> entity, String parameter, String value) {
        if (!fAllowedValues.containsKey(entity)) {
            // A null class from an unknown database name never reaches this point, because
            // addDbValues skips records with no catalogue match.
            fAllowedValues.put(entity, CosiMap.hashMap());
        }

        if (!fAllowedValues.get(entity).containsKey(parameter)) {
            fAllowedValues.get(entity).put(parameter, CosiList.vector("List of parameter values"));
        }

        fAllowedValues.get(entity).get(parameter).add(value);
    }

    /** Maps entity string to the corresponding class. Logs an error if an entity string is not recognized. */
    private static Class<? extends TinaDocumentElement> entityStringToClass(String entity) {
        // Logging does not stop the lookup: BiMap.get returns null for an unknown name, and the
        // caller receives that null.
        if (!entityNameToClassMap.containsKey(entity)) {
            MessageLogger.getInstance().writeError(JwstLimitedAccessParametersManager.class.getSimpleName(),
                    entity + " is not a possible entity for limited access permissions. This is a bug in database entry or apt.");
        }
        return entityNameToClassMap.get(entity);
    }

    /** Maps class to an entity string. Logs an error if a class is not recognized. */
    private static String classToEntityString(Class<? extends TinaDocumentElement> clazz) {
        // The same pattern in reverse: an unregistered class is logged and yields null, and
        // getCurrentlyAllowedValues then puts that null into the record's entity field.
        if (!entityNameToClassMap.containsValue(clazz)) {
            MessageLogger.getInstance().writeError(JwstLimitedAccessParametersManager.class.getSimpleName(),
                    clazz + " is not a possible class for limited access permissions. This is a bug in database entry or apt.");
        }
        return entityNameToClassMap.inverse().get(clazz);
    }

    /**
     * Scans the catalogue in order and returns the first entry whose class and parameter equal the
     * arguments and whose value is equal or empty. It returns the matched entry itself because
     * addDbValues needs that object as the dependency key. A null class or parameter matches
     * nothing, but a null value still matches any entry whose value is empty.
     */
    private static Optional<LimitedAccessParameters> isParameterLimitedAccess(Class<? extends TinaDocumentElement> clazz, String parameter, String value) {
        for (LimitedAccessParameters possibleParameter : sPossibleParameters) {
            if (possibleParameter.fClass.equals(clazz) &&
                    possibleParameter.fParameter.equals(parameter) &&
                    (possibleParameter.fValue.equals(value) || possibleParameter.fValue.isEmpty())) {
                return Optional.of(possibleParameter);
            }
        }

        return Optional.empty();
    }

    /**
     * Flattens fAllowedValues into one database record per granted value, the reverse of
     * addDbValues. A class with no parameter map yields a record with empty parameter and value,
     * and a parameter with no values yields a record with an empty value. Example: after loading
     * ("Persistence Risk", "", ""), the table holds {PersistenceRiskRequirement: {"": [""]}}. The
     * inner loop emits that record again, plus records for its two dependencies. Record order
     * follows the maps' key iteration.
     */
    public List<StatusClient.JwstDbLimitedAccessParameter> getCurrentlyAllowedValues() {
        List<StatusClient.JwstDbLimitedAccessParameter> allowedValues = new ArrayList<>();
        for (Class<? extends TinaDocumentElement> entityClass : fAllowedValues.keySet()) {
            String entity = classToEntityString(entityClass);
            Map<String, List<String>> parametersForClass = fAllowedValues.get(entityClass);
            // enableLap always creates a parameter key and adds a value, so it never leaves a null
            // or empty inner map; any such map is reported as a class-only grant.
            if (parametersForClass == null || parametersForClass.keySet().isEmpty()) {
                // a permit to access only the class
                allowedValues.add(new StatusClient.JwstDbLimitedAccessParameter(entity, "", ""));
            } else {
                for (String parameterName : parametersForClass.keySet()) {
                    List<String> valuesForParameter = parametersForClass.get(parameterName);
                    if (valuesForParameter == null || valuesForParameter.isEmpty()) {
                        // a permit to access parameter without specific value
                        allowedValues.add(new StatusClient.JwstDbLimitedAccessParameter(entity, parameterName, ""));
                    } else {
                        for (String value : valuesForParameter) {
                            allowedValues.add(new StatusClient.JwstDbLimitedAccessParameter(entity, parameterName, value));
                        }
                    }
                }
            }
        }
        return allowedValues;
    }

    /**
     * Groups the catalogue by category display name. GENERAL entries land under the empty-string
     * key, and a category with no entries still gets an empty list. Each list keeps catalogue
     * order. toMap would throw IllegalStateException on a duplicate key, which cannot happen while
     * all eight category names differ.
     */
    public static Map<String, List<LimitedAccessParameters>> getPossibleParametersByCategory() {
        return Arrays.stream(LimitedAccessParameters.Category.values())
                .map(LimitedAccessParameters.Category::toString)
                .sorted()
                .collect(Collectors.toMap(category -> category, category -> sPossibleParameters.stream()
                        .filter(parameters -> Objects.equals(category, parameters.getCategoryName()))
                        .collect(Collectors.toList())));
    }

    /**
     * Returns the shared Guava ImmutableList itself: callers can iterate it, but any attempt to
     * change it throws UnsupportedOperationException.
     */
    public static List<LimitedAccessParameters> getPossibleParameters() {
        return sPossibleParameters;
    }

    /** Records that the given entity name in the DB maps to the given class. If it has been seen before, it better map the same. */
    private static void recordEntityNameToClassMapping(String dbEntityName, Class<? extends TinaDocumentElement> clazz) {
        // Both directions are looked up before writing. HashBiMap.put on its own would reject a
        // class already bound to another name with IllegalArgumentException, and it would silently
        // rebind a reused name to a new class. There are three outcomes: neither side is known and
        // the pair is stored; both sides are already paired with each other and nothing changes;
        // or either side is paired elsewhere and IllegalStateException is thrown. Example: the
        // many MIRI LRS entries repeat ("MIRI LRS", MiriLrsTemplate), so only the first call
        // writes.
        String priorEntityNameForClass = entityNameToClassMap.inverse().get(clazz);
        Class<?> priorClassForEntityName = entityNameToClassMap.get(dbEntityName);
        // The pair is stored only when both lookups are empty. If one side already exists and
        // matches, the bijection means the other side matches too, so the else branch throws only
        // on a real mismatch.
        if (priorEntityNameForClass == null && priorClassForEntityName == null) {
            // first time
            entityNameToClassMap.put(dbEntityName, clazz);
        } else {
            // mapping seen before, but it's not the same
            if (priorClassForEntityName != null && !Objects.equals(priorClassForEntityName, clazz)) {
                // When this happens while the static block runs, Java reports it as
                // ExceptionInInitializerError, and the outer class cannot be used afterwards.
                throw new IllegalStateException(String.format("Entity '%s' maps to classes %s and %s. This is a bug in database entry or apt.",
                        dbEntityName, clazz.getSimpleName(), priorClassForEntityName));
            }
            // Catches a class reused under a new name that is not yet registered. Example:
            // MiriMrsTemplate registered as "MIRI MRS" and later as "MRS" gets past the first
            // check, because "MRS" maps to no class, and fails here.
            if (priorEntityNameForClass != null && !Objects.equals(priorEntityNameForClass, dbEntityName)) {
                throw new IllegalStateException(String.format("Class %s maps to entity names '%s' and '%s'. This is a bug in database entry or apt.",
                        clazz.getSimpleName(), dbEntityName, priorEntityNameForClass));
            }
        }
    }

    /** Immutable class for tracking allowable parameters, values and classes. */
    public static class LimitedAccessParameters {

        /** Enumeration of parameter categories. */
        private enum Category {
            FGS("FGS"),
            NIRCAM("NIRCAM"),
            NIRSPEC("NIRSPEC"),
            MIRI("MIRI"),
            NIRISS("NIRISS"),
            WFSC("WFSC"),
            SC("SC"),
            /**
             * GENERAL has an empty display name, so its entries group under the "" key and
             * getCategoryName returns "" for them.
             */
            GENERAL("");

            final String fName;

            Category(String name) {
                fName = name;
            }

            @Override
            public String toString() {
                // Returns the display name rather than the constant name, so
                // LimitedAccessParameters.toString shows cat:'' for GENERAL.
                return fName;
            }
        }

        /** The class containing the special access parameter */
        final Class<? extends TinaDocumentElement> fClass;

        /** The entity type of the parameter, typically the Tina template name */
        final String fEntity;

        /** The name of the parameter, typically the user-friendly GUI name */
        final String fParameter;

        /** A restricted value, or "" for unrestricted */
        final String fValue;

        /** Grouping mechanism for the parameters */
        final Category fCategory;

        /**
         * The entity-to-class pairing is registered before any field is set, so an inconsistent
         * pairing throws before the object is complete. Every construction writes to the static
         * entityNameToClassMap, even for objects never added to the catalogue.
         */
        public LimitedAccessParameters(Class<? extends TinaDocumentElement> clazz, String entity, String parameter, String value,
                                       Category category) {
            // Register the entity name for this class, checking it against earlier registrations.
            recordEntityNameToClassMapping(entity, clazz);

            fClass = clazz;
            fEntity = entity;
            fParameter = parameter;
            fValue = value;
            fCategory = category;
        }

        /**
         * Grants a whole element with empty parameter and value under GENERAL, as the requirement
         * entries do. In the catalogue search such an entry matches only records whose parameter
         * is empty, and it accepts any value.
         */
        public LimitedAccessParameters(Class<? extends TinaDocumentElement> clazz, String entity) {
            this(clazz, entity, "", "", Category.GENERAL);
        }

        public String getEntity() {
            return fEntity;
        }

        public String getParameter() {
            return fParameter;
        }

        /**
         * An empty value means any value is accepted when database records are matched.
         */
        public String getValue() {
            return fValue;
        }

        public String getCategoryName() {
            return fCategory.toString();
        }

        @Override
        public String toString() {
            // Compact debug form; the category is appended through Category.toString, so it shows
            // the display name, not the constant name.
            return "c:'" + fClass.getSimpleName() + "'; e:'" + fEntity + "'; p:'" +
                    fParameter + "'; v:'" + fValue + "'; cat:'" + fCategory + "';";
        }
    }
}

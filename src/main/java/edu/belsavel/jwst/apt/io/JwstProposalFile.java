package edu.belsavel.jwst.apt.io;
import com.google.common.io.LineReader;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.util.io.JarUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import com.google.common.collect.Lists;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;
import edu.belsavel.jwst.apt.jaxb.JaxbARType;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbAfterObsRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularDiameterWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbBackgroundNoiseType;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbCALType;
import edu.belsavel.jwst.apt.jaxb.JaxbCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbDDType;
import edu.belsavel.jwst.apt.jaxb.JaxbDataRequestsType;
import edu.belsavel.jwst.apt.jaxb.JaxbDecUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbENGType;
import edu.belsavel.jwst.apt.jaxb.JaxbEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbGenericTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbMsaCatalogTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxType;
import edu.belsavel.jwst.apt.jaxb.JaxbGOType;
import edu.belsavel.jwst.apt.jaxb.JaxbGTOType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupWithinRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarIDType;
import edu.belsavel.jwst.apt.jaxb.JaxbHistoryEntryType;
import edu.belsavel.jwst.apt.jaxb.JaxbInstrumentType;
import edu.belsavel.jwst.apt.jaxb.JaxbInvestigatorAddressType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstReferenceStarType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParameterType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbNASAType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowSpecType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowsContainerType;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientFromRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategorySubtypeType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalHistoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalInformation;
import edu.belsavel.jwst.apt.jaxb.JaxbRAUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbRadialVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRangeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarPhaseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbSpecialRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargets;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.JaxbTimingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolDataType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolValueType;
import edu.belsavel.jwst.apt.jaxb.JaxbTransitWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitType;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstOrientRequirements;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.JwstTimingRequirements;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.NonInterruptibleRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SequenceVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularDiameterWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAsteroidSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCometSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRadialVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRangeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarPhaseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTransitWindow;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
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
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Reads and writes JWST proposal files.
 * <p>
 * These are static converters between the data-model objects and their JAXB schema types. Each
 * convertToJaxb builds a new JAXB object from a model object. Each convertToDm copies a JAXB
 * object into an existing model object, overwriting the fields it touches and leaving the rest
 * unchanged. Each pair must map the same fields in the same direction, or a save followed by a
 * load will not give back the same model.
 */
public class JwstProposalFile {

    /**
     * System property name read by getSchemaVersion. When it holds an integer, that number
     * replaces the version parsed from the schema file everywhere the version is used: the root
     * element of saved files, the metadata of each save and the target version passed to the
     * load-time file converter.
     */
    public static final String SCHEMA_OVERRIDE_PROPERTY = "jwst.schema.version.override";

    /**
     * Shared object factory for the generated JAXB types, used by the static converters; several
     * converters call the generated constructors directly instead, so both ways of creating JAXB
     * objects appear side by side.
     */
    private static ObjectFactory fFactory = new ObjectFactory();

    /* Meta data properties. */
    public static final String PROPERTY_VERSION = "VERSION";
    /**
     * These keys name the entries of one metadata Properties set. convertToJaxb(Properties[]) maps
     * each key to one field of a history entry and convertToDm(JaxbProposalHistoryType, ...) maps
     * each field back to its key, so a new key needs a line on both sides or it is lost on the
     * next load.
     */
    public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
    /**
     * The date key holds free text, not a parsed timestamp; the history entry stores it as a
     * string and nothing here parses it.
     */
    public static final String PROPERTY_DATE = "DATE";
    public static final String PROPERTY_PLATFORM = "PLATFORM";
    public static final String PROPERTY_USER = "USER";
    public static final String PROPERTY_PHASE = "PHASE";
    public static final String PROPERTY_FILE = "FILE";

    /**
     * Default metadata for one save: a fresh Properties stamped with the application version, the
     * schema version in effect, the current time, the operating system name and architecture, the
     * login user, the proposal phase and the file path. convertToJaxb adds this set after the
     * proposal's existing metadata, so every save that uses this provider adds one history entry
     * at the end.
     */
    public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = new MetaDataProvider() {

        @Override
        public Properties createMetaData(JwstProposalSpecification iProposal) {
            // A new Properties per call, so two saves never share one set.
            Properties metaData = new Properties();
            addProperty(metaData, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
            // Uses getSchemaVersion rather than the parsed field, so a version override is
            // recorded in the history exactly as it is written to the root element.
            addProperty(metaData, PROPERTY_SCHEMA_VERSION, Integer.toString(getSchemaVersion()));
            // The time is taken from the default Calendar and stored through Date.toString, so the
            // text follows the saving machine's time zone and locale conventions.
            addProperty(metaData, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
            // Operating system name and architecture are joined with a spaced dash into one value.
            addProperty(metaData, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
            addProperty(metaData, PROPERTY_USER, System.getProperty("user.name"));
            // The phase is written with toString; the history only stores it as text and never
            // converts it back to the enum.
            addProperty(metaData, PROPERTY_PHASE, iProposal.getProposalPhase().toString());
            // A proposal that was never saved has no file, so an empty path is stored; addProperty
            // drops only nulls, so the key is still present in that case.
            addProperty(metaData, PROPERTY_FILE, iProposal.getFile() != null? iProposal.getFile().getAbsolutePath(): "");
            return metaData;
        }
    };

    /**
     * Maps each schema namespace URI to an XML prefix: the core proposal namespace to the empty
     * prefix, which in XML means the default namespace, and each template or instrument namespace
     * to a short fixed prefix. Keys are unique, so a second put for the same namespace would
     * replace the first prefix.
     */
    private static final Map<String, String> prefixMap = new HashMap<>();

    static {
        // The empty prefix makes the core namespace the default one, so its elements need no
        // prefix.
        prefixMap.put("http://www.belsavel.edu/JWST/APT", "");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "ns2");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "ns3");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "ns4");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriDark", "ns5");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "ns6");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "ns7");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "ns8");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "ns9");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamImaging", "ns10");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamCoron", "ns11");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamDark", "ns12");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamFocus", "ns13");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise", "ns15");
        // Prefixes need not follow the numbered pattern; descriptive short prefixes such as this
        // one sit beside the numbered ones, and each value must differ from every other so that
        // two namespaces never share a prefix.
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging", "ncipri");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging", "ncpili");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy", "ns17");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Instrument/Nirspec", "ns18");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocus", "ns19");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference", "ns20");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecDark", "ns21");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecImaging", "nsimg");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy", "ns22");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "ns23");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "ns24");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal", "ns25");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect", "ns26");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking", "ns27");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest", "ns28");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMimf", "nsmimf");
        // The MSA catalog namespace gets its own prefix even though it is not one of the observing
        // templates.
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSA", "msa");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissImaging", "ns29");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "ns30");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite", "ns31");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFocus", "ns32");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissWfss", "niwfss");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsFocus", "ns33");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsImaging", "fgsi");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat", "fgsef");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat", "fgsif");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning", "wfscc");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment", "wfscga");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing", "wfsccp");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", "rtc");
        // The XML Schema instance namespace takes its conventional prefix.
        prefixMap.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
    }

    /* Read in the Data Management Schema and create a Schema object.
     * When un-marshalling the XML, the file to be read is validated against
     * the Schema. */
    private static final String JWST_DM_SCHEMA_FILE = "JwstDMSchema.xsd";
    /**
     * Classpath resource listing one template schema path per line; findTemplateSchemas resolves
     * each line against the classpath root through the loader of the generated JAXB classes.
     */
    private static final String JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE = "templateSchemasList.txt";
    /**
     * Version parsed from the version attribute on the root element of the main schema; it stays 0
     * if the static block fails before reaching the parse.
     */
    private static int fSchemaVersion = 0;
    /**
     * Combined schema of every listed template schema plus the main schema, shared by all
     * marshallers and unmarshallers. It stays null if loading fails, and setSchema(null) on a
     * marshaller or unmarshaller turns validation off rather than failing.
     */
    private static Schema DM_SCHEMA;
    static {
        // Any failure in this block, such as a missing resource, an unreadable schema or a version
        // that is not a number, is only printed; the class still loads with whatever DM_SCHEMA and
        // fSchemaVersion had been set before the failure.
        try {

            // The absolute path is looked up through ObjectFactory's class, so the schema is found
            // at the classpath root of the loader that holds the generated classes; a missing
            // resource makes url null and the next line throws into the catch.
            URL url = ObjectFactory.class.getResource("/" + JWST_DM_SCHEMA_FILE);
            StreamSource baseSchema = new StreamSource(url.toExternalForm());
            // Template schemas are read first so that the main schema can be appended to the same
            // list and all of them handed to the schema factory together.
            ArrayList<Source> additionalSchemas = findTemplateSchemas();
            additionalSchemas.add(baseSchema);
            // newSchema builds one Schema from every source in the array, so elements of the main
            // schema and of any template namespace can be validated in one pass.
            DM_SCHEMA = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI).
                            newSchema(additionalSchemas.toArray(new Source[0]));

            /* Read the version from the schema. */
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // The schema file is parsed a second time as a plain DOM, only to read its root
            // element's version attribute.
            docBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document vDoc = docBuilder.parse(ObjectFactory.class.getResource("/" + JWST_DM_SCHEMA_FILE).toExternalForm());
            // DOM getAttribute returns text, so the version must be a plain integer to pass the
            // parse on the next line.
            String version = vDoc.getDocumentElement().getAttribute("version");
            // A missing or non-integer attribute makes parseInt throw NumberFormatException, which
            // the catch below prints, and the version then stays 0.
            fSchemaVersion = Integer.parseInt(version);
            MessageLogger.getInstance().writeDebug(null, "Schema version: [" + fSchemaVersion + "]");

        } catch (Exception e) {
            // The stack trace goes to standard error; nothing is rethrown, so callers see a null
            // schema or a version of 0 rather than an exception.
            e.printStackTrace();
        }
    }

    /**
     * Integer.getInteger reads the override property and decodes it as an integer (decimal, or hex
     * with a 0x or # prefix); if the property is absent or unparseable it returns the parsed
     * schema version. Example: a property value of 42 makes this method return 42 whatever the
     * schema file says.
     */
    public static int getSchemaVersion() {
        return Integer.getInteger(SCHEMA_OVERRIDE_PROPERTY, fSchemaVersion);
    }

    /**
     * Registers a clone adapter for every model class that appears as the single parameter of a
     * public static convertToJaxb in any class listed in CONVERTERS, so cloning such an element
     * goes through JpfCloneAdapter's JAXB round trip. The proposal and MSA catalogs get adapters
     * of their own.
     */
    public static void registerTinaAdapter() {
        for (Class<?> anInterface : CONVERTERS) {
            for (Class<?> aParameterType : getConvertToJaxbMethodsParameters(anInterface)) {
                // Example: convertToJaxb(JwstFixedTarget) maps JwstFixedTarget to JpfCloneAdapter
                // for the Cloner role. The proposal's own convertToJaxb takes two arguments, so
                // this scan skips it, which is why the proposal adapter is registered separately
                // below. Array and list parameter types, such as Properties[] and List, are
                // registered as well.
                TinaAdapterFactory.registerTinaAdapter(JpfCloneAdapter.class, aParameterType, Cloner.class);
            }
        }

        /* The clone adapter for JwstProposal is a special case with its own clone method. */
        TinaAdapterFactory.registerTinaAdapter(JpfProposalCloneAdapter.class, JwstProposalSpecification.class, Cloner.class);

        /* MSA-specific clone adapters. */
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaCatalogCloner.class, MsaCatalog.class, Cloner.class);
    }

    /**
     * Finds all convertToJaxb methods and return a list of their parameter types.
     * Each convertToJaxb method is expected to receive just one parameter and have
     * public static access.
     */
    private static List<Class<?>> getConvertToJaxbMethodsParameters(Class<?> iInterface) {
        // Collects one entry per matching method; a type that appears in two overloads or two
        // classes is listed once per method.
        List<Class<?>> parametersList = new ArrayList<Class<?>>();
        // getMethods returns public methods only, including inherited ones, so private converters
        // such as the visit status map converter never reach the checks below.
        for (Method aMethod : iInterface.getMethods()) {
            // Verify modifiers.
            if (!Modifier.isStatic(aMethod.getModifiers())) {
                continue;
            }
            // Verify the name.
            if (!aMethod.getName().equals("convertToJaxb")) {
                // Only the forward converters are collected; convertToDm methods are found later
                // by copyObject from each converter's return type.
                continue;
            }
            // Number of parameters must be 1.
            if (aMethod.getParameterTypes().length != 1) {
                // This drops convertToJaxb(JwstProposalSpecification, MetaDataProvider), the only
                // two-parameter overload in this class.
                continue;
            }
            // It's a match. Add the parameter type to the list.
            parametersList.add(aMethod.getParameterTypes()[0]);
        }
        // The list is wrapped so that callers cannot change the registration set.
        return Collections.unmodifiableList(parametersList);
    }

    /**
     * Target of save and source of load; it is set by the constructor and not changed afterwards
     * by anything in this class.
     */
    private File fFile = null;
    /**
     * Classes whose public static convertToJaxb methods are scanned at registration. copyObject
     * searches the same classes in the same order with its own chain of lookups, so a converter
     * added here must also be added there or its classes register an adapter that cannot copy
     * them.
     */
    private static Class[] CONVERTERS = new Class[] {
        JwstProposalFile.class,
        MiriFileConverter.class,
        NirCamFileConverter.class,
        NirSpecFileConverter.class,
        NirissFileConverter.class,
        FgsFileConverter.class,
        WfscFileConverter.class,
        ScFileConverter.class,
    };

    /**
     * Built per instance in the constructor; if creation failed it is null, and save and the
     * one-argument load then report RET_EXCEPTION when they reach it.
     */
    private JAXBContext JAXB_CONTEXT;
    /**
     * Set by the handler during one marshal or unmarshal and reset before each; it is instance
     * state, so two saves or loads on one instance at the same time would mix their results.
     */
    private boolean fValidationErrorDetected = false;
    /**
     * Makes the header comment appear once per marshal even if the listener is called for more
     * than one JaxbJwstProposal object.
     */
    private boolean fCommentWritten = false;
    /**
     * Wraps the default handler, which prints each event and returns false for errors and fatal
     * errors but true for warnings. A false answer is recorded in fValidationErrorDetected, so the
     * caller returns RET_SUCCESS_WITH_ISSUE instead of RET_SUCCESS; warnings alone leave the flag
     * clear.
     */
    private DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
        @Override
        public boolean handleEvent(ValidationEvent vEvent) {
            if (!super.handleEvent(vEvent)) {
                fValidationErrorDetected = true;
            }
            return true; /* Don't stop marshalling at first problem. */
        }
    };

    /* Manages meta data information for the save operation. */
    final private MetaDataProvider fMetaDataProvider;


    /**
     * Constructor
     */
    public JwstProposalFile(File iFile, MetaDataProvider iMetaDataProvider) {
        // A JAXBException is only printed, so the constructor never fails; the null context shows
        // up later when a save or load creates a marshaller or unmarshaller.
        try {
            /* Creating a JAXBContext is an expensive operation since it locates all classes
             * that are generated by JAXB in the package. */
            JAXB_CONTEXT = JAXBContext.newInstance("edu.belsavel.jwst.apt.jaxb", JwstProposalFile.class.getClassLoader());
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        // May be null: convertToJaxb then adds no metadata set for this save, so the history only
        // repeats the entries the proposal already has.
        fMetaDataProvider = iMetaDataProvider;
        // Every save and the one-argument load of this instance use this file.
        fFile = iFile;
    }


    /**
     * Reads a file listing paths to Schema files and reads these schema files into Source objects.
     *
     * @return  A list of Source objects.
     * @throws IOException
     */
    private static ArrayList<Source> findTemplateSchemas() throws IOException {
        // Reads the list resource line by line; each line is a classpath path taken from the root.
        // If the list resource is missing, getResourceAsStream returns null, the reader
        // constructor throws NullPointerException, and the static block's catch prints it, leaving
        // the schema unset.
        LineReader reader = new LineReader(new InputStreamReader(ObjectFactory.class.getResourceAsStream("/" + JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE)));
        String s;
        ArrayList<Source> sList = new ArrayList<Source>();
        // LineReader strips the line terminators, so each value of s is the bare path text.
        while (null != (s = reader.readLine())) {
            URL url = ObjectFactory.class.getResource("/" + s);
            // A listed schema that cannot be found is logged and skipped rather than aborting, so
            // the combined schema is built without it.
            if (null == url) {
                MessageLogger.getInstance().writeError("findTemplateSchemas", s + " could not be found.");
            } else {
                // The URL's external form lets the schema factory resolve includes and imports
                // relative to the schema's own location.
                StreamSource source = new StreamSource(url.toExternalForm());
                sList.add(source);
            }
        }
        // Returned as a mutable ArrayList so that the static block can append the main schema to
        // it.
        return sList;
    }


    /**
     * Adds one named entry to the jar, fills it from the stream through saveFile, and closes the
     * entry; the jar stays open for further entries.
     */
    private static void saveIntoJar(JarOutputStream iJar, InputStream iStream, String iFileInternalPath) throws IOException {
        iJar.putNextEntry(new JarEntry(iFileInternalPath));
        saveFile(iJar, iStream);
        // We do NOT close input stream, which the caller owns.
        iJar.closeEntry();
    }


    /**
     * Copies everything from the input stream to the output stream and flushes the output.
     */
    public static void saveFile(OutputStream iOutput, InputStream iInput) throws IOException {
        // Copies in chunks of 4096 bytes until read returns -1, so streams of any length pass
        // through without being held in memory at once; a read that returns 0 simply loops again.
        byte[] vBuffer = new byte[4096];
        int i = 0;
        int vRead;
        while ((vRead = iInput.read(vBuffer)) != -1) {
            iOutput.write(vBuffer, 0, vRead);
        }
        // Flushes without closing, because callers write further zip entries to the same output
        // after this copy.
        iOutput.flush();
    }


    /**
     * When set, the proposal XML leaves the tools' data out (the XML export sets it around its
     * write and clears it again).
     */
    private static volatile boolean sSuppressToolData = false;

    /**
     * Read only by convertToJaxb(JwstProposalSpecification, MetaDataProvider), and only for the
     * proposal-level tool data.
     */
    public static void setSuppressToolData(boolean iSuppress) {
        sSuppressToolData = iSuppress;
    }

    /** The zip entry holding a tool's registered data. */
    private static String toolDataEntryName(String iToolId, String iDataId) {
        // Joins the two ids with a dot; example: tool id "msa" and data id "plan" give the entry
        // name "msa.plan". The parts are not escaped, so tool id "a.b" with data id "c" and tool
        // id "a" with data id "b.c" map to the same entry.
        return iToolId + "." + iDataId;
    }

    /**
     * The data a tool registered under these ids when the proposal's file was last saved, read
     * from that file; empty when the file is not a zip or holds no such entry.
     */
    public static Optional<InputStream> lookupContent(JwstProposalSpecification iProposal, String iToolId, String iDataId) {
        // Works from the proposal's current file, so a proposal that was never saved, or whose
        // file is plain XML, yields an empty result.
        File lFile = iProposal.getFile();
        // The cheap checks come first, so a missing path or a directory is rejected before any
        // attempt to open it as a zip.
        if (lFile == null || !lFile.isFile() || !JarUtils.isZipFile(lFile)) {
            return Optional.empty();
        }
        // try-with-resources closes the zip on every path, including the early return when the
        // entry is absent.
        try (ZipFile lZip = new ZipFile(lFile)) {
            // The entry name is built the same way save builds it, so an id pair only matches the
            // entry written under that same pair.
            ZipEntry lEntry = lZip.getEntry(toolDataEntryName(iToolId, iDataId));
            if (lEntry == null) {
                return Optional.empty();
            }
            try (InputStream lIn = lZip.getInputStream(lEntry)) {
                // The entry is read fully into memory and returned as a byte array stream, because
                // the zip, and with it the entry's stream, is closed when this method returns.
                return Optional.of(new ByteArrayInputStream(lIn.readAllBytes()));
            }
        } catch (IOException e) {
            // Any read error is logged and reported as absent data instead of being thrown, so
            // callers only need to handle the empty case.
            MessageLogger.getInstance().writeError("lookupContent", "Cannot read " + iToolId + " data from " + lFile + ": " + e);
            return Optional.empty();
        }
    }

    /**
     * Saves with no tool data; when the proposal saves as a zip, the archive then holds only the
     * manifest and the proposal XML.
     */
    public TinaDocument.FILE_RETURN_CODE save(JwstProposalSpecification iProposal) {
        return save(iProposal, Collections.emptyMap());
    }

    /**
     * Saves the proposal: as a zip (.aptx: the manifest, the proposal's XML and one entry per
     * registered tool data stream) when the proposal saves as a zip, else as plain XML.
     */
    public TinaDocument.FILE_RETURN_CODE save(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxiliaryData) {
        // The zip or plain choice comes from the proposal itself; saveAsJar below forces the zip
        // form.
        return save(iProposal, iAuxiliaryData, iProposal.saveAsZip());
    }

    /** Saves the proposal as a zip (.aptx) with the given tool data, whatever the proposal's own setting. */
    public TinaDocument.FILE_RETURN_CODE saveAsJar(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxiliaryData) {
        // Forcing the zip form is the only way the given tool data reaches the file; in the plain
        // form the map is ignored.
        return save(iProposal, iAuxiliaryData, true);
    }

    /**
     * Any exception, including one thrown while reading a tool's stream, returns RET_EXCEPTION. A
     * validation problem does not throw: the file is still written and the result is
     * RET_SUCCESS_WITH_ISSUE.
     */
    private TinaDocument.FILE_RETURN_CODE save(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxiliaryData, boolean iAsZip) {
        // The proposal is serialized into memory first, so a save that fails leaves the file as it was.
        try (ByteArrayOutputStream vFileStream = new ByteArrayOutputStream()) {
            if (iAsZip) {
                // The manifest is built first because both the manifest entry and the proposal
                // entry's name are taken from it.
                Manifest aManifest = AbstractTinaController.createManifest(iProposal);
                ZipOutputStream vZipStream = new ZipOutputStream(vFileStream);
                // The manifest goes in ahead of the proposal entry, which in turn precedes all
                // tool data entries.
                AbstractTinaController.appendAptManifest(aManifest, vZipStream);
                vZipStream.putNextEntry(AbstractTinaController.createProposalFileEntry(aManifest));
                // UTF-8 writer over the zip stream; it is flushed but never closed, because
                // closing it would close the zip stream before the tool entries are added.
                Writer vWriter = new OutputStreamWriter(vZipStream, StandardCharsets.UTF_8);
                // The proposal XML is marshalled straight into the open proposal entry.
                TinaDocument.FILE_RETURN_CODE vReturn = saveToWriter(iProposal, vWriter);
                // Pushes the characters still held by the writer into the entry before closeEntry
                // ends it; without this the entry could be cut short.
                vWriter.flush();
                vZipStream.closeEntry();
                // One entry per map value: the map key is the tool id and the tuple's first
                // element the data id, so the entry is named key.first as in toolDataEntryName.
                for (Map.Entry<String, Tuple2<String, InputStream>> lData : iAuxiliaryData.entrySet()) {
                    vZipStream.putNextEntry(new ZipEntry(toolDataEntryName(lData.getKey(), lData.getValue().getFirst())));
                    // The tool's stream is read to its end but not closed here; the map's owner
                    // keeps that duty.
                    saveFile(vZipStream, lData.getValue().getSecond());
                    vZipStream.closeEntry();
                }
                // finish writes the zip's trailing directory into the byte buffer without closing
                // it, so the buffer can still be copied to the file.
                vZipStream.finish();
                // vReturn carries a validation issue through to the caller even though the file is
                // written.
                return writeFile(vFileStream, vReturn);
            } else {
                // Plain XML file.
                Writer vWriter = new OutputStreamWriter(vFileStream, StandardCharsets.UTF_8);
                TinaDocument.FILE_RETURN_CODE vReturn = saveToWriter(iProposal, vWriter);
                // Flushing moves the writer's pending characters into the byte buffer before it is
                // copied to disk.
                vWriter.flush();
                return writeFile(vFileStream, vReturn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and reduced to a return code; the file is untouched if the
            // failure came before writeFile.
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        }
    }

    /** Writes the serialized proposal to the file and returns the save's result. */
    private TinaDocument.FILE_RETURN_CODE writeFile(ByteArrayOutputStream iBytes, TinaDocument.FILE_RETURN_CODE iReturn) throws IOException {
        // Opening the stream truncates or creates the file; the buffered bytes are then copied in
        // one writeTo call and the stream is closed before the code is returned.
        try (OutputStream vFileStream = new FileOutputStream(fFile)) {
            iBytes.writeTo(vFileStream);
        }
        // Passes the save's result through unchanged, so a successful disk write never hides a
        // validation issue.
        return iReturn;
    }


    /**
     * This method takes an object of class JwstProposal and writes it as XML
     * to the given writer.
     *
     * @param iProposal The JwstProposal object to save.
     * @param iWriter writer to save to.
     * @return TinaDocument.FILE_RETURN_CODE A value indicating the success of the save.
     * @throws Exception
     */
    public TinaDocument.FILE_RETURN_CODE saveToWriter(JwstProposalSpecification iProposal, Writer iWriter) throws Exception {
        // Buffering reduce number of actual write operations.
        BufferedWriter vWriter = new BufferedWriter(iWriter);

        /* Transform the JwstProposal to its JAXB form for writing. */
        JaxbJwstProposal vProposal = convertToJaxb(iProposal, fMetaDataProvider);
        // Set after conversion, so the version actually written follows getSchemaVersion, override
        // included.
        vProposal.setSchemaVersion(getSchemaVersion());
        // A new marshaller per call: the context is shared by the instance, while marshallers are
        // not safe to share between threads.
        Marshaller vMarshaller = JAXB_CONTEXT.createMarshaller();
        // Validation runs while marshalling against the combined schema; each problem goes to the
        // handler set below.
        vMarshaller.setSchema(DM_SCHEMA);
        // Formatted output indents the XML so that saved files are readable and compare line by
        // line.
        vMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Reset before each marshal, since the flag is instance state that may still hold the
        // result of an earlier save or load.
        fValidationErrorDetected = false;
        vMarshaller.setEventHandler(fValidationErrorHandler);
        // Set listener to add extra comment before the proposal element.
        vMarshaller.setListener(new Marshaller.Listener() {
            // Called for each object just before it is written; only the root proposal object
            // triggers the header.
            @Override
            public void beforeMarshal(Object iObject) {
                super.beforeMarshal(iObject);
                try {
                    // The header goes through the same buffered writer as the marshaller's output,
                    // so in the zip form it lands inside the proposal entry together with the XML.
                    if (!fCommentWritten && (iObject instanceof JaxbJwstProposal)) {
                        // line.separator gives the saving machine's line ending, so the header's
                        // line endings follow the platform that saved the file.
                        vWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
                        vWriter.write("<!-- This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk. -->" + System.getProperty("line.separator"));
                        vWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
                        // Set right after writing, so a second proposal object in the same marshal
                        // does not repeat the header.
                        fCommentWritten = true;
                    }
                } catch (Exception e) {
                    // A failed header write is printed and swallowed, so marshalling continues
                    // without the header.
                    e.printStackTrace();
                }
            }
        });
        // Reset for each save: the field outlives the call, and a true left from the previous save
        // would suppress this save's header.
        fCommentWritten = false;
        // Marshals the whole tree; validation errors do not stop it because the handler always
        // lets JAXB continue.
        vMarshaller.marshal(vProposal, vWriter);

        /* Indicate success and report any issues with the file format. */
        TinaDocument.FILE_RETURN_CODE code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
        // Any error seen during marshalling downgrades the result, but the XML has still been
        // written in full.
        if (fValidationErrorDetected) {
            code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
        }
        // Flushes the buffered writer into the caller's writer; the caller still flushes its own
        // writer before closing the zip entry or reading the buffer.
        vWriter.flush();
        return code;
    }


    /**
     * This method read a JWST Proposal APT file and loads it as a JwstProposal object.
     *
     * @param iProposal an empty JwstProposal to initialize
     * @return TinaDocument.FILE_RETURN_CODE A value indicating the success of the load.
     */
    public TinaDocument.FILE_RETURN_CODE load(JwstProposalSpecification iProposal) {
        // Any failure, including a null stream or a failed file conversion, is printed and
        // returned as RET_EXCEPTION; by then the proposal may already be partly filled if the
        // failure happened during conversion.
        try {
            // The controller helper supplies the proposal XML stream for this file.
            InputStream vInStream = AbstractTinaController.getProposalStreamFromAPTFile(fFile);
            return load(iProposal, vInStream);
        } catch (Exception e) {
            e.printStackTrace();
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        }
    }


    /**
     * Loads from any stream holding proposal XML; unlike the one-argument form it lets exceptions
     * out to the caller.
     */
    public TinaDocument.FILE_RETURN_CODE load(JwstProposalSpecification iProposal, InputStream iProposalStream) throws Exception {
        Unmarshaller vUnmarshaller = JAXB_CONTEXT.createUnmarshaller(); // Not thread-safe.
        // The same combined schema as for saving, so one schema governs both directions.
        vUnmarshaller.setSchema(DM_SCHEMA);
        // The raw stream is handed, together with the target schema version, to the file
        // converter, which returns a DOM document or null. Unmarshalling from that DOM means the
        // schema check runs on the converted document rather than on the file's original text.
        Document vDocument = JwstProposalFileConverter.convertFile(iProposalStream, getSchemaVersion());
        // A null document becomes an exception, which the one-argument load reports as
        // RET_EXCEPTION.
        if (vDocument==null) throw new Exception("File conversion failed!");

        TinaDocument.FILE_RETURN_CODE code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
        // Reset before unmarshalling, for the same reason as in saveToWriter: the flag is shared
        // instance state.
        fValidationErrorDetected = false;
        vUnmarshaller.setEventHandler(fValidationErrorHandler);
        // The root object must be a JaxbJwstProposal; any other root type fails this cast with
        // ClassCastException.
        JaxbJwstProposal vJaxb = (JaxbJwstProposal)vUnmarshaller.unmarshal(vDocument);
        // Validation errors only downgrade the result; the unmarshalled tree is still converted.
        if (fValidationErrorDetected) {
            code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
        }

        // Perform the actual JAXB -> DM conversion.
        convertToDm(vJaxb, iProposal);
        // The code reflects validation alone; conversion problems throw instead of changing it.
        return code;
    }

    /**
     * Class.getMethod matches parameter types exactly and finds public methods only, so a subclass
     * of a converter's parameter type finds nothing and the search moves on.
     */
    private static Method getConvertToJaxbMethod(@SuppressWarnings("rawtypes") Class clazz, @SuppressWarnings("rawtypes") Class[] paramTypes) {
        return tryFindingMethod("convertToJaxb", clazz, paramTypes);
    }

    private static Method getConvertToDmMethod(@SuppressWarnings("rawtypes") Class clazz, @SuppressWarnings("rawtypes") Class[] paramTypes) {
        return tryFindingMethod("convertToDm", clazz, paramTypes);
    }

    /**
     * Returns null instead of throwing when no such method exists, so callers can try the next
     * converter class.
     */
    private static Method tryFindingMethod(String methodName, Class<?> clazz, Class<?>[] paramTypes) throws SecurityException {
        // These asserts run only with assertions enabled; without them a null class fails in
        // getMethod with NullPointerException.
        assert clazz != null;
        assert paramTypes != null;
        assert methodName != null;

        try {
            return clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static void copyObject(Object source, Object target) {
        Method convertToJaxbMethod;

        // Tries this class first, then each instrument converter in the same order as CONVERTERS;
        // the first class with an exact match wins.
        convertToJaxbMethod = getConvertToJaxbMethod(JwstProposalFile.class, new Class[] {source.getClass()});

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(MiriFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirCamFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirSpecFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(NirissFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(FgsFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(WfscFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            convertToJaxbMethod = getConvertToJaxbMethod(ScFileConverter.class, new Class[] {source.getClass()});
        }

        if (convertToJaxbMethod == null) {
            // Reached when no converter has a public static convertToJaxb taking exactly this
            // runtime class, for example for a subclass of a supported model class.
            throw new UnsupportedOperationException("Could not find a method to convert " + source.getClass().getCanonicalName() + " to Jaxb object. convertToJaxb(" + source.getClass().getName() + ") is not defined.");
        }

        Object sourceJaxb = null;
        try {
            // Invoked statically, so the receiver argument is null; the cast only restates the
            // parameter type and does not change the object.
            sourceJaxb = convertToJaxbMethod.invoke(null, source.getClass().cast(source));
        } catch (IllegalAccessException e) {
            // Access and argument problems are rethrown as UnsupportedOperationException with the
            // original message.
            throw new UnsupportedOperationException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (InvocationTargetException e) {
            // An exception thrown inside the converter is unwrapped from InvocationTargetException
            // and rethrown with a message naming its class and the method, keeping the original as
            // the cause.
            throw new RuntimeException(generateStringForEmbeddedException(convertToJaxbMethod, e.getCause()), e.getCause());
        }

        if (sourceJaxb == null) {
            // A converter that returns null leaves nothing to copy back, so this is treated as
            // unsupported.
            throw new UnsupportedOperationException("Could not convert " + source.getClass() + " to Jaxb object.");
        }

        // The reverse converter is found from the forward converter's declared return type plus
        // the source's class, so each convertToDm must take exactly (JAXB return type, model
        // class). Example: convertToJaxb(JwstFixedTarget) returns JaxbFixedTargetType, so the
        // lookup is convertToDm(JaxbFixedTargetType, JwstFixedTarget).
        Method convertToDmMethod = getConvertToDmMethod(JwstProposalFile.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(MiriFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirCamFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirSpecFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(NirissFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(FgsFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(WfscFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            convertToDmMethod = getConvertToDmMethod(ScFileConverter.class, new Class[] {convertToJaxbMethod.getReturnType(), source.getClass()});
        }

        if (convertToDmMethod == null) {
            // Reached when a model class has a forward converter but no exactly matching reverse
            // one.
            throw new UnsupportedOperationException("Could not find a method to convert Jaxb object to " + source.getClass().getCanonicalName() + ". convertToDm(" + sourceJaxb.getClass().getName() + ", " + source.getClass().getName() + ") is not defined.");
        }

        try {
            // target must be an instance of source's class; otherwise invoke throws
            // IllegalArgumentException, which is rethrown below as UnsupportedOperationException.
            convertToDmMethod.invoke(null, convertToJaxbMethod.getReturnType().cast(sourceJaxb), target);
        } catch (IllegalAccessException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedOperationException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(generateStringForEmbeddedException(convertToDmMethod, e.getCause()), e.getCause());
        }
    }

    private static String generateStringForEmbeddedException(Method method, Throwable e) {
        // Example: a NullPointerException thrown inside a converter gives "NullPointerException
        // thrown in " followed by Method.toString, which prints the method's full signature with
        // its declaring class.
        String className = e.getClass().getSimpleName();
        return className + " thrown in " + method;
    }

    /**
     * Builds the whole JAXB tree of a proposal in section order: history, information, visit
     * statuses, targets, data requests, links, tool data and limited-access values. It reads the
     * proposal and only adds to the metadata list getMetadata returns.
     */
    public static JaxbJwstProposal convertToJaxb(JwstProposalSpecification proposalSpecification, MetaDataProvider provider) {
        JaxbJwstProposal response = fFactory.createJaxbJwstProposal();
        List<Properties> metadata = proposalSpecification.getMetadata();
        // A null provider adds no metadata set, so the history repeats the existing entries only.
        if (provider != null) {
            // The new set is added before the history is built, so the history written by this
            // call ends with this save's entry.
            metadata.add(provider.createMetaData(proposalSpecification));
        }
        // An empty metadata list writes no history element at all.
        if (!metadata.isEmpty()) {
            response.setProposalHistory(convertToJaxb(metadata.toArray(new Properties[0])));
        }
        response.setProposalInformation(JwstProposalFile.convertToJaxb(proposalSpecification.getProposalInformation()));
        // Only getLiveVisitStatus is written, and only when it has entries; convertToDm stores
        // what it reads through setSavedVisitStatuses.
        if (!proposalSpecification.getLiveVisitStatus().isEmpty()) {
            response.setVisitStatuses(convertToJaxb(proposalSpecification.getLiveVisitStatus()));
        }
        response.setTargets(convertToJaxb(proposalSpecification.getTargets()));
        response.setDataRequests(convertToJaxb(proposalSpecification.getDataRequestFolder()));
        response.setLinkingRequirements(convertToJaxb(proposalSpecification.getLinkContainer()));
        // When suppression is on, the element is left unset and the XML carries no proposal-level
        // tool data; observation-level tool data is written by convertToJaxb(JwstObservation)
        // regardless of the switch.
        if (!sSuppressToolData) {
            response.setToolData(convertToJaxb(proposalSpecification.getToolToolData()));
        }
        // Only the values currently allowed are written, and the element is left out when there
        // are none.
        List<StatusClient.JwstDbLimitedAccessParameter> allowedValues = proposalSpecification.getLapManager().getCurrentlyAllowedValues();
        if (!allowedValues.isEmpty()) {
            response.setLimitedAccessParameters(convertLapToJaxb(allowedValues));
        }
        return response;
    }

    /**
     * One entry per visit id, in the map's iteration order; only the status is kept, as its
     * toString text.
     */
    private static JaxbVisitStatusMap convertToJaxb(Map<String, StatusServer.JwstVisitStatusAndStructure> liveVisitStatus) {
        JaxbVisitStatusMap response = fFactory.createJaxbVisitStatusMap();
        List<JaxbVisitStatusType> list = new LinkedList<JaxbVisitStatusType>();
        for (String visitId : liveVisitStatus.keySet()) {
            JaxbVisitStatusType node = fFactory.createJaxbVisitStatusType();
            node.setVisitId(visitId);
            // The status enum is stored by its toString text and read back with valueOf, so the
            // two must produce and accept the same names.
            node.setStatus(liveVisitStatus.get(visitId).getStatus().toString());
            list.add(node);
        }
        response.setVisitStatus(list);
        return response;
    }

    /**
     * Builds a TreeMap, so loaded statuses are ordered by visit id as text; for example "10" sorts
     * before "2" because the comparison is by characters, not numbers.
     */
    private static void convertToDm(JaxbVisitStatusMap visitStatuses, JwstProposalSpecification proposalSpecification) {
        Map<String, StatusServer.JwstVisitStatusAndStructure> map = new TreeMap<>();
        for (JaxbVisitStatusType jaxbVisitStatus : visitStatuses.getVisitStatus()) {
            // valueOf throws IllegalArgumentException for a status name the enum lacks, which
            // aborts the whole load.
            StatusServer.JwstVisitStatus visitStatus = StatusServer.JwstVisitStatus.valueOf(jaxbVisitStatus.getStatus());
            // The file keeps the status only; the visit's structure is not saved.
            map.put(jaxbVisitStatus.getVisitId(), new StatusServer.JwstVisitStatusAndStructure(visitStatus, null, null, null));
        }
        // The map is stored as the saved statuses; nothing here merges it with statuses already on
        // the proposal.
        proposalSpecification.setSavedVisitStatuses(map);
    }

    /**
     * Copies each allowed value field by field into a new entry, keeping list order.
     */
    private static JaxbLimitedAccessParametersType convertLapToJaxb(List<StatusClient.JwstDbLimitedAccessParameter> allowedValues) {
        JaxbLimitedAccessParametersType response = new JaxbLimitedAccessParametersType();
        for (StatusClient.JwstDbLimitedAccessParameter parameter : allowedValues) {
            JaxbLimitedAccessParameterType jaxbLap = new JaxbLimitedAccessParameterType();
            jaxbLap.setEntity(parameter.entity);
            jaxbLap.setParameter(parameter.parameter);
            jaxbLap.setValue(parameter.value);
            response.getEntry().add(jaxbLap);
        }
        return response;
    }

    /**
     * Fills an existing proposal section by section: limited-access values first, then history,
     * information, visit statuses, targets, data requests, links and tool data. Sections that are
     * lists are appended to, so loading into a proposal that already has content adds to it.
     */
    public static void convertToDm(JaxbJwstProposal jaxbProposal, JwstProposalSpecification proposalSpecification) {
        // The limited-access section is optional, so a missing one leaves the manager untouched.
        if (jaxbProposal.getLimitedAccessParameters() != null) {
            convertToDm(jaxbProposal.getLimitedAccessParameters(), proposalSpecification.getLapManager());
        }
        // A missing history is allowed; its converter does nothing for null.
        convertToDm(jaxbProposal.getProposalHistory(), proposalSpecification);
        JwstProposalInformation proposalInformation = proposalSpecification.getProposalInformation();
        // The information section is filled into the object the proposal already holds, not into a
        // new one.
        convertToDm(jaxbProposal.getProposalInformation(), proposalInformation);
        if (jaxbProposal.getVisitStatuses() != null) {
            convertToDm(jaxbProposal.getVisitStatuses(), proposalSpecification);
        }
        JwstTargets targets = proposalSpecification.getTargets();
        // Targets are read into the proposal's existing target folders.
        convertToDm(jaxbProposal.getTargets(), targets);
        convertToDm(jaxbProposal.getDataRequests(), proposalSpecification.getDataRequestFolder());
        // Links converted here are added after any links that reading the observations already
        // created from older per-observation timing and orient elements.
        convertToDm(jaxbProposal.getLinkingRequirements(), proposalSpecification.getLinkContainer());
        // Read even when the file has no tool data; the converter ignores null.
        convertToDm(jaxbProposal.getToolData(), proposalSpecification.getToolToolData());
    }

    /**
     * Each non-empty Properties becomes one history entry, in array order; empty sets are skipped,
     * so a provider that returns an empty set adds nothing.
     */
    public static JaxbProposalHistoryType convertToJaxb(Properties[] metadata) {
        JaxbProposalHistoryType response = new JaxbProposalHistoryType();
        for (Properties properties : metadata) {
            if (!properties.isEmpty()) {
                JaxbHistoryEntryType entry = new JaxbHistoryEntryType();
                // Missing keys give null from getProperty, and a null field leaves the element
                // out.
                entry.setAPTVersion(properties.getProperty(PROPERTY_VERSION));

                // The schema version is optional; parseInt throws NumberFormatException for
                // non-numeric text, and that exception propagates out of the conversion and fails
                // the save.
                if (properties.getProperty(PROPERTY_SCHEMA_VERSION) != null) {
                    entry.setSchemaVersion(Integer.parseInt(properties.getProperty(PROPERTY_SCHEMA_VERSION)));
                }

                entry.setDate(properties.getProperty(PROPERTY_DATE));
                entry.setPlatform(properties.getProperty(PROPERTY_PLATFORM));
                entry.setUser(properties.getProperty(PROPERTY_USER));
                entry.setProposalPhase(properties.getProperty(PROPERTY_PHASE));
                entry.setFileLocation(properties.getProperty(PROPERTY_FILE));
                response.getHistoryEntry().add(entry);
            }
        }
        return response;
    }

    /**
     * Rebuilds the list of parameters from the file and hands the whole list to the manager's
     * addDbValues in one call.
     */
    public static void convertToDm(JaxbLimitedAccessParametersType list, JwstLimitedAccessParametersManager manager) {
        // Entries keep file order in the list passed on.
        List<StatusClient.JwstDbLimitedAccessParameter> paramList = new Vector<>();
        for (JaxbLimitedAccessParameterType parameter : list.getEntry()) {
            paramList.add(new StatusClient.JwstDbLimitedAccessParameter(
                    parameter.getEntity(),
                    parameter.getParameter(),
                    parameter.getValue()));
        }
        manager.addDbValues(paramList);
    }

    /**
     * Appends one Properties per entry to the list getMetadata returns, in file order; the next
     * save's provider set is then added after them by convertToJaxb.
     */
    public static void convertToDm(JaxbProposalHistoryType jaxbHistory, JwstProposalSpecification proposalSpecification) {
        if (jaxbHistory != null) {
            for (JaxbHistoryEntryType jaxbEntry : jaxbHistory.getHistoryEntry()) {
                Properties properties = new Properties();
                addProperty(properties, PROPERTY_VERSION, jaxbEntry.getAPTVersion());
                // Older entries may lack a schema version; the key is then left out rather than
                // stored as text.
                if (jaxbEntry.getSchemaVersion() != null) {
                    addProperty(properties, PROPERTY_SCHEMA_VERSION, Integer.toString(jaxbEntry.getSchemaVersion()));
                }
                addProperty(properties, PROPERTY_DATE, jaxbEntry.getDate());
                addProperty(properties, PROPERTY_PLATFORM, jaxbEntry.getPlatform());
                addProperty(properties, PROPERTY_USER, jaxbEntry.getUser());
                addProperty(properties, PROPERTY_PHASE, jaxbEntry.getProposalPhase());
                addProperty(properties, PROPERTY_FILE, jaxbEntry.getFileLocation());
                // The history is appended, never cleared, so loading into a proposal that already
                // has metadata puts the file's entries after the existing ones.
                proposalSpecification.getMetadata().add(properties);
            }

            // Take the version from the last (most recent) entry in the list.
            if (jaxbHistory.getHistoryEntry().size() > 0) {
                // Each save appends its entry, so the last one is the newest; for example three
                // entries written by three versions set the proposal's version to the third one's.
                proposalSpecification.setAptVersion(jaxbHistory.getHistoryEntry().get(jaxbHistory.getHistoryEntry().size() - 1).getAPTVersion());
            }
        }
    }

    /**
     * Properties rejects null values with NullPointerException, so null values are skipped and the
     * key simply stays absent.
     */
    private static void addProperty(Properties properties, String propertyName, String propertyValue) {
        if (propertyValue != null) {
            properties.setProperty(propertyName, propertyValue);
        }
    }

    /** Convert the Data Model form of the Proposal Information to the JAXB form */
    public static JaxbProposalInformation convertToJaxb(JwstProposalInformation proposalInformation) {
        // Builds the information element: text fields as they are, optional fields only when they
        // hold a value, and the investigators through their own converters.
        JaxbProposalInformation response = fFactory.createJaxbProposalInformation();

        response.setTitle(proposalInformation.getTitle());
        response.setAbstract(proposalInformation.getAbstract());
        // The phase is written with toString and read back through setProposalPhaseFromString, so
        // both must agree on the names.
        response.setProposalPhase(proposalInformation.getProposalPhase().toString());
        // The proposal has one ID; it is written as the Phase II ID.
        if (proposalInformation.getProposalID() != null) {
            response.setPhase2ID(proposalInformation.getProposalID().toString());
        }
        // An empty edit number text means unset and writes no element.
        if (proposalInformation.getBelsavelEditNumberAsString().length() > 0)
        {
            response.setBelsavelEditNumber(proposalInformation.getBelsavelEditNumberAsString());
        }
        // The category is kept as text in the model; valueOf turns it back into the enum and
        // throws IllegalArgumentException for text that names no constant.
        if (proposalInformation.getCategoryAsString().length() > 0) {
            response.setProposalCategory(convertToJaxb(JwstProposalInformation.Category.valueOf(proposalInformation.getCategoryAsString())));
        }
        // The subcategory follows the same text-to-enum path, and an unknown text throws the same
        // way.
        if (proposalInformation.getSubCategoryAsString().length() > 0) {
            response.setProposalCategorySubtype(convertToJaxb(JwstProposalInformation.SubCategory.valueOf(proposalInformation.getSubCategoryAsString())));
        }
        // An empty cycle text writes no element.
        if (proposalInformation.getCycleAsString().length() > 0) {
            response.setCycle(proposalInformation.getCycleAsString());
        }
        // The file's proprietary period holds the exclusive access period.
        if (proposalInformation.getExclusiveAccessPeriod() != null) {
            response.setProprietaryPeriod(proposalInformation.getExclusiveAccessPeriodAsSerializationString());
        }
        // The principal investigator is always written, with its address.
        response.setPrincipalInvestigator(convertToJaxb(proposalInformation.getPrincipalInvestigator()));
        List<JaxbCoInvestigator> coInvestigators = response.getCoInvestigator();
        // The list converter casts each entry to JwstCoInvestigator, so a plain CoInvestigator in
        // the list would throw ClassCastException.
        coInvestigators.addAll(convertToJaxb(proposalInformation.getCoInvestigators()));
        // The null check is on the attachment object, while the value written is its string form.
        if (proposalInformation.getPdfAttachment() != null) {
            response.setPdfAttachment(proposalInformation.getPdfAttachmentAsString());
        }

        // getProposalDescription must not return null here; an empty or null description writes no
        // element, so the element appears only when there is text.
        String description = proposalInformation.getProposalDescription().getObservingDescription();
        if (description != null && !description.isEmpty()) {
            response.setObservingDescription(description);
        }

        return response;
    }

    /** Convert the JAXB form of proposal information to the data model form */
    public static void convertToDm(JaxbProposalInformation proposalInformation, JwstProposalInformation response) {
        // Reverse of the writer above, except that the edit number may come from the controller
        // rather than from the file.
        response.setTitle(proposalInformation.getTitle());
        response.setAbstract(proposalInformation.getAbstract());
        // The phase text is parsed by the model's own setter.
        response.setProposalPhaseFromString(proposalInformation.getProposalPhase());
        // The proposal has one ID: the Phase II ID, else the Phase I ID of older files.
        if (proposalInformation.getPhase2ID() != null) {
            response.setProposalIdFromString(proposalInformation.getPhase2ID());
        } else if (proposalInformation.getPhase1ID() != null) {
            response.setProposalIdFromString(proposalInformation.getPhase1ID());
        }
        // An edit number supplied to the application takes precedence over the file's value; only
        // without it is the file's value used.
        if (AbstractTinaController.getBelsaVelEditNumber() != null)
        {
            // The Integer constructor parses the text and throws NumberFormatException if it is
            // not a decimal integer.
            response.setBelsavelEditNumber(new Integer(AbstractTinaController.getBelsaVelEditNumber()));
        }
        else
        {
            response.setBelsavelEditNumberFromString(proposalInformation.getBelsavelEditNumber());
        }
        // A missing category element gives null, which is passed on to setCategory as is.
        response.setCategory(convertToDm(proposalInformation.getProposalCategory()));
        // A missing or unmapped subcategory likewise reaches setSubCategory as null.
        response.setSubCategory(convertToDm(proposalInformation.getProposalCategorySubtype()));
        // The cycle is only set when present, so a missing one keeps the model's current cycle.
        if (proposalInformation.getCycle() != null) {
            response.setCycleFromString(proposalInformation.getCycle());
        }

        if (proposalInformation.getProprietaryPeriod() != null) {
            response.setExclusiveAccessPeriodFromSerializationString(proposalInformation.getProprietaryPeriod());
        }

        // A fresh principal investigator replaces any existing one, and it is attached before its
        // fields are filled.
        JwstPrincipalInvestigator pi = new JwstPrincipalInvestigator();
        response.setPrincipalInvestigator(pi);
        convertToDm(proposalInformation.getPrincipalInvestigator(), pi);
        // Marked as not synced whatever the file says, so every investigator read from a file
        // starts unsynced.
        pi.setSyncedWithProPer(false);

        // Co-investigators are attached before their fields are filled, in file order; nothing
        // here removes co-investigators already present.
        for (JaxbCoInvestigator coInvestigator : proposalInformation.getCoInvestigator()) {
            JwstCoInvestigator dmCoInvestigator = new JwstCoInvestigator();
            response.addCoInvestigator(dmCoInvestigator);
            convertToDm(coInvestigator, dmCoInvestigator);
            // The same not-synced rule applies to each co-investigator as to the principal
            // investigator.
            dmCoInvestigator.setSyncedWithProPer(false);
        }

        if (proposalInformation.getPdfAttachment() != null) {
            response.setPdfAttachment(proposalInformation.getPdfAttachment());
        }

        // The description object is taken from the model; only its observing text is set, and only
        // when the file has one.
        edu.belsavel.apt.model.ProposalDescription p2Description = response.getProposalDescription();
        if (proposalInformation.getObservingDescription() != null) {
            p2Description.setObservingDescription(proposalInformation.getObservingDescription());
        }
    }

    /**
     * All target kinds go into one list in a fixed order: fixed targets, then solar system targets,
     * then generic targets (with their criteria), then MSA catalog targets (each with its catalog).
     */
    public static JaxbTargets convertToJaxb(JwstTargets targets) {
        JaxbTargets response = fFactory.createJaxbTargets();
        // Fixed and solar system targets use their own converters; generic and MSA catalog targets
        // are built inline below from the shared target fields.
        for (JwstFixedTarget target : targets.getFixedTargets()) {
            response.getTarget().add(convertToJaxb(target));
        }
        for (JwstSolarSystemTarget target : targets.getSolarSystemTargets()) {
            response.getTarget().add(convertToJaxb(target));
        }
        for (JwstGenericTarget target : targets.getGenericTargets()) {
            JaxbGenericTargetType jaxbTarget = fFactory.createJaxbGenericTargetType();
            // Generic targets have no converter of their own; the shared number, id, name and
            // comments are set first, then the criteria text.
            applyParentToJaxb(target, jaxbTarget);
            jaxbTarget.setCriteria(target.getCriteria());
            response.getTarget().add(jaxbTarget);
        }
        for (MsaCatalogTarget target : targets.getMsaCatalogTargets()) {
            JaxbMsaCatalogTargetType jaxbTarget = new JaxbMsaCatalogTargetType();
            applyParentToJaxb(target, jaxbTarget);
            // Each catalog is written with its own new empty map, so no state passes between
            // targets through it.
            jaxbTarget.setCatalog(MsaFileConverter.convertToJaxb(target.getCatalog(), new HashMap<>()));
            response.getTarget().add(jaxbTarget);
        }
        return response;
    }

    /**
     * Dispatches on the JAXB subtype with instanceof, and a subtype not listed is skipped without
     * a message. Each new target goes into its folder before its fields are filled, except MSA
     * targets, whose catalog is needed to build them.
     */
    public static void convertToDm(JaxbTargets jaxbTargets, JwstTargets targets) {
        for (JaxbAbstractTargetType jaxbTarget : jaxbTargets.getTarget()) {
            if (jaxbTarget instanceof JaxbFixedTargetType) {
                JwstFixedTarget newTarget = new JwstFixedTarget();
                // The target joins its folder first; the converter then fills the object in place.
                targets.getFixedTargetFolder().add(newTarget, true);
                convertToDm((JaxbFixedTargetType) jaxbTarget, newTarget);
            } else if (jaxbTarget instanceof JaxbSolarSystemTargetType) {
                JwstSolarSystemTarget newTarget = new JwstSolarSystemTarget();
                targets.getSolarSystemTargetFolder().add(newTarget, true);
                convertToDm((JaxbSolarSystemTargetType) jaxbTarget, newTarget);
            } else if (jaxbTarget instanceof JaxbGenericTargetType genericTarget) {
                JwstGenericTarget newTarget = new JwstGenericTarget();
                targets.getGenericTargetFolder().add(newTarget, true);
                applyToDm(genericTarget, newTarget);
                newTarget.setCriteria(genericTarget.getCriteria());
            } else if (jaxbTarget instanceof JaxbMsaCatalogTargetType msaTarget) {
                // The catalog is converted first because the target cannot be built without it;
                // the folder's document is cast to the proposal type for the catalog converter,
                // which throws ClassCastException if the document is of another type.
                MsaCatalogTarget newTarget = new MsaCatalogTarget(MsaFileConverter.convertToMsaCatalog(msaTarget.getCatalog(),
                        (JwstProposalSpecification) targets.getTinaDocument(), new HashMap<>()));
                targets.getMsaCatalogTargetFolder().add(newTarget, true);
                // The shared fields are applied after the target has joined its folder.
                applyToDm(msaTarget, newTarget);
            }
        }
    }

    // AcqFluxTableEntry

    public static JaxbFluxType convertToJaxb(AcqFluxTableEntry dmFluxEntry){
        // The instrument name is looked up among the observatory's instruments; an unknown name
        // gives null, which convertToJaxb(JwstInstrument) passes on as no instrument element.
        JaxbFluxType jaxbFluxEntry = new JaxbFluxType();
        jaxbFluxEntry.setInstrument(convertToJaxb(convertInstrumentStringToInstrument(dmFluxEntry.getInstrumentAsString())));
        jaxbFluxEntry.setAcqFilter(dmFluxEntry.getFilterAsString());
        jaxbFluxEntry.setFluxValue(dmFluxEntry.getFluxAsString());
        return jaxbFluxEntry;
    }
    public static void convertToDm(JaxbFluxType jaxbFluxEntry, AcqFluxTableEntry dmFluxEntry){
        // convertToDm gives the JAXB enum's constant name, for example "NIRCAM", which
        // setInstrumentFromString then receives.
        dmFluxEntry.setInstrumentFromString(convertToDm(jaxbFluxEntry.getInstrument()));
        dmFluxEntry.setFilterFromString(jaxbFluxEntry.getAcqFilter());
        dmFluxEntry.setFlux(jaxbFluxEntry.getFluxValue());
    }


    // Non-Solar System Target

    private static void applyParentToJaxb(NumberedTarget dmNumberedTarget, JaxbAbstractTargetType jaxbAbstractTargetType){
        // The name goes into both the target id and the target name fields; applyToDm reads back
        // only the name, so editing the id alone in the file changes nothing on load.
        jaxbAbstractTargetType.setNumber(dmNumberedTarget.getNumberAsString());
        jaxbAbstractTargetType.setTargetID(dmNumberedTarget.getName());
        jaxbAbstractTargetType.setTargetName(dmNumberedTarget.getName());
        jaxbAbstractTargetType.setComments(dmNumberedTarget.getComment());
    }

    public static JaxbFixedTargetType convertToJaxb(JwstFixedTarget dmFixedTarget){
        JaxbFixedTargetType jaxbFixedTarget = fFactory.createJaxbFixedTargetType();

        applyParentToJaxb(dmFixedTarget, jaxbFixedTarget);

        // Parallax, epoch and redshift are optional: an empty text writes no element. Proper
        // motion values and units are always written.
        String parallax = dmFixedTarget.getParallaxAsString();
        if ( !parallax.isEmpty()){
            jaxbFixedTarget.setAnnualParallax(parallax);
        }
        jaxbFixedTarget.setDecProperMotion(dmFixedTarget.getDecPMValueAsString());
        jaxbFixedTarget.setDecProperMotionUnits(dmFixedTarget.getDecPMUnitsAsSerializationString());
        String epoch = dmFixedTarget.getEpochAsString();
        if ( !epoch.isEmpty()){
            jaxbFixedTarget.setEpoch(epoch);
        }
        jaxbFixedTarget.setRAProperMotion(dmFixedTarget.getRAPMValueAsString());
        jaxbFixedTarget.setRAProperMotionUnits(dmFixedTarget.getRAPMUnitsAsSerializationString());
        String z = dmFixedTarget.getRedshiftAsString();
        if ( !z.isEmpty()){
            jaxbFixedTarget.setRedshift(z);
        }

        // Coordinates are stored as a single text value; the RA and Dec uncertainties are attached
        // to the same element below.
        JaxbEquatorialCoordinatesType equatorialCoordinates = convertToJaxbFromString(dmFixedTarget.getCoordinatesAsString());
        JaxbRAUncertaintyType jaxbRAUnc = fFactory.createJaxbRAUncertaintyType();
        JaxbDecUncertaintyType jaxbDecUnc = fFactory.createJaxbDecUncertaintyType();
        jaxbRAUnc.setValue(dmFixedTarget.getEquatorialPositions().getRAUncString());
        jaxbRAUnc.setUnits(dmFixedTarget.getEquatorialPositions().getRAUncUnits());
        jaxbDecUnc.setValue(dmFixedTarget.getEquatorialPositions().getDECUncString());
        jaxbDecUnc.setUnits(dmFixedTarget.getEquatorialPositions().getDECUncUnits());
        // The uncertainty objects are always attached, even when their values are empty, so a
        // loaded target finds both elements present.
        equatorialCoordinates.setRAUncertainty(jaxbRAUnc);
        equatorialCoordinates.setDecUncertainty(jaxbDecUnc);
        jaxbFixedTarget.setEquatorialCoordinates(equatorialCoordinates);

        return jaxbFixedTarget;
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins, and null means no
     * instrument has that name, a null name included since equals(null) is false.
     */
    private static JwstInstrument convertInstrumentStringToInstrument(String instrumentName) {
        JwstInstrument instrument = null;
        for (JwstInstrument testInstrument : JwstObservatory.getInstruments()) {
            if (testInstrument.getName().equals(instrumentName)) {
                instrument = testInstrument;
                break;
            }
        }
        return instrument;
    }

    /**
     * Reverse of applyParentToJaxb apart from the target id, which is not read.
     */
    private static void applyToDm(JaxbAbstractTargetType jaxbAbstractTarget, NumberedTarget dmNumberedTarget){
        dmNumberedTarget.setComment(jaxbAbstractTarget.getComments());
        dmNumberedTarget.setNumberFromString(jaxbAbstractTarget.getNumber());
        dmNumberedTarget.setName(jaxbAbstractTarget.getTargetName());
    }

    /**
     * Fills a target that is already in its folder; the shared fields come first, then the
     * fixed-target fields.
     */
    public static void convertToDm(JaxbFixedTargetType jaxbFixedTarget, JwstFixedTarget dmFixedTarget){
        applyToDm(jaxbFixedTarget, dmFixedTarget);

        // The optional fields may be null when absent; the model setters receive them as they are.
        dmFixedTarget.setParallax(jaxbFixedTarget.getAnnualParallax());
        dmFixedTarget.setDecPM(jaxbFixedTarget.getDecProperMotion(), jaxbFixedTarget.getDecProperMotionUnits());
        dmFixedTarget.setRAPM(jaxbFixedTarget.getRAProperMotion(), jaxbFixedTarget.getRAProperMotionUnits());
        dmFixedTarget.setEpoch(jaxbFixedTarget.getEpoch());
        // The equatorial coordinates element is required: a missing one throws
        // NullPointerException here.
        dmFixedTarget.setCoordinatesFromString(jaxbFixedTarget.getEquatorialCoordinates().getValue());
        // Uncertainties are optional: a missing element or value leaves the model's current RA
        // uncertainty as it is.
        if ( jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty() != null
                && jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getValue() != null ) {
            dmFixedTarget.getEquatorialPositions().setRAUncert(jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getValue());
            dmFixedTarget.getEquatorialPositions().setRAUncertUnits(jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getUnits());
        }
        // The Dec uncertainty likewise.
        if ( jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty() != null
                && jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getValue() != null ) {
            dmFixedTarget.getEquatorialPositions().setDECUncert(jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getValue());
            dmFixedTarget.getEquatorialPositions().setDECUncertUnits(jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getUnits());
        }
        dmFixedTarget.setRedshift(jaxbFixedTarget.getRedshift());
    }


    // JwstReferenceStar

    public static JaxbJwstReferenceStarType convertToJaxb(JwstReferenceStar dmRefStar){
        // The target id is the star's toString text; convertToDm does not read it back.
        JaxbJwstReferenceStarType jaxbReferenceStar = fFactory.createJaxbJwstReferenceStarType();
        jaxbReferenceStar.setNumber(dmRefStar.getNumberAsString());
        jaxbReferenceStar.setTargetID(dmRefStar.toString());
        // Name and catalog are written only when the model holds them.
        if (dmRefStar.getReferenceStarName() != null) jaxbReferenceStar.setReferenceStarName(dmRefStar.getReferenceStarNameAsString());
        if (dmRefStar.getCatalogName() != null) jaxbReferenceStar.setCatalogName(dmRefStar.getCatalogNameAsString());
        jaxbReferenceStar.setEquatorialCoordinates(convertToJaxbFromString(dmRefStar.getCoordinatesAsString()));
        // The V magnitude is written as text, whatever it holds.
        jaxbReferenceStar.setVMagnitude(dmRefStar.getMagnitudeString());

        return jaxbReferenceStar;
    }

    public static void convertToDm(JaxbJwstReferenceStarType jaxbReferenceStarAsObject, JwstReferenceStar dmRefStar){
        // Coordinates are required on load, as for fixed targets.
        dmRefStar.setCoordinatesFromString(jaxbReferenceStarAsObject.getEquatorialCoordinates().getValue());
        dmRefStar.setMagnitude(jaxbReferenceStarAsObject.getVMagnitude());
        dmRefStar.setNumberFromString(jaxbReferenceStarAsObject.getNumber());
        // An absent name or catalog keeps the star's current value.
        if (jaxbReferenceStarAsObject.getReferenceStarName() != null) {
            dmRefStar.setReferenceStarNameFromString(jaxbReferenceStarAsObject.getReferenceStarName());
        }
        if (jaxbReferenceStarAsObject.getCatalogName() != null) {
            dmRefStar.setCatalogNameFromString(jaxbReferenceStarAsObject.getCatalogName());
        }
    }


    // SolarSystemStandardTarget

    public static JaxbSolarSystemStandardTargetLevel1 convertToJaxb(StandardTargetLevel1Specification dmStandardLevel1){
        // Only the standard body's name is stored; the level 2 writer below does the same with its
        // own JAXB type.
        JaxbSolarSystemStandardTargetLevel1 jaxbStandardLevel1 = new JaxbSolarSystemStandardTargetLevel1();
        jaxbStandardLevel1.setName(dmStandardLevel1.getStdBodyAsString());
        return jaxbStandardLevel1;
    }

    public static JaxbSolarSystemStandardTargetLevel2 convertToJaxb(StandardTargetLevel2Specification dmStandardLevel2){
        JaxbSolarSystemStandardTargetLevel2 jaxbStandardLevel2 = new JaxbSolarSystemStandardTargetLevel2();
        jaxbStandardLevel2.setName(dmStandardLevel2.getStdBodyAsString());
        return jaxbStandardLevel2;
    }

    public static void convertToDm(JaxbSolarSystemStandardTargetLevel1 jaxbStandardLevel1, StandardTargetLevel1Specification dmStandardLevel1){
        // The name read is passed to setStdBody as it is.
        dmStandardLevel1.setStdBody(jaxbStandardLevel1.getName());
    }

    public static void convertToDm(JaxbSolarSystemStandardTargetLevel2 jaxbStandardLevel2, StandardTargetLevel2Specification dmStandardLevel2){
        dmStandardLevel2.setStdBody(jaxbStandardLevel2.getName());
    }


    // AsteroidSpecification

    public static JaxbLevel1AsteroidType convertToJaxb(AsteroidSpecification dmAsteroidSpecification){
        // Each orbital element is written as text and read back by the matching setter in
        // convertToDm(JaxbLevel1AsteroidType, ...), so the two methods must list the same nine
        // fields.
        JaxbLevel1AsteroidType jaxbAsteroidSpec = new JaxbLevel1AsteroidType();
        jaxbAsteroidSpec.setA(dmAsteroidSpecification.getAAsString());
        jaxbAsteroidSpec.setE(dmAsteroidSpecification.getEAsString());
        jaxbAsteroidSpec.setI(dmAsteroidSpecification.getIAsString());
        jaxbAsteroidSpec.setO(dmAsteroidSpecification.getOAsString());
        jaxbAsteroidSpec.setW(dmAsteroidSpecification.getWAsString());
        jaxbAsteroidSpec.setM(dmAsteroidSpecification.getMAsString());
        jaxbAsteroidSpec.setEQUINOX(dmAsteroidSpecification.getEquinoxAsString());
        jaxbAsteroidSpec.setEPOCH(dmAsteroidSpecification.getEpochAsString());
        jaxbAsteroidSpec.setEpochTimeScale(dmAsteroidSpecification.getEpochTimeScale());
        return jaxbAsteroidSpec;
    }

    public static void convertToDm(JaxbLevel1AsteroidType jaxbAsteroidSpec, AsteroidSpecification dmAsteroidSpecification){
        // Reads the nine fields the writer above sets, each through its text setter.
        dmAsteroidSpecification.setA(jaxbAsteroidSpec.getA());
        dmAsteroidSpecification.setE(jaxbAsteroidSpec.getE());
        dmAsteroidSpecification.setI(jaxbAsteroidSpec.getI());
        dmAsteroidSpecification.setO(jaxbAsteroidSpec.getO());
        dmAsteroidSpecification.setW(jaxbAsteroidSpec.getW());
        dmAsteroidSpecification.setM(jaxbAsteroidSpec.getM());
        dmAsteroidSpecification.setEquinox(jaxbAsteroidSpec.getEQUINOX());
        dmAsteroidSpecification.setEpoch(jaxbAsteroidSpec.getEPOCH());
        dmAsteroidSpecification.setEpochTimeScale(jaxbAsteroidSpec.getEpochTimeScale());
    }


    // CometSpecification

    public static void convertToDm(JaxbLevel1CometType jaxbCometSpec, CometSpecification dmCometSpecification){
        // Reads the same thirteen fields that convertToJaxb(CometSpecification) writes, each as
        // text.
        dmCometSpecification.setQ(jaxbCometSpec.getQ());
        dmCometSpecification.setE(jaxbCometSpec.getE());
        dmCometSpecification.setI(jaxbCometSpec.getI());
        dmCometSpecification.setO(jaxbCometSpec.getO());
        dmCometSpecification.setW(jaxbCometSpec.getW());
        dmCometSpecification.setT(jaxbCometSpec.getT());
        dmCometSpecification.setTTimeScale(jaxbCometSpec.getTTimeScale());
        dmCometSpecification.setEquinox(jaxbCometSpec.getEQUINOX());
        dmCometSpecification.setEpoch(jaxbCometSpec.getEPOCH());
        dmCometSpecification.setEpochTimeScale(jaxbCometSpec.getEpochTimeScale());
        dmCometSpecification.setA1(jaxbCometSpec.getA1());
        dmCometSpecification.setA2(jaxbCometSpec.getA2());
        dmCometSpecification.setA3(jaxbCometSpec.getA3());
    }

    public static JaxbLevel1CometType convertToJaxb(CometSpecification dmCometSpecification){
        JaxbLevel1CometType jaxbCometSpec = new JaxbLevel1CometType();
        // Comet elements are written in the same field order as they are read above.
        jaxbCometSpec.setQ(dmCometSpecification.getQAsString());
        jaxbCometSpec.setE(dmCometSpecification.getEAsString());
        jaxbCometSpec.setI(dmCometSpecification.getIAsString());
        jaxbCometSpec.setO(dmCometSpecification.getOAsString());
        jaxbCometSpec.setW(dmCometSpecification.getWAsString());
        jaxbCometSpec.setT(dmCometSpecification.getTAsString());
        jaxbCometSpec.setTTimeScale(dmCometSpecification.getTTimeScale());
        jaxbCometSpec.setEQUINOX(dmCometSpecification.getEquinoxAsString());
        jaxbCometSpec.setEPOCH(dmCometSpecification.getEpochAsString());
        jaxbCometSpec.setEpochTimeScale(dmCometSpecification.getEpochTimeScale());
        jaxbCometSpec.setA1(dmCometSpecification.getA1AsString());
        jaxbCometSpec.setA2(dmCometSpecification.getA2AsString());
        jaxbCometSpec.setA3(dmCometSpecification.getA3AsString());
        return jaxbCometSpec;
    }


    // PlanetocentricSpecification

    private static void convert(PlanetocentricSpecification dmPlanetocentric, JaxbSolarSystemTargetPCentricType jaxbPlanetocentric){
        // Shared by the level 2 and level 3 writers, whose JAXB types both extend the plain
        // planetocentric type, so both levels carry the same eight fields.
        jaxbPlanetocentric.setLong(dmPlanetocentric.getLongitudeAsString());
        jaxbPlanetocentric.setLat(dmPlanetocentric.getLatitudeAsString());
        jaxbPlanetocentric.setRad(dmPlanetocentric.getRadiusAsString());
        jaxbPlanetocentric.setRRad(dmPlanetocentric.getRadiusRateAsString());
        jaxbPlanetocentric.setRLong(dmPlanetocentric.getLongRateAsString());
        jaxbPlanetocentric.setRLat(dmPlanetocentric.getLatRateAsString());
        jaxbPlanetocentric.setEPOCH(dmPlanetocentric.getEpochAsString());
        jaxbPlanetocentric.setEpochTimeScale(dmPlanetocentric.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPCentricTypeLevel2 convertToJaxb(PlanetocentricLevel2Specification dmPlanetocentric){
        JaxbSolarSystemTargetPCentricTypeLevel2 jaxbPlanetocentric = new JaxbSolarSystemTargetPCentricTypeLevel2();
        // The level 2 object is filled through its planetocentric parent type.
        convert(dmPlanetocentric, jaxbPlanetocentric);
        return jaxbPlanetocentric;
    }

    public static JaxbSolarSystemTargetPCentricTypeLevel3 convertToJaxb(PlanetocentricLevel3Specification dmPlanetocentric){
        JaxbSolarSystemTargetPCentricTypeLevel3 jaxbPlanetocentric = new JaxbSolarSystemTargetPCentricTypeLevel3();
        convert(dmPlanetocentric, jaxbPlanetocentric);
        return jaxbPlanetocentric;
    }


    // PlanetographicSpecification

    private static void convert(PlanetographicSpecification dmPlanetographic, JaxbSolarSystemTargetPGraphicType jaxbPlanetographic){
        // Shared by the level 2 and level 3 planetographic writers; altitude and its rate take the
        // place of the planetocentric radius fields.
        jaxbPlanetographic.setLong(dmPlanetographic.getLongitudeAsString());
        jaxbPlanetographic.setLat(dmPlanetographic.getLatitudeAsString());
        jaxbPlanetographic.setAltitude(dmPlanetographic.getAltitudeAsString());
        jaxbPlanetographic.setRAlt(dmPlanetographic.getAltitudeRateAsString());
        jaxbPlanetographic.setRLong(dmPlanetographic.getLongRateAsString());
        jaxbPlanetographic.setRLat(dmPlanetographic.getLatRateAsString());
        jaxbPlanetographic.setEPOCH(dmPlanetographic.getEpochAsString());
        jaxbPlanetographic.setEpochTimeScale(dmPlanetographic.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPGraphicTypeLevel2 convertToJaxb(PlanetographicLevel2Specification dmPlanetographic){
        JaxbSolarSystemTargetPGraphicTypeLevel2 jaxbPlanetographic = new JaxbSolarSystemTargetPGraphicTypeLevel2();
        convert(dmPlanetographic, jaxbPlanetographic);
        return jaxbPlanetographic;
    }

    public static JaxbSolarSystemTargetPGraphicTypeLevel3 convertToJaxb(PlanetographicLevel3Specification dmPlanetographic){
        JaxbSolarSystemTargetPGraphicTypeLevel3 jaxbPlanetographic = new JaxbSolarSystemTargetPGraphicTypeLevel3();
        convert(dmPlanetographic, jaxbPlanetographic);
        return jaxbPlanetographic;
    }


    // PositionAngleSpecification

    private static void convert(PositionAngleSpecification dmPositionAngle, JaxbSolarSystemTargetPositionAngleType jaxbPositionAngle){
        // Shared by the level 2 and level 3 position angle writers; the reference axis is written
        // as it is, not as text from a converter.
        jaxbPositionAngle.setRad(dmPositionAngle.getRadiusAsString());
        jaxbPositionAngle.setRRad(dmPositionAngle.getRadiusRateAsString());
        jaxbPositionAngle.setAng(dmPositionAngle.getPosAngleAsString());
        jaxbPositionAngle.setRAng(dmPositionAngle.getPosAngleRateAsString());
        jaxbPositionAngle.setRef(dmPositionAngle.getRefAxis());
        jaxbPositionAngle.setEPOCH(dmPositionAngle.getEpochAsString());
        jaxbPositionAngle.setEpochTimeScale(dmPositionAngle.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPositionAngleTypeLevel2 convertToJaxb(PositionAngleLevel2Specification dmPositionAngle){
        JaxbSolarSystemTargetPositionAngleTypeLevel2 jaxbPositionAngle= new JaxbSolarSystemTargetPositionAngleTypeLevel2();
        convert(dmPositionAngle, jaxbPositionAngle);
        return jaxbPositionAngle;
    }

    public static JaxbSolarSystemTargetPositionAngleTypeLevel3 convertToJaxb(PositionAngleLevel3Specification dmPositionAngle){
        JaxbSolarSystemTargetPositionAngleTypeLevel3 jaxbPositionAngle= new JaxbSolarSystemTargetPositionAngleTypeLevel3();
        convert(dmPositionAngle, jaxbPositionAngle);
        return jaxbPositionAngle;
    }


    // SatelliteSpecification

    private static void convert(SatelliteSpecification dmSatellite, JaxbSolarSystemTargetSatelliteType jaxbSatellite){
        // Shared by the level 2 and level 3 satellite writers. The W element is taken from
        // getW_SATAsString and read back through setW_SAT.
        jaxbSatellite.setA(dmSatellite.getAAsString());
        jaxbSatellite.setEPOCH(dmSatellite.getEpochAsString());
        jaxbSatellite.setEpochTimeScale(dmSatellite.getEpochTimeScale());
        jaxbSatellite.setN(dmSatellite.getNAsString());
        jaxbSatellite.setL(dmSatellite.getLAsString());
        jaxbSatellite.setE(dmSatellite.getEAsString());
        jaxbSatellite.setI(dmSatellite.getIAsString());
        jaxbSatellite.setO(dmSatellite.getOAsString());
        jaxbSatellite.setW(dmSatellite.getW_SATAsString());
        jaxbSatellite.setORate(dmSatellite.getORateAsString());
        jaxbSatellite.setWRate(dmSatellite.getWRateAsString());
        jaxbSatellite.setEQUINOX(dmSatellite.getEquinoxAsString());
        jaxbSatellite.setParentPos(dmSatellite.getParentPosAsString());
    }

    public static JaxbSolarSystemTargetSatelliteTypeLevel2 convertToJaxb(SatelliteLevel2Specification dmSatellite){
        JaxbSolarSystemTargetSatelliteTypeLevel2 jaxbSatellite = new JaxbSolarSystemTargetSatelliteTypeLevel2();
        convert(dmSatellite, jaxbSatellite);
        return jaxbSatellite;
    }

    public static JaxbSolarSystemTargetSatelliteTypeLevel3 convertToJaxb(SatelliteLevel3Specification dmSatellite){
        JaxbSolarSystemTargetSatelliteTypeLevel3 jaxbSatellite = new JaxbSolarSystemTargetSatelliteTypeLevel3();
        convert(dmSatellite, jaxbSatellite);
        return jaxbSatellite;
    }

    /**
     * Private shared reader for both satellite levels; the parent position is set from its text
     * form.
     */
    private static void convertToDm(JaxbSolarSystemTargetSatelliteType jaxbSatellite, SatelliteSpecification dmSatellite){
        dmSatellite.setA(jaxbSatellite.getA());
        dmSatellite.setEpoch(jaxbSatellite.getEPOCH());
        dmSatellite.setEpochTimeScale(jaxbSatellite.getEpochTimeScale());
        dmSatellite.setN(jaxbSatellite.getN());
        dmSatellite.setL(jaxbSatellite.getL());
        dmSatellite.setE(jaxbSatellite.getE());
        dmSatellite.setI(jaxbSatellite.getI());
        dmSatellite.setO(jaxbSatellite.getO());
        dmSatellite.setW_SAT(jaxbSatellite.getW());
        dmSatellite.setORate(jaxbSatellite.getORate());
        dmSatellite.setWRate(jaxbSatellite.getWRate());
        dmSatellite.setEquinox(jaxbSatellite.getEQUINOX());
        dmSatellite.setParentPosFromString(jaxbSatellite.getParentPos());
    }

    public static void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel2 jaxbSatellite, SatelliteLevel2Specification dmSatellite){
        // The upcasts send the call to the private shared reader; without them overload resolution
        // would pick this method again and recurse until the stack overflows.
        convertToDm((JaxbSolarSystemTargetSatelliteType) jaxbSatellite, (SatelliteSpecification) dmSatellite);
    }

    public static void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel3 jaxbSatellite, SatelliteLevel3Specification dmSatellite){
        convertToDm((JaxbSolarSystemTargetSatelliteType) jaxbSatellite, (SatelliteSpecification) dmSatellite);
    }

	/**
	 * Shared by magneto and torus at both levels: the torus JAXB types are passed in as the
	 * magneto type and the torus specifications as MagnetoOrTorusSpecification, so all four carry
	 * the same eight fields.
	 */
	private static void convert(MagnetoOrTorusSpecification magnetoSpec, JaxbSolarSystemTargetMagnetoType magnetoType) {
		magnetoType.setLong(magnetoSpec.getLongitudeAsString());
		magnetoType.setLat(magnetoSpec.getLatitudeAsString());
		magnetoType.setRad(magnetoSpec.getRadiusAsString());
		
		magnetoType.setPoleLat(magnetoSpec.getPoleLatitudeAsString());
		magnetoType.setPoleLong(magnetoSpec.getPoleLongitudeAsString());
		
		magnetoType.setOLat(magnetoSpec.getOriginLatitudeAsString());
		magnetoType.setOLong(magnetoSpec.getOriginLongitudeAsString());
		magnetoType.setORad(magnetoSpec.getOriginRadiusAsString());
	}
	public static JaxbSolarSystemTargetMagnetoTypeLevel2 convertToJaxb(MagnetoLevel2Specification spec) {
		JaxbSolarSystemTargetMagnetoTypeLevel2 magnetoType = new JaxbSolarSystemTargetMagnetoTypeLevel2();
		convert(spec, magnetoType);
		return magnetoType;
	}
	public static JaxbSolarSystemTargetMagnetoTypeLevel3 convertToJaxb(MagnetoLevel3Specification spec) {
		JaxbSolarSystemTargetMagnetoTypeLevel3 magnetoType = new JaxbSolarSystemTargetMagnetoTypeLevel3();
		convert(spec, magnetoType);
		return magnetoType;
	}
	public static JaxbSolarSystemTargetTorusTypeLevel2 convertToJaxb(TorusLevel2Specification spec) {
		JaxbSolarSystemTargetTorusTypeLevel2 torusType = new JaxbSolarSystemTargetTorusTypeLevel2();
		// A torus specification goes through the magneto writer, with its JAXB object upcast to
		// the magneto type.
		convert(spec, torusType);
		return torusType;
	}
	public static JaxbSolarSystemTargetTorusTypeLevel3 convertToJaxb(TorusLevel3Specification spec) {
		JaxbSolarSystemTargetTorusTypeLevel3 torusType = new JaxbSolarSystemTargetTorusTypeLevel3();
		convert(spec, torusType);
		return torusType;
	}
	/**
	 * The setter chooses which of the target's three level slots receives the result, so one
	 * dispatch serves every level. A null level writes nothing, and an unlisted class throws,
	 * which aborts the whole save.
	 */
	private static void convertLevelToJaxb(MovingTargetSpecification level, LevelSetter setter, String levelNum) {
		if (level != null) {

			// Matching is on the exact runtime class (the JWST specifications that
			// JwstSolarSystemTarget creates) rather than instanceof, so a subclass of any
			// listed specification falls through to the exception below. Because of this, the
			// order of the branches does not matter.
			if (level.getClass() == JwstStandardTargetLevel1Specification.class) {
				// Each branch casts to the specification interface so that the matching public
				// writer overload is chosen.
				JaxbSolarSystemStandardTargetLevel1 level1 = convertToJaxb((StandardTargetLevel1Specification) level);
				setter.setLevel(level1);
			} else if (level.getClass() == JwstAsteroidSpecification.class) {
				JaxbLevel1AsteroidType asteroidLVL1 = convertToJaxb((AsteroidSpecification) level);
				setter.setLevel(asteroidLVL1);
			}else if(level.getClass() == JwstCometSpecification.class) {
				JaxbLevel1CometType cometLVL1 = convertToJaxb((CometSpecification) level);
				setter.setLevel(cometLVL1);
			} else if (level.getClass() == JwstStandardTargetLevel2Specification.class) {
				JaxbSolarSystemStandardTargetLevel2 level2 = convertToJaxb((StandardTargetLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstPlanetocentricLevel2Specification.class) {
				JaxbSolarSystemTargetPCentricTypeLevel2 level2 = convertToJaxb((PlanetocentricLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstPlanetographicLevel2Specification.class) {
				JaxbSolarSystemTargetPGraphicTypeLevel2 level2 = convertToJaxb((PlanetographicLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstPositionAngleLevel2Specification.class) {
				JaxbSolarSystemTargetPositionAngleTypeLevel2 level2 = convertToJaxb((PositionAngleLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstMagnetoLevel2Specification.class) {
				JaxbSolarSystemTargetMagnetoTypeLevel2 level2 = convertToJaxb((MagnetoLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstTorusLevel2Specification.class) {
				JaxbSolarSystemTargetTorusTypeLevel2 level2 = convertToJaxb((TorusLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstSatelliteLevel2Specification.class) {
				JaxbSolarSystemTargetSatelliteTypeLevel2 level2 = convertToJaxb((SatelliteLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == JwstPlanetocentricLevel3Specification.class) {
				JaxbSolarSystemTargetPCentricTypeLevel3 level3 = convertToJaxb((PlanetocentricLevel3Specification) level);
				setter.setLevel(level3);
			} else if (level.getClass() == JwstPlanetographicLevel3Specification.class) {
				JaxbSolarSystemTargetPGraphicTypeLevel3 level3 = convertToJaxb((PlanetographicLevel3Specification) level);
				setter.setLevel(level3);
			} else if (level.getClass() == JwstPositionAngleLevel3Specification.class) {
				JaxbSolarSystemTargetPositionAngleTypeLevel3 level3 = convertToJaxb((PositionAngleLevel3Specification) level);
				setter.setLevel(level3);
			} else if (level.getClass() == JwstMagnetoLevel3Specification.class) {
				JaxbSolarSystemTargetMagnetoTypeLevel3 level3 = convertToJaxb((MagnetoLevel3Specification) level);
				setter.setLevel(level3);
			} else if (level.getClass() == JwstTorusLevel3Specification.class) {
				JaxbSolarSystemTargetTorusTypeLevel3 level3 = convertToJaxb((TorusLevel3Specification) level);
				setter.setLevel(level3);
			} else if (level.getClass() == JwstSatelliteLevel3Specification.class) {
				JaxbSolarSystemTargetSatelliteTypeLevel3 level3 = convertToJaxb((SatelliteLevel3Specification) level);
				setter.setLevel(level3);
			} else {
				// levelNum only labels the message with the level being written.
				throw new UnsupportedOperationException("Unspecified type for level "+levelNum+" specification: "+level.getClass());
			}
		}
	}
	/**
	 * The level type names are written as text beside each level's data; convertToDm uses those
	 * names to recreate the specification objects before filling them.
	 */
	public static JaxbSolarSystemTargetType convertToJaxb(JwstSolarSystemTarget target) {
		JaxbSolarSystemTargetType type = fFactory.createJaxbSolarSystemTargetType();
		
		applyParentToJaxb(target, type);
		type.setKeyword(target.getKeywordAsString());
		type.setSSTextDescription(target.getSSTextDescriptionAsString());
		
		type.setLevel1Type(target.getLevel1TypeAsString());
		type.setLevel2Type(target.getLevel2TypeAsString());
		type.setLevel3Type(target.getLevel3TypeAsString());
		
		// Each anonymous LevelSetter writes into its own slot of the same JAXB target, held in
		// fTarget.
		if (target.getLevel1Specification() != null) {
			convertLevelToJaxb(target.getLevel1Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel1(level);
				}
			}, "1");
		}
		if (target.getLevel2Specification() != null) {
			convertLevelToJaxb(target.getLevel2Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel2(level);
				}
			}, "2");
		}
		if (target.getLevel3Specification() != null) {
			convertLevelToJaxb(target.getLevel3Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel3(level);
				}
			}, "3");
		}
		
		return type;
	}
	/**
	 * The upcasts select the private shared reader; a call with the level-specific types would
	 * select this method again.
	 */
	public static void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel2 planetoLevel2, PlanetocentricLevel2Specification spec) {
		convertToDm((JaxbSolarSystemTargetPCentricType) planetoLevel2, (PlanetocentricSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel3 planetoLevel3, PlanetocentricLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPCentricType) planetoLevel3, (PlanetocentricSpecification) spec);
	}
	/**
	 * Reads the eight fields the shared planetocentric writer sets, each through its own setter.
	 */
	private static void convertToDm(JaxbSolarSystemTargetPCentricType planetoType, PlanetocentricSpecification pGraphicSpec) {
		pGraphicSpec.setLongitude(planetoType.getLong());
		pGraphicSpec.setLatitude(planetoType.getLat());
		pGraphicSpec.setRadius(planetoType.getRad());
		pGraphicSpec.setLongRate(planetoType.getRLong());
		pGraphicSpec.setLatRate(planetoType.getRLat());
		pGraphicSpec.setRadiusRate(planetoType.getRRad());
		pGraphicSpec.setEpoch(planetoType.getEPOCH());
		pGraphicSpec.setEpochTimeScale(planetoType.getEpochTimeScale());
	}
	public static void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel2 pGraphicLevel2, PlanetographicLevel2Specification spec) {
		convertToDm((JaxbSolarSystemTargetPGraphicType) pGraphicLevel2, (PlanetographicSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel3 pGraphicLevel3, PlanetographicLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPGraphicType) pGraphicLevel3, (PlanetographicSpecification) spec);
	}
	/**
	 * Reads the eight planetographic fields, altitude and its rate in place of radius.
	 */
	private static void convertToDm(JaxbSolarSystemTargetPGraphicType pGraphicType, PlanetographicSpecification pGraphicSpec) {
		pGraphicSpec.setLongitude(pGraphicType.getLong());
		pGraphicSpec.setLatitude(pGraphicType.getLat());
		pGraphicSpec.setAltitude(pGraphicType.getAltitude());
		pGraphicSpec.setLongRate(pGraphicType.getRLong());
		pGraphicSpec.setLatRate(pGraphicType.getRLat());
		pGraphicSpec.setAltitudeRate(pGraphicType.getRAlt());
		pGraphicSpec.setEpoch(pGraphicType.getEPOCH());
		pGraphicSpec.setEpochTimeScale(pGraphicType.getEpochTimeScale());
	}
	public static void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel2 positionAngleLevel2, PositionAngleLevel2Specification spec) {
		convertToDm((JaxbSolarSystemTargetPositionAngleType) positionAngleLevel2, (PositionAngleSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel3 positionAngleLevel3, PositionAngleLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPositionAngleType) positionAngleLevel3, (PositionAngleSpecification) spec);
	}
	/**
	 * Reads the seven fields the shared position angle writer sets.
	 */
	private static void convertToDm(JaxbSolarSystemTargetPositionAngleType positionAngleType, PositionAngleSpecification positionAngleSpec) {
		positionAngleSpec.setRadius(positionAngleType.getRad());
		positionAngleSpec.setRadiusRate(positionAngleType.getRRad());
		positionAngleSpec.setEpoch(positionAngleType.getEPOCH());
		positionAngleSpec.setEpochTimeScale(positionAngleType.getEpochTimeScale());
		positionAngleSpec.setPosAngle(positionAngleType.getAng());
		positionAngleSpec.setRefAxis(positionAngleType.getRef());
		positionAngleSpec.setPosAngleRate(positionAngleType.getRAng());
	}

	/**
	 * Magneto and torus at both levels end in the same reader, through upcasts that also prevent
	 * self-recursion.
	 */
	public static void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel2 magnetoLevel2, MagnetoLevel2Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) magnetoLevel2, (MagnetoOrTorusSpecification) specification);
	}

	public static void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel3 magnetoLevel3, MagnetoLevel3Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) magnetoLevel3, (MagnetoOrTorusSpecification) specification);
	}

	/**
	 * The torus JAXB types are read as the magneto type, matching the way the writer handles them.
	 */
	public static void convertToDm(JaxbSolarSystemTargetTorusTypeLevel2 torusLevel2, TorusLevel2Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) torusLevel2, (MagnetoOrTorusSpecification) specification);
	}

	public static void convertToDm(JaxbSolarSystemTargetTorusTypeLevel3 torusLevel3, TorusLevel3Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) torusLevel3, (MagnetoOrTorusSpecification) specification);
	}

	/**
	 * Reads the eight fields written by the shared magneto writer.
	 */
	private static void convertToDm(JaxbSolarSystemTargetMagnetoType magnetoType, MagnetoOrTorusSpecification specification) {
		specification.setLongitude(magnetoType.getLong());
		specification.setLatitude(magnetoType.getLat());
		specification.setRadius(magnetoType.getRad());

		specification.setPoleLongitude(magnetoType.getPoleLong());
		specification.setPoleLatitude(magnetoType.getPoleLat());

		specification.setOriginLongitude(magnetoType.getOLong());
		specification.setOriginLatitude(magnetoType.getOLat());
		specification.setOriginRadius(magnetoType.getORad());
	}

	/**
	 * Dispatches on the exact JAXB class and fills levelSpec, which the caller created from the
	 * level's type name. The casts assume the two agree: a level element of one kind under a type
	 * name of another throws ClassCastException. A null level leaves the specification as created.
	 */
	private static void convertLevelToDm(JaxbSolarSystemTargetLevelType level, MovingTargetSpecification levelSpec, String levelNum) {
		if (level != null) {

			if (level.getClass() == JaxbSolarSystemStandardTargetLevel1.class) {
				convertToDm((JaxbSolarSystemStandardTargetLevel1) level, (StandardTargetLevel1Specification) levelSpec);
			} else if (level.getClass() == JaxbLevel1AsteroidType.class) {
				convertToDm((JaxbLevel1AsteroidType) level, (AsteroidSpecification) levelSpec);
			} else if (level.getClass() == JaxbLevel1CometType.class) {
				convertToDm((JaxbLevel1CometType) level, (CometSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemStandardTargetLevel2.class) {
				convertToDm((JaxbSolarSystemStandardTargetLevel2) level, (StandardTargetLevel2Specification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPCentricTypeLevel2.class) {
				// The casts to the shared specification types make each call resolve to the
				// private shared reader, since the public level overloads need the level-specific
				// specification type.
				convertToDm((JaxbSolarSystemTargetPCentricTypeLevel2) level, (PlanetocentricSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel2) level, (PlanetographicSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel2) level, (PositionAngleSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel2) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetTorusTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetTorusTypeLevel2) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel2) level, (SatelliteSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPCentricTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPCentricTypeLevel3) level, (PlanetocentricSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel3) level, (PlanetographicSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel3) level, (PositionAngleSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel3) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetTorusTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetTorusTypeLevel3) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel3) level, (SatelliteSpecification) levelSpec);
			} else {
				// levelNum only labels the message; an unlisted JAXB class aborts the load.
				throw new UnsupportedOperationException("Unspecified type for level "+levelNum+" specification: "+level.getClass().toString());
			}
		}
	}

  /**
   * Fills a solar system target that is already in its folder, level by level; each level's type
   * must be set before its data is read, because the data is written into the specification that
   * the type creates.
   */
  public static void convertToDm(JaxbSolarSystemTargetType type, JwstSolarSystemTarget target) {
    applyToDm(type, target);
    target.setKeyword(type.getKeyword());
    target.setSSTextDescription(type.getSSTextDescription());

    // The type text comes first, since it decides which specification object exists for this
    // level.
    target.setLevel1Type(type.getLevel1Type());
    // When a type is present, setLevel1Specification creates the specification for it, and
    // convertLevelToDm then fills that object.
    if (target.getLevel1Type() != null) {
      target.setLevel1Specification(target.getLevel1Type());
    }
    // A level element whose specification is null reaches the field setters through a null target
    // and fails there with NullPointerException.
    convertLevelToDm(type.getLevel1(), target.getLevel1Specification(), "1");

    target.setLevel2Type(type.getLevel2Type());
    if (target.getLevel2Type() != null) {
      target.setLevel2Specification(target.getLevel2Type());
    }
    // Level 2 follows the same order: type text, then the specification, then the data.
    convertLevelToDm(type.getLevel2(), target.getLevel2Specification(), "2");

    target.setLevel3Type(type.getLevel3Type());
    if (target.getLevel3Type() != null) {
      target.setLevel3Specification(target.getLevel3Type());
    }
    // Level 3 follows the same order as the first two.
    convertLevelToDm(type.getLevel3(), target.getLevel3Specification(), "3");
  }

  /**
   * Wraps the coordinate text unchanged in the JAXB coordinates type; no parsing or validation
   * happens here.
   */
  public static JaxbEquatorialCoordinatesType convertToJaxbFromString(String stringRepresentation) {
    JaxbEquatorialCoordinatesType type = fFactory.createJaxbEquatorialCoordinatesType();
    type.setValue(stringRepresentation);
    return type;
  }

  //****************** conversion of observation groups and observations ***********************
  public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder dataReqFolder) {
    // One group element per observation group, in folder order.
    JaxbDataRequestsType type = new JaxbDataRequestsType();
    for (JwstObservationGroup group : dataReqFolder.getObservationGroups()) {
      type.getObservationGroup().add(convertToJaxb(group));
    }
    return type;
  }

  public static void convertToDm(JaxbDataRequestsType type, JwstDataRequestFolder dataReqFolder) {
    // A file with no data requests adds no groups.
    if (type != null) {
      for (JaxbObservationGroupType jaxbGroup : type.getObservationGroup()) {
        JwstObservationGroup newGroup = new JwstObservationGroup();
        // The group is added to the folder before it is filled, so that the observations added to
        // it belong to the document when they are converted.
        dataReqFolder.add(newGroup, true);
        convertToDm(jaxbGroup, newGroup);
      }
    }
  }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup observationGroup) {
    // Only JwstObservation children are written; other children of the group are not written to
    // the file.
    JaxbObservationGroupType type = new JaxbObservationGroupType();
    type.setLabel(observationGroup.getLabel());
    type.setComments(observationGroup.getComments());
    for (JwstObservation observation : observationGroup.getChildren(JwstObservation.class)) {
      type.getObservation().add(convertToJaxb(observation));
    }
    return type;
  }

  public static void convertToDm(JaxbObservationGroupType type, JwstObservationGroup observationGroup) {
    observationGroup.setLabel(type.getLabel());
    observationGroup.setComments(type.getComments());

    for (JaxbObservationType jaxbObs : type.getObservation()) {
      JwstObservation newObs = new JwstObservation();
      // Added before conversion because upconvertTimingToDm and upconvertOrientToDm assert that
      // the observation already has a document and use its link container.
      observationGroup.add(newObs, true);
      convertToDm(jaxbObs, newObs);
    }
  }

  /**
   * Searches the instrument factories in a fixed order and returns the first whose template name
   * equals the text, or null when none does. A null name throws NullPointerException at the first
   * equals call.
   */
  private static JwstTemplateFactory getTemplateFactory(String templateName) {
    for (MiriTemplateFactory factory : MiriTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirCamTemplateFactory factory : NirCamTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirSpecTemplateFactory factory : NirSpecTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (NirissTemplateFactory factory : NirissTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (WfscTemplateFactory factory : WfscTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (FgsTemplateFactory factory : FgsTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    for (ScTemplateFactory factory : ScTemplateFactory.values()) {
      if (templateName.equals(factory.getTemplateName())) {
        return factory;
      }
    }

    return null;
  }

  /**
   * Writes one observation: its identity fields, instrument, template, special requirements,
   * observing windows, mosaic, visits and tool data.
   */
  public static JaxbObservationType convertToJaxb(JwstObservation observation) {
    JaxbObservationType type = new JaxbObservationType();
    // The number is written as text; convertToDm sets it only when present.
    type.setNumber(observation.getNumberAsString());
    type.setLabel(observation.getLabel());
    type.setComments(observation.getComments());

    // An empty target text writes no target id.
    String targetIdString = observation.getTargetAsString();
    if (targetIdString != null && !"".equals(targetIdString)) {
      type.setTargetID(observation.getTargetAsString());
    }

    // The instrument is found by name as for flux entries; an unknown name writes no instrument
    // element.
    type.setInstrument(
            convertToJaxb(
                    convertInstrumentStringToInstrument(observation.getInstrumentAsString())));

    // The factory is found from the observation's template name, and getStoredTemplateInstance
    // supplies the template instance kept for it; an instance that matches none of the known
    // template classes gives an empty template element.
    type.setTemplate(
            convertToJaxb(
                    observation.getStoredTemplateInstance(
                            getTemplateFactory(observation.getTemplateAsString()))));

    // No timing or orient elements are set on the observation; that content is written through the
    // special requirements and the link section.
    type.setSpecialRequirements(convertToJaxb(observation.getRequirementsContainer()));
    type.setObservingWindowsContainer(convertToJaxb(observation.getObservingWindowsContainer()));

    // A null mosaic gives a null parameter element, which leaves it out of the XML.
    type.setMosaicParameters(convertToJaxb(observation.getMosaic()));

    // Only visits with background noise data are written.
    type.setVisit(convertVisitsToJaxb(observation));

    // Observation-level tool data is written whatever the suppression switch says.
    type.setToolData(convertToJaxb(observation.getToolToolData()));
    return type;
  }

  public static void convertToDm(JaxbObservationType type, JwstObservation observation) {
    // An observation with no number in the file keeps the number it already has.
    if (type.getNumber() != null) {
      observation.setNumberFromString(type.getNumber());
    }
    observation.setLabel(type.getLabel());
    observation.setComments(type.getComments());

    // The target is kept by its id text; a null id passes straight to setTarget.
    observation.setTarget(type.getTargetID());

    observation.setInstrumentFromString(convertToDm(type.getInstrument()));

    // The factory comes from the template child element that is present;
    // createTemplateInstanceIfNeeded then supplies the instance that convertToDm fills. A template
    // element with none of the known children gives a null factory.
    JaxbTemplateType jaxbTemplate = type.getTemplate();
    if (jaxbTemplate != null) {
      final JwstTemplateFactory templateFactory = getTemplateFactory(jaxbTemplate);
      observation.setTemplateChooser(templateFactory);
      convertToDm(type.getTemplate(), observation.createTemplateInstanceIfNeeded(templateFactory));
    }

    // Older timing and orient elements, when present, become special requirements and links before
    // the newer special requirements element is read, so both kinds end up on the observation.
    upconvertTimingToDm(type.getTimingRequirements(), observation);
    upconvertOrientToDm(type.getOrientRequirements(), observation);
    convertToDm(type.getSpecialRequirements(), observation.getRequirementsContainer());

    // A missing mosaic element leaves the observation's mosaic as it is.
    if (type.getMosaicParameters() != null) {
      convertToDm(type.getMosaicParameters(), observation.getMosaic());
    }

    // Without a windows container in the file the default windows are cleared, so the loaded
    // observation has no windows rather than fresh defaults.
    if (type.getObservingWindowsContainer() != null) {
      convertToDm(type.getObservingWindowsContainer(), observation.getObservingWindowsContainer());
    } else {
      observation.getObservingWindowsContainer().clearDefaultWindows();
    }

    // The background noise data of each saved visit is attached by visit number.
    convertToDm(type.getVisit(), observation);

    convertToDm(type.getToolData(), observation.getToolToolData());
  }

  //****************** conversion of investigators ***********************
  public static JaxbPrincipalInvestigator convertToJaxb(JwstPrincipalInvestigator pi) {
    // The principal investigator keeps its contact flag and shared address; unlike a
    // co-investigator it has no admin flag.
    JaxbPrincipalInvestigator jaxbPi = fFactory.createJaxbPrincipalInvestigator();

    jaxbPi.setContact(pi.getContact());
    jaxbPi.setInvestigatorAddress(convertToJaxbAddress(pi));

    return jaxbPi;
  }

  public static void convertToDm(
          JaxbPrincipalInvestigator jaxbPi,
          JwstPrincipalInvestigator jwstPi) {
    // The address element is required and every field comes from it; a missing address throws
    // NullPointerException.
    jwstPi.setUniqueID(jaxbPi.getInvestigatorAddress().getUniqueID());
    jwstPi.setESAMember(jaxbPi.getInvestigatorAddress().isESAMember());
    jwstPi.setFirstName(jaxbPi.getInvestigatorAddress().getFirstName());
    jwstPi.setHonorific(jaxbPi.getInvestigatorAddress().getHonorific());
    jwstPi.setLastName(jaxbPi.getInvestigatorAddress().getLastName());
    jwstPi.setMiddleInitial(jaxbPi.getInvestigatorAddress().getMiddleInitial());
    jwstPi.setSuffix(jaxbPi.getInvestigatorAddress().getSuffix());
    jwstPi.setCountry(jaxbPi.getInvestigatorAddress().getCountry());
    jwstPi.setEMail(jaxbPi.getInvestigatorAddress().getEMail());
    jwstPi.setInstitution(jaxbPi.getInvestigatorAddress().getInstitution());
    jwstPi.setState(jaxbPi.getInvestigatorAddress().getUSState());
  }

  /**
   * Returns a Vector in list order; each element must be a JwstCoInvestigator.
   */
  public static List<JaxbCoInvestigator> convertToJaxb(List<CoInvestigator> list) {
    Vector vec = new Vector<JaxbCoInvestigator>();
    for (CoInvestigator co : list) {
      vec.add(convertToJaxb((JwstCoInvestigator) (co)));
    }
    return vec;
  }

  /**
   * Co-investigators also carry the admin flag beside the contact flag and address.
   */
  public static JaxbCoInvestigator convertToJaxb(JwstCoInvestigator ci) {
    JaxbCoInvestigator jaxbCi = fFactory.createJaxbCoInvestigator();

    jaxbCi.setAdminUSPI(ci.getAdminUSPI());
    jaxbCi.setContact(ci.getContact());
    jaxbCi.setInvestigatorAddress(convertToJaxbAddress(ci));

    return jaxbCi;
  }

  public static void convertToDm(JaxbCoInvestigator jaxbPi, JwstCoInvestigator jwstPi) {
    // The admin and contact flags come from the co-investigator element itself; the remaining
    // fields come from its address element.
    jwstPi.setUniqueID(jaxbPi.getInvestigatorAddress().getUniqueID());
    jwstPi.setAdminUSPI(jaxbPi.isAdminUSPI());
    jwstPi.setContact(jaxbPi.isContact());
    jwstPi.setESAMember(jaxbPi.getInvestigatorAddress().isESAMember());
    jwstPi.setFirstName(jaxbPi.getInvestigatorAddress().getFirstName());
    jwstPi.setHonorific(jaxbPi.getInvestigatorAddress().getHonorific());
    jwstPi.setLastName(jaxbPi.getInvestigatorAddress().getLastName());
    jwstPi.setMiddleInitial(jaxbPi.getInvestigatorAddress().getMiddleInitial());
    jwstPi.setSuffix(jaxbPi.getInvestigatorAddress().getSuffix());
    jwstPi.setCountry(jaxbPi.getInvestigatorAddress().getCountry());
    jwstPi.setEMail(jaxbPi.getInvestigatorAddress().getEMail());
    jwstPi.setInstitution(jaxbPi.getInvestigatorAddress().getInstitution());
    jwstPi.setState(jaxbPi.getInvestigatorAddress().getUSState());
  }

  /**
   * Treats null and the empty string alike.
   */
  private static boolean isEmptyOrNull(String str) {
    return (str == null) || str.isEmpty();
  }

  /**
   * Only the institution is filtered: an empty or null one writes no element, while the other
   * fields are set as they are, nulls included.
   */
  public static JaxbInvestigatorAddressType convertToJaxbAddress(Investigator investigator) {
    JaxbInvestigatorAddressType addr = fFactory.createJaxbInvestigatorAddressType();
    addr.setUniqueID(investigator.getUniqueID());
    addr.setCountry(investigator.getCountry());
    addr.setEMail(investigator.getEMail());
    addr.setESAMember(investigator.getESAMember());
    addr.setFirstName(investigator.getFirstName());
    addr.setHonorific(investigator.getHonorific());
    String institution = investigator.getInstitution();
    if (!isEmptyOrNull(institution)) {
      addr.setInstitution(institution);
    }
    addr.setLastName(investigator.getLastName());
    addr.setMiddleInitial(investigator.getMiddleInitial());
    addr.setSuffix(investigator.getSuffix());
    addr.setUSState(investigator.getState());

    return addr;
  }

  //******************* conversion of category information **********************
  public static JaxbProposalCategoryType convertToJaxb(JwstProposalInformation.Category category) {
    // The category is encoded by which child element is present, each an empty marker object; a
    // null or unknown category gives an empty category element.
    JaxbProposalCategoryType type = new JaxbProposalCategoryType();
    if (JwstProposalInformation.Category.AR == category) {
      type.setAR(new JaxbARType());
    } else if (JwstProposalInformation.Category.CAL == category) {
      type.setCAL(new JaxbCALType());
    } else if (JwstProposalInformation.Category.ENG == category) {
      type.setENG(new JaxbENGType());
    } else if (JwstProposalInformation.Category.GO == category) {
      type.setGO(new JaxbGOType());
    } else if (JwstProposalInformation.Category.DD == category) {
      type.setDD(new JaxbDDType());
    } else if (JwstProposalInformation.Category.GTO == category) {
      type.setGTO(new JaxbGTOType());
    } else if (JwstProposalInformation.Category.NASA == category) {
      type.setNASA(new JaxbNASAType());
    }

    return type;
  }

  /**
   * Checks the marker children in a fixed order and returns the first one present, so a type with
   * two markers reads as the earlier one in this list; null when no marker is set or the element
   * is absent.
   */
  public static JwstProposalInformation.Category convertToDm(JaxbProposalCategoryType type) {
    if (type != null) {
      if (type.getAR() != null) {
        return JwstProposalInformation.Category.AR;
      }
      if (type.getCAL() != null) {
        return JwstProposalInformation.Category.CAL;
      }
      if (type.getENG() != null) {
        return JwstProposalInformation.Category.ENG;
      }
      if (type.getGO() != null) {
        return JwstProposalInformation.Category.GO;
      }
      if (type.getDD() != null) {
        return JwstProposalInformation.Category.DD;
      }
      if (type.getGTO() != null) {
        return JwstProposalInformation.Category.GTO;
      }
      if (type.getNASA() != null) {
        return JwstProposalInformation.Category.NASA;
      }
    }

    return null;
  }

  /**
   * One-to-one mapping between the model and JAXB enum constants; any other value, or null, gives
   * null, and the caller then sets no subtype.
   */
  public static JaxbProposalCategorySubtypeType convertToJaxb(JwstProposalInformation.SubCategory category) {
    if (category != null) {
      if (category == JwstProposalInformation.SubCategory.FGS) {
        return JaxbProposalCategorySubtypeType.FGS;
      } else if (category == JwstProposalInformation.SubCategory.MIRI) {
        return JaxbProposalCategorySubtypeType.MIRI;
      } else if (category == JwstProposalInformation.SubCategory.NIRCAM) {
        return JaxbProposalCategorySubtypeType.NIRCAM;
      } else if (category == JwstProposalInformation.SubCategory.NIRSPEC) {
        return JaxbProposalCategorySubtypeType.NIRSPEC;
      } else if (category == JwstProposalInformation.SubCategory.SC) {

        return JaxbProposalCategorySubtypeType.SC;
      } else if (category == JwstProposalInformation.SubCategory.NIRISS) {

        return JaxbProposalCategorySubtypeType.NIRISS;
      }
    }

    return null;
  }

  /**
   * The reverse one-to-one mapping; null or an unmatched constant gives null.
   */
  public static JwstProposalInformation.SubCategory convertToDm(JaxbProposalCategorySubtypeType type) {
    if (type != null) {
      if (type == JaxbProposalCategorySubtypeType.FGS) {
        return JwstProposalInformation.SubCategory.FGS;
      } else if (type == JaxbProposalCategorySubtypeType.MIRI) {
        return JwstProposalInformation.SubCategory.MIRI;
      } else if (type == JaxbProposalCategorySubtypeType.NIRCAM) {
        return JwstProposalInformation.SubCategory.NIRCAM;
      } else if (type == JaxbProposalCategorySubtypeType.NIRSPEC) {
        return JwstProposalInformation.SubCategory.NIRSPEC;
      } else if (type == JaxbProposalCategorySubtypeType.SC) {
        return JwstProposalInformation.SubCategory.SC;
      } else if (type == JaxbProposalCategorySubtypeType.NIRISS) {
        return JwstProposalInformation.SubCategory.NIRISS;
      }
    }

    return null;
  }

    /**
     * Returns the JAXB instrument type for the given instrument, or null if the instrument
     * is null or of an unknown type.
     */
    public static JaxbInstrumentType convertToJaxb(JwstInstrument dmInstrument) {
        if (dmInstrument != null) {
            // instanceof is used, so a subclass of an instrument class maps to that instrument's
            // constant.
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
        return null;
    }

    /**
     * Returns the name of the JAXB instrument type, or null if it is null.
     */
    public static String convertToDm(JaxbInstrumentType jaxbInstrument) {
        if (jaxbInstrument != null) {
            // Example: the NIRSPEC constant gives "NIRSPEC"; the model receives the constant's
            // name, not any display text.
            return jaxbInstrument.name();
        }
        return null;
    }

    /**
     * Dispatch by instanceof: a template class that extends another listed class takes the first
     * branch it matches, so a subclass must be listed before its parent. An unmatched template,
     * null included, gives an empty template element.
     */
    public static JaxbTemplateType convertToJaxb(JwstTemplate<? extends JwstInstrument> dmTemplate) {
        JaxbTemplateType jaxbTemplate = new JaxbTemplateType();
        if (dmTemplate instanceof MiriImagingTemplate) {
            jaxbTemplate.setMiriImaging(MiriFileConverter.convertToJaxb((MiriImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriAnnealTemplate) {
            jaxbTemplate.setMiriAnneal(MiriFileConverter.convertToJaxb((MiriAnnealTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriDarkTemplate) {
            jaxbTemplate.setMiriDark(MiriFileConverter.convertToJaxb((MiriDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriLrsTemplate) {
            jaxbTemplate.setMiriLRS(MiriFileConverter.convertToJaxb((MiriLrsTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriMrsTemplate) {
            jaxbTemplate.setMiriMRS(MiriFileConverter.convertToJaxb((MiriMrsTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriCoronTemplate) {
            jaxbTemplate.setMiriCoron(MiriFileConverter.convertToJaxb((MiriCoronTemplate) dmTemplate));
        } else if (dmTemplate instanceof MiriWfssTemplate) {
            jaxbTemplate.setMiriWfss(MiriFileConverter.convertToJaxb((MiriWfssTemplate) dmTemplate));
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
        } else if (dmTemplate instanceof NirCamTimeSeriesTemplate) {
            jaxbTemplate.setNircamTimeSeries(NirCamFileConverter.convertToJaxb((NirCamTimeSeriesTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamGrismTimeSeriesTemplate) {
            jaxbTemplate.setNircamGrismTimeSeries(NirCamFileConverter.convertToJaxb((NirCamGrismTimeSeriesTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirCamWfssTemplate) {
            jaxbTemplate.setNircamWfss(NirCamFileConverter.convertToJaxb((NirCamWfssTemplate) dmTemplate));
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
        } else if (dmTemplate instanceof NirSpecBrightObjectTimeSeriesTemplate) {
            jaxbTemplate.setNirspecBrightObjectTimeSeries(NirSpecFileConverter.convertToJaxb((NirSpecBrightObjectTimeSeriesTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissImagingTemplate) {
            jaxbTemplate.setNirissImaging(NirissFileConverter.convertToJaxb((NirissImagingTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissDarkTemplate) {
            jaxbTemplate.setNirissDark(NirissFileConverter.convertToJaxb((NirissDarkTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissFocusTemplate) {
            jaxbTemplate.setNirissFocus(NirissFileConverter.convertToJaxb((NirissFocusTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissWfssTemplate) {
            jaxbTemplate.setNirissWfss(NirissFileConverter.convertToJaxb((NirissWfssTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissSossTemplate) {
            jaxbTemplate.setNirissSoss(NirissFileConverter.convertToJaxb((NirissSossTemplate) dmTemplate));
        } else if (dmTemplate instanceof NirissAmiTemplate) {
            jaxbTemplate.setNirissAmi(NirissFileConverter.convertToJaxb((NirissAmiTemplate) dmTemplate));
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
        return jaxbTemplate;
    }

    /**
     * Convert the specified JAXB template to its APT Data Model counter-part.
     */
    public static void convertToDm(JaxbTemplateType jaxbTemplate, JwstTemplate<? extends JwstInstrument> dmTemplate) {
        // A null template element leaves the model template untouched.
        if (jaxbTemplate == null) {
            return;
        }

        // The first non-null child is converted and dmTemplate is cast to the matching model
        // class. getTemplateFactory(JaxbTemplateType) must pick the same child, so that the
        // instance created from its factory is of the class this cast expects; otherwise the cast
        // throws ClassCastException.
        if (jaxbTemplate.getMiriImaging() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriImaging(), (MiriImagingTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriAnneal() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriAnneal(), (MiriAnnealTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriDark() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriDark(), (MiriDarkTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriMRS() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriMRS(), (MiriMrsTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriLRS() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriLRS(), (MiriLrsTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriCoron() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriCoron(), (MiriCoronTemplate) dmTemplate);
        } else if (jaxbTemplate.getMiriWfss() != null) {
            MiriFileConverter.convertToDm(jaxbTemplate.getMiriWfss(), (MiriWfssTemplate) dmTemplate);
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
        } else if (jaxbTemplate.getNircamTimeSeries() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamTimeSeries(), (NirCamTimeSeriesTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamGrismTimeSeries() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamGrismTimeSeries(), (NirCamGrismTimeSeriesTemplate) dmTemplate);
        } else if (jaxbTemplate.getNircamWfss() != null) {
            NirCamFileConverter.convertToDm(jaxbTemplate.getNircamWfss(), (NirCamWfssTemplate) dmTemplate);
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
        } else if (jaxbTemplate.getNirspecBrightObjectTimeSeries() != null) {
            NirSpecFileConverter.convertToDm(jaxbTemplate.getNirspecBrightObjectTimeSeries(), (NirSpecBrightObjectTimeSeriesTemplate) dmTemplate);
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
        } else if (jaxbTemplate.getNirissSoss() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissSoss(), (NirissSossTemplate) dmTemplate);
        } else if (jaxbTemplate.getNirissAmi() != null) {
            NirissFileConverter.convertToDm(jaxbTemplate.getNirissAmi(), (NirissAmiTemplate) dmTemplate);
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

    /**
     * Maps the one child element present to its factory constant; null when the template element
     * is empty, and the observation converter passes that null on to setTemplateChooser.
     */
    private static JwstTemplateFactory getTemplateFactory(JaxbTemplateType jaxbTemplate) {
        // MIRI
        if (jaxbTemplate.getMiriImaging() != null) {
            return MiriTemplateFactory.MIRI_IMAGING;
        }
        if (jaxbTemplate.getMiriAnneal() != null) {
            return MiriTemplateFactory.MIRI_ANNEAL;
        }
        if (jaxbTemplate.getMiriDark() != null) {
            return MiriTemplateFactory.MIRI_DARK;
        }
        if (jaxbTemplate.getMiriMRS() != null) {
            return MiriTemplateFactory.MIRI_MRS;
        }
        if (jaxbTemplate.getMiriLRS() != null) {
            return MiriTemplateFactory.MIRI_LRS;
        }
        if (jaxbTemplate.getMiriCoron() != null) {
            return MiriTemplateFactory.MIRI_CORON;
        }
        if (jaxbTemplate.getMiriWfss() != null) {
            return MiriTemplateFactory.MIRI_WFSS;
        }
        // NIRCam
        if (jaxbTemplate.getNircamImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_IMAGING;
        }
        if (jaxbTemplate.getNircamCoron() != null) {
            return NirCamTemplateFactory.NIRCAM_CORON;
        }
        if (jaxbTemplate.getNircamDark() != null) {
            return NirCamTemplateFactory.NIRCAM_DARK;
        }
        if (jaxbTemplate.getNircamWheelExercise() != null) {
            return NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE;
        }
        if (jaxbTemplate.getNircamFocus() != null) {
            return NirCamTemplateFactory.NIRCAM_FOCUS;
        }
        if (jaxbTemplate.getNircamIprImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_IPR_IMAGING;
        }
        if (jaxbTemplate.getNircamPilImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_PIL_IMAGING;
        }
        if (jaxbTemplate.getNircamTimeSeries() != null) {
            return NirCamTemplateFactory.NIRCAM_TIME_SERIES;
        }
        if (jaxbTemplate.getNircamGrismTimeSeries() != null) {
            return NirCamTemplateFactory.NIRCAM_GRISM_TIME_SERIES;
        }
        if (jaxbTemplate.getNircamWfss() != null) {
            return NirCamTemplateFactory.NIRCAM_WFSS;
        }
        // NIRSpec
        if (jaxbTemplate.getNirspecDark() != null) {
            return NirSpecTemplateFactory.NIRSPEC_DARK;
        }
        if (jaxbTemplate.getNirspecFixedSlitSpectroscopy() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC;
        }
        if (jaxbTemplate.getNirspecFocus() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FOCUS;
        }
        if (jaxbTemplate.getNirspecFocusReference() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FOCUS_REF;
        }
        if (jaxbTemplate.getNirspecIFUSpectroscopy() != null) {
            return NirSpecTemplateFactory.NIRSPEC_IFU_SPEC;
        }
        if (jaxbTemplate.getNirspecImaging() != null) {
            return NirSpecTemplateFactory.NIRSPEC_IMAGING;
        }
        if (jaxbTemplate.getNirspecInternalLamp() != null) {
            return NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP;
        }
        if (jaxbTemplate.getNirspecMOS() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC;
        }
        if (jaxbTemplate.getNirspecMSAAnneal() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL;
        }
        if (jaxbTemplate.getNirspecMSAShortDetect() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT;
        }
        if (jaxbTemplate.getNirspecMSAMasking() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_MASKING;
        }
        if (jaxbTemplate.getNirspecFilterGratingWheelTest() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST;
        }
        if (jaxbTemplate.getNirspecMimf() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MIMF;
        }
        if (jaxbTemplate.getNirspecBrightObjectTimeSeries() != null) {
            return NirSpecTemplateFactory.NIRSPEC_BRIGHT_OBJECT_TIME_SERIES;
        }
        // NIRISS
        if (jaxbTemplate.getNirissDark() != null) {
            return NirissTemplateFactory.NIRISS_DARK;
        }
        if (jaxbTemplate.getNirissImaging() != null) {
            return NirissTemplateFactory.NIRISS_IMAGING;
        }
        if (jaxbTemplate.getNirissFocus() != null) {
            return NirissTemplateFactory.NIRISS_FOCUS;
        }
        if (jaxbTemplate.getNirissWfss() != null) {
            return NirissTemplateFactory.NIRISS_WFSS;
        }
        if (jaxbTemplate.getNirissSoss() != null) {
            return NirissTemplateFactory.NIRISS_SOSS;
        }
        if (jaxbTemplate.getNirissAmi() != null) {
            return NirissTemplateFactory.NIRISS_AMI;
        }
        // FGS
        if (jaxbTemplate.getFgsInternalFlat() != null) {
            return FgsTemplateFactory.FGS_INTERNAL_FLAT;
        }
        if (jaxbTemplate.getFgsFocus() != null) {
            return FgsTemplateFactory.FGS_FOCUS;
        }
        // WFSC
        if (jaxbTemplate.getWfscCommissioning() != null) {
            return WfscTemplateFactory.WFSC_COMMISSIONING;
        }
        if (jaxbTemplate.getWfscGlobalAlignment() != null) {
            return WfscTemplateFactory.WFSC_GA_ALIGN;
        }
        if (jaxbTemplate.getWfscCoarsePhasing() != null) {
            return WfscTemplateFactory.WFSC_COARSE_PHASING;
        }
        // SC
        if (jaxbTemplate.getRealtimeCommanding() != null) {
            return ScTemplateFactory.REALTIME_COMMANDING;
        }
        return null;
    }

    /**
     * Convert the DM version of a TimingRequirements object to a JAXB JaxbTimingRequirementsType.
     */
    public static JaxbTimingRequirementsType convertToJaxb(JwstTimingRequirements dmTimingRequirements) {
        // Writes the older timing element: empty after and before texts are left out, each between
        // becomes its own element, and the other fields are written only when set.
        JaxbTimingRequirementsType jaxbTimingRequirements = new JaxbTimingRequirementsType();

        if (!dmTimingRequirements.getAfterAsString().isEmpty()) {
            jaxbTimingRequirements.setAfter(dmTimingRequirements.getAfterAsString());
        }
        if (!dmTimingRequirements.getBeforeAsString().isEmpty()) {
            jaxbTimingRequirements.setBefore(dmTimingRequirements.getBeforeAsString());
        }

        // Every between range is written, and convertToJaxb(BetweenDates) leaves out an empty end
        // of a range.
        List<JaxbBetweenType> jaxbBetweenList = new Vector<>();
        for (BetweenDates betweenDates : dmTimingRequirements.getBetweenFolder().getBetweenList()) {
            jaxbBetweenList.add(convertToJaxb(betweenDates));
        }
        jaxbTimingRequirements.setBetween(jaxbBetweenList);

        // The after-observation, interval, period and phase fields are optional, so a null model
        // value writes no element.
        if (dmTimingRequirements.getAfterObservation() != null) {
            jaxbTimingRequirements.setAfterObservation(dmTimingRequirements.getAfterObservationAsString());
        }
        if (dmTimingRequirements.getAfterBy() != null) {
            jaxbTimingRequirements.setAfterBy(dmTimingRequirements.getAfterByAsString());
        }
        if (dmTimingRequirements.getAfterTo() != null) {
            jaxbTimingRequirements.setAfterTo(dmTimingRequirements.getAfterToAsString());
        }
        if (dmTimingRequirements.getZeroPhase() != null) {
            jaxbTimingRequirements.setZeroPhase(dmTimingRequirements.getZeroPhaseAsString());
        }
        if (dmTimingRequirements.getPeriod() != null) {
            jaxbTimingRequirements.setPeriod(dmTimingRequirements.getPeriodAsString());
        }
        if (dmTimingRequirements.getPhaseStart() != null) {
            jaxbTimingRequirements.setPhaseStart(dmTimingRequirements.getPhaseStartAsString());
        }
        if (dmTimingRequirements.getPhaseEnd() != null) {
            jaxbTimingRequirements.setPhaseEnd(dmTimingRequirements.getPhaseEndAsString());
        }

        return jaxbTimingRequirements;
    }

    /**
     * Unpack a JaxbTimingRequirementsType into special requirements and links of the observation.
     */
    @Deprecated
    public static void upconvertTimingToDm(JaxbTimingRequirementsType jaxbTimingRequirements, JwstObservation dmObservation) {
        if (jaxbTimingRequirements == null) {
            return;
        }
        // New requirements go into the observation's own requirements and new links into the
        // document's link container, which is why the observation must already be in a document.
        JwstSpecialRequirements dmRequirements = dmObservation.getRequirements();
        assert dmObservation.getTinaDocument() != null;
        JwstLinkContainer linkFolder = dmObservation.getTinaDocument().getLinkContainer();
        assert linkFolder != null;

        // Between
        if (null != jaxbTimingRequirements.getBetween()) {
            // Each between element becomes its own requirement, in file order.
            for (JaxbBetweenType jaxbBetween : jaxbTimingRequirements.getBetween()) {
                BetweenRequirement dmBetween = new BetweenRequirement();
                convertToDm(jaxbBetween, dmBetween);
                dmRequirements.addRequirement(dmBetween);
            }
        }

        // After
        String afterStr = jaxbTimingRequirements.getAfter();
        // An empty after or before text adds nothing.
        if (afterStr != null && !afterStr.isEmpty()) {
            AfterRequirement dmAfterRequirement = new AfterRequirement(afterStr);
            dmRequirements.addRequirement(dmAfterRequirement);
        }

        // Before
        String beforeStr = jaxbTimingRequirements.getBefore();
        if (beforeStr != null && !beforeStr.isEmpty()) {
            BeforeRequirement dmBeforeRequirement = new BeforeRequirement(beforeStr);
            dmRequirements.addRequirement(dmBeforeRequirement);
        }

        ///// Periodic time constraints /////
        // These all go into a single PhaseRequirement, so they're all converted together...

        // Get all of the text strings.  Some may be null, some may be empty Strings.
        String phaseZeroStr = jaxbTimingRequirements.getZeroPhase();
        String periodStr = jaxbTimingRequirements.getPeriod();
        String phaseMinStr = jaxbTimingRequirements.getPhaseStart();
        String phaseMaxStr = jaxbTimingRequirements.getPhaseEnd();

        // Example: a file with only a period still creates one PhaseRequirement, with the other
        // three values passed in as null.
        boolean hasPhase = ((phaseZeroStr != null && !phaseZeroStr.isEmpty())
                || (periodStr != null && !periodStr.isEmpty())
                || (phaseMinStr != null && !phaseMinStr.isEmpty())
                || (phaseMaxStr != null && !phaseMaxStr.isEmpty()));

        // If any of them are non-empty, add a single new PhaseRequirement to contain them
        if (hasPhase) {
            // Allocate a new PhaseRequirement and initialize it.
            PhaseRequirement dmPhaseRequirement = new PhaseRequirement();
            dmPhaseRequirement.setZeroPhase(phaseZeroStr);
            dmPhaseRequirement.setPeriod(periodStr);
            dmPhaseRequirement.setPhaseStart(phaseMinStr);
            dmPhaseRequirement.setPhaseEnd(phaseMaxStr);

            // Add the new PhaseRequirement to the parent JwstSpecialRequirements.
            dmRequirements.addRequirement(dmPhaseRequirement);
        }

        // Create one link that holds the after observation, the minimum and the maximum interval.
        String afterObservationIdString = jaxbTimingRequirements.getAfterObservation();
        String afterByString = jaxbTimingRequirements.getAfterBy();
        String afterToString = jaxbTimingRequirements.getAfterTo();

        // Only create such a link if at least one is non-null and non-empty.
        if (((afterObservationIdString != null && !afterObservationIdString.isEmpty())
                || (afterByString != null && !afterByString.isEmpty())
                || ((afterToString != null && !afterToString.isEmpty())))) {
            // Allocate a new LinkRequirement and initialize it.
            AfterObservationLinkRequirement dmAfterObservationLinkRequirement = new AfterObservationLinkRequirement();
            // The observation being read is the later one; the earlier observation is kept as its
            // id text from the file.
            dmAfterObservationLinkRequirement.setSecondObs(dmObservation);
            dmAfterObservationLinkRequirement.setFirstObs(afterObservationIdString);
            dmAfterObservationLinkRequirement.setMinInterval(afterByString);
            dmAfterObservationLinkRequirement.setMaxInterval(afterToString);

            // Add the new LinkRequirement to the link container.
            linkFolder.addLink(dmAfterObservationLinkRequirement);
        }

    }

    /**
     * Convert the DM version of a BetweenDates object to a JAXB type.
     */
    public static JaxbBetweenType convertToJaxb(BetweenDates dmBetween) {
        JaxbBetweenType jaxbBetween = new JaxbBetweenType();
        if (!dmBetween.getAfterAsString().isEmpty()) {
            jaxbBetween.setAfter(dmBetween.getAfterAsString());
        }
        if (!dmBetween.getBeforeAsString().isEmpty()) {
            jaxbBetween.setBefore(dmBetween.getBeforeAsString());
        }
        return jaxbBetween;
    }

    /**
     * Copy the contents of a JAXB BetweenType to a DM BetweenDates object.
     */
    public static void convertToDm(JaxbBetweenType jaxbBetween, BetweenDates dmBetween) {
        if (jaxbBetween != null) {
            dmBetween.setAfter(jaxbBetween.getAfter());
            dmBetween.setBefore(jaxbBetween.getBefore());
        }
    }

    /**
     * Convert the DM version of a OrientRequirements object to a JAXB JaxbOrientRequirementsType.
     */
    @Deprecated
    public static JaxbOrientRequirementsType convertToJaxb(JwstOrientRequirements dmOrientRequirements) {
        JaxbOrientRequirementsType jaxbOrientRequirements = new JaxbOrientRequirementsType();

        List<JaxbOrientRangeType> jaxbOrientRangeList = new Vector<>();
        for (OrientRange orientRange : dmOrientRequirements.getOrientRanges().getOrientRangeList()) {
            jaxbOrientRangeList.add(deprecatedConvertOrientRangeToJaxb(orientRange));
        }
        jaxbOrientRequirements.setOrientRange(jaxbOrientRangeList);

        if (dmOrientRequirements.getOrientFromObservation() != null) {
            jaxbOrientRequirements.setOrientFrom(dmOrientRequirements.getOrientFromObservationAsString());
        }
        if (dmOrientRequirements.getOrientFromMin() != null) {
            jaxbOrientRequirements.setOrientFromMin(dmOrientRequirements.getOrientFromMinAsString());
        }
        if (dmOrientRequirements.getOrientFromMax() != null) {
            jaxbOrientRequirements.setOrientFromMax(dmOrientRequirements.getOrientFromMaxAsString());
        }
        if (dmOrientRequirements.getSameOrientAsObservation() != null) {
            jaxbOrientRequirements.setSameOrientAs(dmOrientRequirements.getSameOrientAsObservationAsString());
        }

        return jaxbOrientRequirements;
    }

    /**
     * Convert a JAXB JaxbOrientRequirementsType to a set of LinkRequirements.
     */
    @Deprecated
    public static void upconvertOrientToDm(JaxbOrientRequirementsType jaxbOrientRequirements, JwstObservation dmObservation) {
        if (jaxbOrientRequirements == null) {
            return;
        }
        JwstSpecialRequirements dmSpecialRequirements = dmObservation.getRequirements();
        assert (dmObservation.getTinaDocument() != null && dmObservation.getTinaDocument().getLinkContainer() != null);
        JwstLinkContainer dmLinkFolder = dmObservation.getTinaDocument().getLinkContainer();

        // Orientation ranges go straight to the JwstSpecialRequirements.
        if (jaxbOrientRequirements.getOrientRange() != null) {
            for (JaxbOrientRangeType jaxbOrientRange : jaxbOrientRequirements.getOrientRange()) {
                // Each range becomes its own requirement, in file order.
                assert(jaxbOrientRange != null);

                // Extract the strings.  The strings may be null or may be empty.
                String orientMin = jaxbOrientRange.getOrientMin();
                String orientMax = jaxbOrientRange.getOrientMax();

                // Create a new PaRangeRequirement and add it to the JwstSpecialRequirements.
                JwstPaRangeRequirement dmPaRangeRequirement = new JwstPaRangeRequirement();
                // The requirement joins the container before its angles are set.
                dmSpecialRequirements.addRequirement(dmPaRangeRequirement);

                // Initialize the new PaRangeRequirement.
                dmPaRangeRequirement.setMinSpacecraftOrient(orientMin);
                dmPaRangeRequirement.setMaxSpacecraftOrient(orientMax);
            }
        }

        // If any of orientFrom, orientFromMin, or orientFromMax are present, create the following LinkRequirement:
        if (jaxbOrientRequirements.getOrientFrom() != null || jaxbOrientRequirements.getOrientFromMin() != null || jaxbOrientRequirements.getOrientFromMax() != null) {
            // Allocate a new LinkRequirement and initialize it.
            OrientFromLinkRequirement dmOrientFromLinkRequirement = new OrientFromLinkRequirement();
            // Any one of the three fields, even an empty string, creates this link; the
            // same-orient check below also skips empty text. Links made from old files have
            // aperture mode off.
            dmOrientFromLinkRequirement.setOrientedObs(dmObservation);
            dmOrientFromLinkRequirement.setApertureMode(false);
            dmOrientFromLinkRequirement.setReferenceObs(jaxbOrientRequirements.getOrientFrom());
            dmOrientFromLinkRequirement.setMinAngle(jaxbOrientRequirements.getOrientFromMin());
            dmOrientFromLinkRequirement.setMaxAngle(jaxbOrientRequirements.getOrientFromMax());

            // Add the new LinkRequirement to the link container.
            dmLinkFolder.addLink(dmOrientFromLinkRequirement);
        }

        // If sameOrientAs is present, create the following LinkRequirement:
        String sameOrientAs = jaxbOrientRequirements.getSameOrientAs();
        // An empty text adds no link.
        if (sameOrientAs != null && !sameOrientAs.isEmpty()) {
            // Allocate a new LinkRequirement and initialize it.
            SameOrientLinkRequirement dmSameOrientLinkRequirement = new SameOrientLinkRequirement();
            dmSameOrientLinkRequirement.setApertureMode(false);
            // Initialize with the current Observation.
            dmSameOrientLinkRequirement.setObservations(Lists.newArrayList(dmObservation));
            // Add the observation named by sameOrientAs.
            dmSameOrientLinkRequirement.addObservationFromString(sameOrientAs);

            // Add the new LinkRequirement to the link container.
            dmLinkFolder.addLink(dmSameOrientLinkRequirement);
        }

    }

    /**
     * Writes an old-style range with no mode, taking the spacecraft values; null ends are left
     * out.
     */
    @Deprecated
    public static JaxbOrientRangeType deprecatedConvertOrientRangeToJaxb(OrientRange dmOrientRange) {
        JaxbOrientRangeType jaxbOrientRange = new JaxbOrientRangeType();
        if (dmOrientRange.getMinSpacecraftOrientAsString() != null) {
            jaxbOrientRange.setOrientMin(dmOrientRange.getMinSpacecraftOrientAsString());
        }
        if (dmOrientRange.getMaxSpacecraftOrientAsString() != null) {
            jaxbOrientRange.setOrientMax(dmOrientRange.getMaxSpacecraftOrientAsString());
        }
        return jaxbOrientRange;
    }

    //----- Orientation requirements. -----//

    /**
     * Convert the DM version of a JwstPaRangeRequirement to a JaxbOrientRangeType.
     */
    public static JaxbOrientRangeType convertToJaxb(JwstPaRangeRequirement jwstPaRangeRequirement) {
        JaxbOrientRangeType jaxbOrientRange = new JaxbOrientRangeType();

        // The range is written in the pa's it is edited in (V3 or aperture), with that mode.
        if (Boolean.TRUE.equals(jwstPaRangeRequirement.isV3EditingMode())) {
            jaxbOrientRange.setMode("V3");
            jaxbOrientRange.setOrientMin(jwstPaRangeRequirement.getMinSpacecraftOrientAsString());
            jaxbOrientRange.setOrientMax(jwstPaRangeRequirement.getMaxSpacecraftOrientAsString());
        } else {
            jaxbOrientRange.setMode("Aperture");
            jaxbOrientRange.setOrientMin(jwstPaRangeRequirement.getMinApertureOrientAsString());
            jaxbOrientRange.setOrientMax(jwstPaRangeRequirement.getMaxApertureOrientAsString());
        }

        return jaxbOrientRange;
    }

    /**
     * Copy the contents of a JaxbOrientRangeType to a JwstPaRangeRequirement.
     */
    public static void convertToDm(JaxbOrientRangeType jaxbOrientRange, JwstPaRangeRequirement jwstPaRangeRequirement) {
        if (jaxbOrientRange != null) {

            // "mode" == "aperture" || "spacecraft", using case-insensitive equality.
            // "V3" is accepted for the "spacecraft" option as well.
            // A null mode defaults to aperture mode.
            String mode = jaxbOrientRange.getMode();
            // A null mode is read as aperture, and the comparisons ignore case, so "SPACECRAFT"
            // and "v3" both select the spacecraft fields. Any other text logs a warning and falls
            // back to aperture, so reading never fails on a bad mode. The mode read is the one the
            // range is edited in.
            jwstPaRangeRequirement.setV3EditingMode(mode != null && (mode.equalsIgnoreCase("Spacecraft") || mode.equalsIgnoreCase("V3")));
            // Example: mode "v3" turns V3 editing on and fills the spacecraft minimum and maximum;
            // mode "Sky" turns it off, logs a warning and fills the aperture fields.
            if (mode == null || mode.equalsIgnoreCase("Aperture")) {
                jwstPaRangeRequirement.setMinApertureOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxApertureOrient(jaxbOrientRange.getOrientMax());
            } else if (mode.equalsIgnoreCase("Spacecraft") || mode.equalsIgnoreCase("V3")) {
                jwstPaRangeRequirement.setMinSpacecraftOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxSpacecraftOrient(jaxbOrientRange.getOrientMax());
            } else {
                MessageLogger.getInstance().writeWarning(
                        null,
                        "Unexpected value in APT file for Mode field on PA range requirement: \"" + mode + "\"  Assuming Aperture.");
                jwstPaRangeRequirement.setMinApertureOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxApertureOrient(jaxbOrientRange.getOrientMax());
            }
        }
    }

    /**
     * Copy the contents of a JwstLinkContainer to a JaxbLinkingRequirementsType.
     */
    public static JaxbLinkingRequirementsType convertToJaxb(JwstLinkContainer dmLinkFolder) {
        JaxbLinkingRequirementsType jaxbLinkingRequirements = new JaxbLinkingRequirementsType();

        // Preparation: divide all of the LinkRequirements of each type into separate lists.

        List jaxbGroupWithinList = new ArrayList<>();
        List jaxbAfterObservationList = new ArrayList<>();
        List jaxbOrientFromList = new ArrayList<>();
        List jaxbSameOrientList = new ArrayList<>();

        // Matches exact classes, so a subclass of a link type is not written and only produces a
        // warning. Links keep their container order within their own list, but the four types go
        // into four separate lists, so their interleaving is not kept.
        for (JwstSpecialRequirement dmLinkRequirement : dmLinkFolder.getChildren(JwstSpecialRequirement.class)) {
            if (dmLinkRequirement.getClass() == GroupWithinLinkRequirement.class) {
                GroupWithinLinkRequirement dmGroupWithinLinkRequirement = (GroupWithinLinkRequirement) dmLinkRequirement;
                jaxbGroupWithinList.add(convertToJaxb(dmGroupWithinLinkRequirement));
            } else if (dmLinkRequirement.getClass() == AfterObservationLinkRequirement.class) {
                AfterObservationLinkRequirement dmAfterObservationLinkRequirement = (AfterObservationLinkRequirement) dmLinkRequirement;
                jaxbAfterObservationList.add(convertToJaxb(dmAfterObservationLinkRequirement));
            } else if (dmLinkRequirement.getClass() == OrientFromLinkRequirement.class) {
                OrientFromLinkRequirement dmOrientFromLinkRequirement = (OrientFromLinkRequirement) dmLinkRequirement;
                jaxbOrientFromList.add(convertToJaxb(dmOrientFromLinkRequirement));
            } else if (dmLinkRequirement.getClass() == SameOrientLinkRequirement.class) {
                SameOrientLinkRequirement dmSameOrientLinkRequirement = (SameOrientLinkRequirement) dmLinkRequirement;
                jaxbSameOrientList.add(convertToJaxb(dmSameOrientLinkRequirement));
            } else {
                MessageLogger.getInstance().writeWarning(JwstProposalFile.class,
                        "Link type is unsupported in JPF: " + dmLinkRequirement.getClass().getSimpleName());
            }
        }

        // All four lists are set even when empty.
        jaxbLinkingRequirements.setGroupWithin(jaxbGroupWithinList);
        jaxbLinkingRequirements.setAfterObservation(jaxbAfterObservationList);
        jaxbLinkingRequirements.setOrientFrom(jaxbOrientFromList);
        jaxbLinkingRequirements.setSameOrient(jaxbSameOrientList);

        return jaxbLinkingRequirements;
    }

  /**
   * Adds each link to the container as it is read: group-within first, then after-observation,
   * orient-from and same-orient; nothing here removes links already present.
   */
  public static void convertToDm(JaxbLinkingRequirementsType source, JwstLinkContainer target) {
    if (source != null) {
      // On-hold-for links are only reported; none are created.
      if (!source.getOnHoldFor().isEmpty()) {
        MessageLogger.getInstance().writeWarning(null, "Deprecated On Hold For link found in the proposal file: it will be ignored");
      }
      for (JaxbGroupWithinRequirementType jaxbGroupWithin : source.getGroupWithin()) {
        GroupWithinLinkRequirement groupWithinLink = new GroupWithinLinkRequirement();
        convertToDm(jaxbGroupWithin, groupWithinLink);
        target.addLink(groupWithinLink);
      }
      for (JaxbAfterObsRequirementType jaxbAfterObs : source.getAfterObservation()) {
        AfterObservationLinkRequirement afterLink = new AfterObservationLinkRequirement();
        convertToDm(jaxbAfterObs, afterLink);
        target.addLink(afterLink);
      }
      for (JaxbOrientFromRequirementType jaxbOrientFrom : source.getOrientFrom()) {
        OrientFromLinkRequirement orientFromLink = new OrientFromLinkRequirement();
        convertToDm(jaxbOrientFrom, orientFromLink);
        target.addLink(orientFromLink);
      }
      for (JaxbSameOrientRequirementType sameOrient : source.getSameOrient()) {
        SameOrientLinkRequirement sameOrientLink = new SameOrientLinkRequirement();
        convertToDm(sameOrient, sameOrientLink);
        target.addLink(sameOrientLink);
      }
    }
  }

  /**
   * Observations are written by their toString text; a null list writes no observation elements.
   */
  public static JaxbGroupWithinRequirementType convertToJaxb(GroupWithinLinkRequirement source) {
    JaxbGroupWithinRequirementType target = new JaxbGroupWithinRequirementType();
    target.setTime(source.getIntervalAsString());
    target.setMode(source.getSequenceAsString());
    if (source.getObservations() != null) {
      List<String> observationsList = new ArrayList<>();
      for (JwstObservation so : source.getObservations()) {
        observationsList.add(so.toString());
      }
      target.setObservation(observationsList);
    }
    return target;
  }

  public static void convertToDm(JaxbGroupWithinRequirementType source, GroupWithinLinkRequirement target) {
    if (source != null) {
      String modeString = source.getMode();
      // A missing mode defaults to "Group".
      target.setSequenceFromString(modeString == null ? "Group" : modeString);
      target.setIntervalFromString(source.getTime());
      // Each observation is added from its id text, in file order.
      for (String obsString : source.getObservation()) {
        target.addObservationFromString(obsString);
      }
    }
  }

  /**
   * In the file the primary observation is the model's second observation and the after
   * observation is its first one; convertToDm maps them back the same way.
   */
  public static JaxbAfterObsRequirementType convertToJaxb(AfterObservationLinkRequirement source) {
    JaxbAfterObsRequirementType target = new JaxbAfterObsRequirementType();
    target.setMinInterval(source.getMinIntervalAsString());
    target.setMaxInterval(source.getMaxIntervalAsString());
    target.setPrimaryObs(source.getSecondObsAsString());
    target.setAfterObs(source.getFirstObsAsString());
    return target;
  }

  public static void convertToDm(JaxbAfterObsRequirementType source, AfterObservationLinkRequirement target) {
    if (source != null) {
      // Only fields present in the file are set; absent ones keep the new link's defaults.
      if (source.getMinInterval() != null) {
        target.setMinInterval(source.getMinInterval());
      }
      if (source.getMaxInterval() != null) {
        target.setMaxInterval(source.getMaxInterval());
      }
      if (source.getPrimaryObs() != null) {
        target.setSecondObs(source.getPrimaryObs());
      }
      if (source.getAfterObs() != null) {
        target.setFirstObs(source.getAfterObs());
      }
    }
  }

  /**
   * The oriented observation is written as the primary one and the reference observation as the
   * orient-from one.
   */
  public static JaxbOrientFromRequirementType convertToJaxb(OrientFromLinkRequirement source) {
    JaxbOrientFromRequirementType target = new JaxbOrientFromRequirementType();
    target.setMinAngle(source.getMinAngleAsString());
    target.setMaxAngle(source.getMaxAngleAsString());
    target.setMode(source.getMode());
    target.setPrimaryObs(source.getOrientedObsAsString());
    target.setOrientFromObs(source.getReferenceObsAsString());
    return target;
  }

  public static void convertToDm(JaxbOrientFromRequirementType source, OrientFromLinkRequirement target) {
    if (source != null) {
      if (source.getMinAngle() != null) {
        target.setMinAngle(source.getMinAngle());
      }
      if (source.getMaxAngle() != null) {
        target.setMaxAngle(source.getMaxAngle());
      }
      // The mode is set even when absent, so a null mode reaches setMode.
      target.setMode(source.getMode());
      if (source.getPrimaryObs() != null) {
        target.setOrientedObs(source.getPrimaryObs());
      }
      if (source.getOrientFromObs() != null) {
        target.setReferenceObs(source.getOrientFromObs());
      }
    }
  }

  /**
   * Observations are written by their toString text, in link order.
   */
  public static JaxbSameOrientRequirementType convertToJaxb(SameOrientLinkRequirement source) {
    JaxbSameOrientRequirementType target = new JaxbSameOrientRequirementType();
    target.setMode(source.getMode());
    List<String> listObservations = new ArrayList<>();
    for (JwstObservation obs : source.getObservations()) {
      listObservations.add(obs.toString());
    }
    target.setObservation(listObservations);
    return target;
  }

  public static void convertToDm(JaxbSameOrientRequirementType source, SameOrientLinkRequirement target) {
    if (source != null) {
      target.setMode(source.getMode());
      // The observations are resolved by the link from the id texts, in file order.
      target.setObservationsFromStrings(source.getObservation());
    }
  }

  public static JaxbSpecialRequirementsType convertToJaxb(JwstSpecialRequirementContainer source) {
    JaxbSpecialRequirementsType target = new JaxbSpecialRequirementsType();
    // One empty marker object is shared by every flag-only requirement; each flag is written as an
    // empty element.
    JaxbSimpleSRType emptyTypeInstance = new JaxbSimpleSRType();
    // Betweens and PA ranges are gathered as lists first; the loop below skips them.
    List<BetweenRequirement> betweens = source.getChildren(BetweenRequirement.class);
    if (!betweens.isEmpty()) {
      List<JaxbBetweenType> targetBetweens = new ArrayList<>();
      for (BetweenRequirement sourceBetween : betweens) {
        targetBetweens.add(convertToJaxb(sourceBetween));
      }
      target.setBetween(targetBetweens);
    }
    List<JwstPaRangeRequirement> paRanges = source.getChildren(JwstPaRangeRequirement.class);
    if (!paRanges.isEmpty()) {
      List<JaxbOrientRangeType> targetPaRanges = new ArrayList<>();
      for (JwstPaRangeRequirement sourcePaRange : paRanges) {
        targetPaRanges.add(convertToJaxb(sourcePaRange));
      }
      target.setOrientRange(targetPaRanges);
    }
    // Every other kind sets a single field, so if the container holds two requirements of one
    // kind, the later one overwrites the earlier one in the file.
    List<JwstSpecialRequirement> specialRequirements = source.getChildren(JwstSpecialRequirement.class);
    for (JwstSpecialRequirement sr : specialRequirements) {
      // instanceof dispatch: for classes that extend one another, the first matching branch wins.
      if (sr instanceof AfterRequirement) {
        target.setAfter(((AfterRequirement) sr).getValueAsString());
      } else if (sr instanceof BeforeRequirement) {
        target.setBefore(((BeforeRequirement) sr).getValueAsString());
      } else if (sr instanceof BetweenRequirement) {
        // Do nothing, because betweens have been converted previously
      } else if (sr instanceof PhaseRequirement) {
        JaxbSpecialRequirementsType.PeriodZeroPhase periodZeroPhase = convertToJaxb((PhaseRequirement)sr);
        target.setPeriodZeroPhase(periodZeroPhase);
      } else if (sr instanceof JwstPaRangeRequirement) {
        // Do nothing, because ranges have been converted previously
      } else if (sr instanceof PcsModeRequirement) {
        target.setPcsMode(((PcsModeRequirement) sr).getValueAsString());
      } else if (sr instanceof OffsetRequirement) {
        // Null offsets are left out of the element; convertToDm reads each text back as
        // arcseconds.
        OffsetRequirement osr = (OffsetRequirement) sr;
        JaxbSpecialRequirementsType.Offset jaxbOffset = new JaxbSpecialRequirementsType.Offset();
        if (osr.getX() != null) {
          jaxbOffset.setXvalue(osr.getXAsString());
        }
        if (osr.getY() != null) {
          jaxbOffset.setYvalue(osr.getYAsString());
        }
        target.setOffset(jaxbOffset);
      } else if (sr instanceof NonInterruptibleRequirement) {
        target.setNonInterruptible(emptyTypeInstance);
      } else if (sr instanceof NoParallelRequirement) {
        target.setNoParallel(emptyTypeInstance);
      } else if (sr instanceof ParallelRequirement) {
        // The parallel settings are written as text.
        ParallelRequirement psr = (ParallelRequirement) sr;
        JaxbSpecialRequirementsType.Parallel jaxbParallel = new JaxbSpecialRequirementsType.Parallel();
        jaxbParallel.setMinIterations(psr.getMinIterationsAsString());
        jaxbParallel.setMaxIterations(psr.getMaxIterationsAsString());
        jaxbParallel.setMinSeparation(psr.getMinSeparationAsString());
        target.setParallel(jaxbParallel);
      } else if (sr instanceof RealtimeRequirement) {
        target.setRealtime(emptyTypeInstance);
      } else if (sr instanceof OnHoldRequirement) {
        target.setOnHold(((OnHoldRequirement) sr).getValueAsString());
      } else if (sr instanceof SequenceVisitsRequirement) {
        target.setSequenceVisits(emptyTypeInstance);
      } else if (sr instanceof WavefrontSensingRequirement) {
        target.setWavefrontSensing(emptyTypeInstance);
      } else if (sr instanceof GuideStarIdRequirement) {
        // The guider is written only when set; convertToDm then chooses the constructor by whether
        // a guider is present.
        GuideStarIdRequirement gsir = (GuideStarIdRequirement) sr;
        JaxbGuideStarIDType jaxbGuideStar = new JaxbGuideStarIDType();
        jaxbGuideStar.setGuideStar(gsir.getGuideStarAsString());
        if (gsir.getGuider() != null) {
          jaxbGuideStar.setGuider(gsir.getGuiderAsString());
        }
        target.setGuideStarID(jaxbGuideStar);
      } else if (sr instanceof TargetOfOpportunityRequirement) {
        // Only the minimum response time is written.
        target.setTargetOfOpportunity(((TargetOfOpportunityRequirement) sr).getMinimumResponseTimeAsString());
      } else if (sr instanceof BackgroundNoiseRequirement) {
        target.setBackgroundNoise(((BackgroundNoiseRequirement) sr).getValueAsString());
      } else if (sr instanceof GroupVisitsWithinRequirement) {
        target.setGroupVisitsWithin(((GroupVisitsWithinRequirement) sr).getIntervalAsString());
      } else if (sr instanceof SamePAVisitsRequirement) {
        target.setSamePAVisits(emptyTypeInstance);
      } else if (sr instanceof SpecialCommandingRequirement) {
        target.setSpecialCommanding(((SpecialCommandingRequirement) sr).getValueAsString());
      } else if (sr instanceof DmsPriorityRequirement) {
        target.setDmsPriority(((DmsPriorityRequirement) sr).getValueAsString());
      } else if (sr instanceof RequiredObservationRequirement) {
        target.setRequired(emptyTypeInstance);
      } else if (sr instanceof NoParallelAttachmentsRequirement) {
        // Do nothing: it is implicit, activated again from the observation's template when the file is read
      } else {
        // Reached only for a kind not listed above; with assertions off it is left out of the file
        // without a message.
        assert false : "Add implementation to JwstProposalFile.convertToJaxb(JwstSpecialRequirementContainer) for " + sr.getClass();
      }
    }
    return target;
  }

  /**
   * Each field present adds one new requirement; nothing is removed from the container first.
   */
  public static void convertToDm(JaxbSpecialRequirementsType source, JwstSpecialRequirementContainer target) {
    if (source != null) {
      if (source.getAfter() != null) {
        target.addRequirement(new AfterRequirement(source.getAfter()));
      }
      if (source.getBefore() != null) {
        target.addRequirement(new BeforeRequirement(source.getBefore()));
      }
      if (source.getBetween() != null) {
        for (JaxbBetweenType jaxbBetween : source.getBetween()) {
          BetweenRequirement between = new BetweenRequirement();
          convertToDm(jaxbBetween, between);
          // Betweens are filled before they are added, through add(..., true), while the PA ranges
          // below are added before they are filled.
          target.add(between, true);
        }
      }
      if (source.getPeriodZeroPhase() != null){
    	    PhaseRequirement phaseRequirement = new PhaseRequirement();
    	    // The phase values are copied into the new requirement before it joins the container.
    	    convertToDm(source.getPeriodZeroPhase(), phaseRequirement);
    	    target.addRequirement(phaseRequirement);
      }
      if (source.getOrientRange() != null) {
        for (JaxbOrientRangeType jaxbPaRange : source.getOrientRange()) {
          JwstPaRangeRequirement paRange = new JwstPaRangeRequirement();
          target.add(paRange, true);
          // The range is filled after joining the container, following the mode rules of
          // convertToDm(JaxbOrientRangeType, ...).
          convertToDm(jaxbPaRange, paRange);
        }
      }
      if (source.getPcsMode() != null) {
        PcsModeRequirement pcsModeRequirement = new PcsModeRequirement();
        // The PCS mode value is parsed from its text by the requirement.
        pcsModeRequirement.setValueFromString(source.getPcsMode());
        target.addRequirement(pcsModeRequirement);
      }
      if (source.getOffset() != null) {
        String xval = source.getOffset().getXvalue();
        String yval = source.getOffset().getYvalue();
        Angle xAngle = null;
        Angle yAngle = null;
        // Example: an x value of "1.5" gives an angle of 1.5 arcseconds; Double.valueOf throws
        // NumberFormatException on text that is not a number, which aborts the load.
        if (xval != null) {
          xAngle = new Angle(Double.valueOf(xval), AngleUnits.ARCSECS);
        }
        if (yval != null) {
          yAngle = new Angle(Double.valueOf(yval), AngleUnits.ARCSECS);
        }
        // Either angle may be null when its value is absent.
        target.addRequirement(new OffsetRequirement(xAngle, yAngle));
      }
      if (source.getNonInterruptible() != null) {
        target.addRequirement(new NonInterruptibleRequirement());
      }
      if (source.getNoParallel() != null) {
        target.addRequirement(new NoParallelRequirement());
      }
      if (source.getParallel() != null) {
        JaxbSpecialRequirementsType.Parallel parallel = source.getParallel();
        // The fourth constructor argument is false for every parallel requirement read from a
        // file.
        target.addRequirement(new ParallelRequirement(parallel.getMinIterations(), parallel.getMaxIterations(), parallel.getMinSeparation(), false));
      }
      if (source.getRealtime() != null) {
        target.addRequirement(new RealtimeRequirement());
      }
      if (source.getOnHold() != null) {
        target.addRequirement(new OnHoldRequirement(source.getOnHold()));
      }
      if (source.getSequenceVisits() != null) {
        target.addRequirement(new SequenceVisitsRequirement());
      }
      if (source.getSamePAVisits() != null) {
        target.addRequirement(new SamePAVisitsRequirement());
      }
      if (source.getWavefrontSensing() != null) {
        target.addRequirement(new WavefrontSensingRequirement());
      }
      if (source.getRequired() != null) {
        target.addRequirement(new RequiredObservationRequirement());
      }
      if (source.getGuideStarID() != null) {
        String guider = source.getGuideStarID().getGuider();
        String guideStar = source.getGuideStarID().getGuideStar();
    	  // The guider is optional; without it the one-argument constructor is used.
    	  if (guider == null) {
    		  target.addRequirement(new GuideStarIdRequirement(guideStar));
    	  } else { 
    		  target.addRequirement(new GuideStarIdRequirement(guideStar, guider));
    	  }
      }
      if (source.getTargetOfOpportunity() != null) {
        // The file keeps one time: the minimum response time.
        TargetOfOpportunityRequirement too = new TargetOfOpportunityRequirement();
        // The time is parsed from text by the requirement.
        too.setMinimumResponseTimeFromString(source.getTargetOfOpportunity());
        target.addRequirement(too);
      }
      if (source.getBackgroundNoise() != null) {
        target.addRequirement(new BackgroundNoiseRequirement(source.getBackgroundNoise()));
      }
      if (source.getGroupVisitsWithin() != null) {
        target.addRequirement(new GroupVisitsWithinRequirement(source.getGroupVisitsWithin()));
      }
      if (source.getSpecialCommanding() != null) {
        target.addRequirement(new SpecialCommandingRequirement(source.getSpecialCommanding()));
      }
      if (source.getDmsPriority() != null) {
        target.addRequirement(new DmsPriorityRequirement(source.getDmsPriority()));
      }
    }
  }

  /**
   * All four values are written as text, whatever they hold.
   */
  public static JaxbSpecialRequirementsType.PeriodZeroPhase convertToJaxb(PhaseRequirement source) {
	JaxbSpecialRequirementsType.PeriodZeroPhase target = new JaxbSpecialRequirementsType.PeriodZeroPhase();
    target.setPeriod(source.getPeriodAsString());
    target.setPhaseStart(source.getPhaseStartAsString());
    target.setPhaseEnd(source.getPhaseEndAsString());
    target.setZeroPhase(source.getZeroPhaseAsString());
    return target;
  }

  public static void convertToDm(JaxbSpecialRequirementsType.PeriodZeroPhase source, PhaseRequirement target) {
	    // source must not be null; the caller checks this before creating the requirement.
	    target.setPeriod(source.getPeriod());
	    target.setPhaseStart(source.getPhaseStart());
	    target.setPhaseEnd(source.getPhaseEnd());
	    target.setZeroPhase(source.getZeroPhase());
  }
  
  public static JaxbMosaicParametersType convertToJaxb(JwstMosaic mosaic) {
    // An observation whose template has no mosaic has none to write.
    if (mosaic == null) {
      return null;
    }
    JaxbMosaicParametersType target = new JaxbMosaicParametersType();
    // Each mosaic value goes through its serialization text form, and convertToDm reads it back
    // through the matching setter.
    target.setRows(mosaic.getRowsAsSerializationString());
    target.setColumns(mosaic.getColsAsSerializationString());
    target.setRowOverlapPercent(mosaic.getRowOverlapAsSerializationString());
    target.setColumnOverlapPercent(mosaic.getColOverlapAsSerializationString());
    target.setSkewDegreesX(mosaic.getSkewXAsSerializationString());
    target.setSkewDegreesY(mosaic.getSkewYAsSerializationString());
    return target;
}

   /**
    * Each child window is converted by exact class; the raw List cast lets the child list be
    * iterated as ObservingWindowSpec. The MOSS start, end and show-windows values follow as text.
    */
   public static JaxbObservingWindowsContainerType convertToJaxb(final JwstObservingWindowsContainer owCollection) {
      JaxbObservingWindowsContainerType owContainerJaxb = new JaxbObservingWindowsContainerType();
      for (ObservingWindowSpec window : (List<ObservingWindowSpec>) (List) owCollection.getChildren(ObservingWindowSpec.class)) {
         owContainerJaxb.getObservingWindowSpec().add(convertObservingWindowToJaxb(window));
      }
      owContainerJaxb.setMOSSStartDate(owCollection.getMossPlanningStart().getValueAsString());
      owContainerJaxb.setMOSSEndDate(owCollection.getMossPlanningEnd().getValueAsString());
      owContainerJaxb.setMOSSShowWindows(owCollection.getMossShowWindows().getValueAsString());
      return owContainerJaxb;
   }

   public static void convertToDm(final JaxbMosaicParametersType jaxb, final JwstMosaic dm) {
      // Reads back the six serialization strings written by convertToJaxb(JwstMosaic).
      dm.setRowsFromSerializationString(jaxb.getRows());
      dm.setColsFromSerializationString(jaxb.getColumns());
      dm.setRowOverlapFromSerializationString(jaxb.getRowOverlapPercent());
      dm.setColOverlapFromSerializationString(jaxb.getColumnOverlapPercent());
      dm.setSkewXFromSerializationString(jaxb.getSkewDegreesX());
      dm.setSkewYFromSerializationString(jaxb.getSkewDegreesY());
   }

   public static void convertToDm(final JaxbObservingWindowsContainerType jaxb, final JwstObservingWindowsContainer dm) {
      // Runs before any window is added, so a default window saved in the file comes back only
      // from the file.
      dm.clearDefaultWindows();
      for (JaxbObservingWindowSpecType window : (List<JaxbObservingWindowSpecType>) (List) jaxb.getObservingWindowSpec()) {
         // Each window is built by convertObservingWindowToDm and added in file order.
         dm.addWindow(convertObservingWindowToDm(window));
      }
      // The MOSS fields are set from their text after the windows are in place.
      dm.getMossPlanningStart().setValueFromString(jaxb.getMOSSStartDate());
      dm.getMossPlanningEnd().setValueFromString(jaxb.getMOSSEndDate());
      dm.getMossShowWindows().setValueFromString(jaxb.getMOSSShowWindows());
      }



   /**
    * Exact class dispatch: the plain and default variants of one kind are separate classes, and
    * each needs its own branch. An unknown class throws and aborts the save.
    */
   private static JaxbObservingWindowSpecType convertObservingWindowToJaxb(final ObservingWindowSpec window) {
      if (window.getClass() == JwstEclipseWindow.class) {
         return convertToJaxb((JwstEclipseWindow) window);
      } else if (window.getClass() == JwstAngularDiameterWindow.class) {
         return convertToJaxb((JwstAngularDiameterWindow) window);
      } else if (window.getClass() == JwstDefaultAngularSeparationWindow.class) {
         return convertToJaxb((JwstDefaultAngularSeparationWindow) window);
      } else if (window.getClass() == JwstAngularSeparationWindow.class) {
         return convertToJaxb((JwstAngularSeparationWindow) window);
      } else if (window.getClass() == JwstAngularVelocityWindow.class) {
         return convertToJaxb((JwstAngularVelocityWindow) window);
      } else if (window.getClass() == JwstDefaultAngularVelocityWindow.class) {
         return convertToJaxb((JwstDefaultAngularVelocityWindow) window);
      } else if (window.getClass() == JwstDefaultEclipseWindow.class) {
         return convertToJaxb((JwstDefaultEclipseWindow) window);
      } else if (window.getClass() == JwstRadialVelocityWindow.class) {
         return convertToJaxb((JwstRadialVelocityWindow) window);
      } else if (window.getClass() == JwstRangeWindow.class) {
         return convertToJaxb((JwstRangeWindow) window);
      } else if (window.getClass() == JwstDefaultOccultationWindow.class) {
         return convertToJaxb((JwstDefaultOccultationWindow) window);
      } else if (window.getClass() == JwstOccultationWindow.class) {
         return convertToJaxb((JwstOccultationWindow) window);
      } else if (window.getClass() == JwstOrbitalLongitudeWindow.class) {
         return convertToJaxb((JwstOrbitalLongitudeWindow) window);
      } else if (window.getClass() == JwstCentralMeridianLongitudeWindow.class) {
         return convertToJaxb((JwstCentralMeridianLongitudeWindow) window);
      } else if (window.getClass() == JwstSolarPhaseWindow.class) {
         return convertToJaxb((JwstSolarPhaseWindow) window);
      } else if (window.getClass() == JwstTransitWindow.class) {
         return convertToJaxb((JwstTransitWindow) window);
      } else {
         throw new UnsupportedOperationException("Observing Window " + window.getClass() + " can not be converted to Jaxb");
      }
   }

   private static ObservingWindowSpec convertObservingWindowToDm(final JaxbObservingWindowSpecType owJaxb) {
      // Each JAXB class creates its model counterpart and fills it; an unknown class throws and
      // aborts the load.
      if (owJaxb.getClass() == JaxbEclipseWindow.class) {
         JwstEclipseWindow owDm = new JwstEclipseWindow();
         convertToDm((JaxbEclipseWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultAngularSeparationWindow.class) {
         JwstDefaultAngularSeparationWindow owDm = new JwstDefaultAngularSeparationWindow();
         convertToDm((JaxbDefaultAngularSeparationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultOccultationWindow.class) {
         JwstDefaultOccultationWindow owDm = new JwstDefaultOccultationWindow();
         convertToDm((JaxbDefaultOccultationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularSeparationWindow.class) {
         JwstAngularSeparationWindow owDm = new JwstAngularSeparationWindow();
         convertToDm((JaxbAngularSeparationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularVelocityWindow.class) {
         JwstAngularVelocityWindow owDm = new JwstAngularVelocityWindow();
         convertToDm((JaxbAngularVelocityWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultAngularVelocityWindow.class) {
         // The default types are read with the fields of their plain parent type.
         JwstDefaultAngularVelocityWindow owDm = new JwstDefaultAngularVelocityWindow();
         // The cast to the plain angular velocity type selects the plain reader for the default
         // window.
         convertToDm((JaxbAngularVelocityWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbDefaultEclipseWindow.class) {
         JwstDefaultEclipseWindow owDm = new JwstDefaultEclipseWindow();
         // The default eclipse window is filled through the plain eclipse reader.
         convertToDm((JaxbEclipseWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbAngularDiameterWindow.class) {
         JwstAngularDiameterWindow owDm = new JwstAngularDiameterWindow();
         convertToDm((JaxbAngularDiameterWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbRadialVelocityWindow.class) {
         JwstRadialVelocityWindow owDm = new JwstRadialVelocityWindow();
         convertToDm((JaxbRadialVelocityWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbRangeWindow.class) {
         JwstRangeWindow owDm = new JwstRangeWindow();
         convertToDm((JaxbRangeWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbOccultationWindow.class) {
         JwstOccultationWindow owDm = new JwstOccultationWindow();
         convertToDm((JaxbOccultationWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbOrbitalLongitudeWindow.class) {
         JwstOrbitalLongitudeWindow owDm = new JwstOrbitalLongitudeWindow();
         convertToDm((JaxbOrbitalLongitudeWindow) owJaxb, owDm);
         return owDm;
      } else if (owJaxb.getClass() == JaxbCentralMeridianLongitudeWindow.class) {
         JwstCentralMeridianLongitudeWindow owDm = new JwstCentralMeridianLongitudeWindow();
         convertToDm((JaxbCentralMeridianLongitudeWindow) owJaxb, owDm);
         return owDm;
         } else if (owJaxb.getClass() == JaxbSolarPhaseWindow.class) {
            JwstSolarPhaseWindow owDm = new JwstSolarPhaseWindow();
            convertToDm((JaxbSolarPhaseWindow) owJaxb, owDm);
            return owDm;
         } else if (owJaxb.getClass() == JaxbTransitWindow.class) {
            JwstTransitWindow owDm = new JwstTransitWindow();
            convertToDm((JaxbTransitWindow) owJaxb, owDm);
            return owDm;
      } else {
         throw new UnsupportedOperationException("Observing Window " + owJaxb.getClass() + " can not be converted to Jaxb");
      }
   }

   public static JaxbAngularDiameterWindow convertToJaxb(final JwstAngularDiameterWindow owDm) {
      // The angular diameter window carries a single object and no observer.
      JaxbAngularDiameterWindow owJaxb = new JaxbAngularDiameterWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setAngle(owDm.getAngleAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      return owJaxb;
   }

   public static JaxbEclipseWindow convertToJaxb(final JwstEclipseWindow owDm) {
      JaxbEclipseWindow owJaxb = new JaxbEclipseWindow();
      // Default eclipse windows go through the same shared convert, so both variants write the
      // same four fields.
      convert(owDm, owJaxb);
      return owJaxb;
   }

   public static JaxbDefaultEclipseWindow convertToJaxb(final JwstDefaultEclipseWindow owDm) {
      JaxbDefaultEclipseWindow owJaxb = new JaxbDefaultEclipseWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Shared by the plain and default eclipse writers.
    */
   private static void convert(final JwstEclipseWindow owDm, final JaxbEclipseWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setEclipseType(owDm.getEclipseTypeAsString());
   }

   public static JaxbDefaultAngularSeparationWindow convertToJaxb(final JwstDefaultAngularSeparationWindow owDm) {
      JaxbDefaultAngularSeparationWindow owJaxb = new JaxbDefaultAngularSeparationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Shared by the plain and default angular separation writers; six fields, with the angle last.
    */
   private static void convert(final JwstAngularSeparationWindow owDm, final JaxbAngularSeparationWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle(owDm.getAngleAsString());

   }

   /**
    * Shared by the plain and default occultation writers; four fields.
    */
   private static void convert(final JwstOccultationWindow owDm, final JaxbOccultationWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
   }

   public static JaxbDefaultOccultationWindow convertToJaxb(final JwstDefaultOccultationWindow owDm) {
      JaxbDefaultOccultationWindow owJaxb = new JaxbDefaultOccultationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   public static JaxbAngularSeparationWindow convertToJaxb(final JwstAngularSeparationWindow owDm) {
      JaxbAngularSeparationWindow owJaxb = new JaxbAngularSeparationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   public static JaxbAngularVelocityWindow convertToJaxb(final JwstAngularVelocityWindow owDm) {
      JaxbAngularVelocityWindow owJaxb = new JaxbAngularVelocityWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   public static JaxbDefaultAngularVelocityWindow convertToJaxb(final JwstDefaultAngularVelocityWindow owDm) {
      JaxbDefaultAngularVelocityWindow owJaxb = new JaxbDefaultAngularVelocityWindow();
      // The default variant fills its own JAXB class but through the same field list as the plain
      // one.
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Shared by the plain and default angular velocity writers.
    */
   private static void convert(final JwstAngularVelocityWindow owDm, final JaxbAngularVelocityWindow owJaxb) {
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setVelocity(owDm.getVelocityAsString());
   }

   /**
    * Unlike angular velocity, no observer is written, and the reader below reads none.
    */
   public static JaxbRadialVelocityWindow convertToJaxb(final JwstRadialVelocityWindow owDm) {
      JaxbRadialVelocityWindow owJaxb = new JaxbRadialVelocityWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setVelocity(owDm.getVelocityAsString());
      return owJaxb;
   }

   /**
    * Distance takes the place of velocity, and there is no observer.
    */
   public static JaxbRangeWindow convertToJaxb(final JwstRangeWindow owDm) {
      JaxbRangeWindow owJaxb = new JaxbRangeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setCondition(owDm.getConditionAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setDistance(owDm.getDistanceAsString());
      return owJaxb;
   }

   public static JaxbOccultationWindow convertToJaxb(final JwstOccultationWindow owDm) {
      JaxbOccultationWindow owJaxb = new JaxbOccultationWindow();
      convert(owDm, owJaxb);
      return owJaxb;
   }

   /**
    * Single object with two angles; the central meridian and solar phase writers set the same five
    * fields.
    */
   public static JaxbOrbitalLongitudeWindow convertToJaxb(final JwstOrbitalLongitudeWindow owDm) {
      JaxbOrbitalLongitudeWindow owJaxb = new JaxbOrbitalLongitudeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   public static JaxbCentralMeridianLongitudeWindow convertToJaxb(final JwstCentralMeridianLongitudeWindow owDm) {
      JaxbCentralMeridianLongitudeWindow owJaxb = new JaxbCentralMeridianLongitudeWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   public static JaxbSolarPhaseWindow convertToJaxb(final JwstSolarPhaseWindow owDm) {
      JaxbSolarPhaseWindow owJaxb = new JaxbSolarPhaseWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject(owDm.getObjectAsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      owJaxb.setAngle1(owDm.getAngle1AsString());
      owJaxb.setAngle2(owDm.getAngle2AsString());
      return owJaxb;
   }

   /**
    * The same four fields as the occultation writer.
    */
   public static JaxbTransitWindow convertToJaxb(final JwstTransitWindow owDm) {
      JaxbTransitWindow owJaxb = new JaxbTransitWindow();
      owJaxb.setWithin(owDm.getWithinAsString());
      owJaxb.setObject1(owDm.getObject1AsString());
      owJaxb.setObject2(owDm.getObject2AsString());
      owJaxb.setObserver(owDm.getObserverAsString());
      return owJaxb;
   }

   public static void convertToDm(final JaxbAngularDiameterWindow ownJaxb, final JwstAngularDiameterWindow owDm) {
      // Mirror of the angular diameter writer: within, angle, condition and the single object.
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setAngleFromString(ownJaxb.getAngle());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
   }

   /**
    * Also serves default eclipse windows, which convertObservingWindowToDm passes in as the plain
    * type.
    */
   public static void convertToDm(final JaxbEclipseWindow ownJaxb, final JwstEclipseWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setEclipseTypeFromString(ownJaxb.getEclipseType());
   }

   public static void convertToDm(final JaxbAngularSeparationWindow ownJaxb, final JwstAngularSeparationWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngleFromString(ownJaxb.getAngle());
   }

   /**
    * Also serves default angular velocity windows through the same upcast.
    */
   public static void convertToDm(final JaxbAngularVelocityWindow ownJaxb, final JwstAngularVelocityWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setVelocityFromString(ownJaxb.getVelocity());
   }

   /**
    * No observer is read, matching the writer.
    */
   public static void convertToDm(final JaxbRadialVelocityWindow ownJaxb, final JwstRadialVelocityWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setVelocityFromString(ownJaxb.getVelocity());
   }

   /**
    * Reads distance, matching the range writer.
    */
   public static void convertToDm(final JaxbRangeWindow ownJaxb, final JwstRangeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setConditionFromString(ownJaxb.getCondition());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setDistanceFromString(ownJaxb.getDistance());
   }

   public static void convertToDm(final JaxbOccultationWindow ownJaxb, final JwstOccultationWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
   }

   /**
    * The orbital longitude, solar phase and central meridian readers each read the same five
    * fields.
    */
   public static void convertToDm(final JaxbOrbitalLongitudeWindow ownJaxb, final JwstOrbitalLongitudeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
   }

   public static void convertToDm(final JaxbSolarPhaseWindow ownJaxb, final JwstSolarPhaseWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
	}

   public static void convertToDm(final JaxbCentralMeridianLongitudeWindow ownJaxb, final JwstCentralMeridianLongitudeWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObjectFromString(ownJaxb.getObject());
      owDm.setObserverFromString(ownJaxb.getObserver());
      owDm.setAngle1FromString(ownJaxb.getAngle1());
      owDm.setAngle2FromString(ownJaxb.getAngle2());
   }

   /**
    * Reads the same four fields as the occultation reader.
    */
   public static void convertToDm(final JaxbTransitWindow ownJaxb, final JwstTransitWindow owDm) {
      owDm.setWithinFromString(ownJaxb.getWithin());
      owDm.setObject1FromString(ownJaxb.getObject1());
      owDm.setObject2FromString(ownJaxb.getObject2());
      owDm.setObserverFromString(ownJaxb.getObserver());
	}

	/**
	 * One JAXB entry per data point, in list order: the time and the three orientation angles by
	 * value, the three noise levels as they are.
	 */
	public static List<JaxbBackgroundNoiseType> convertBackgroundNoiseToJaxb(List<PCGBackgroundNoiseData> bgList) {
		List<JaxbBackgroundNoiseType> jaxbList = new ArrayList<JaxbBackgroundNoiseType>();
		for (PCGBackgroundNoiseData pcgBg : bgList) {
			JaxbBackgroundNoiseType jaxbBgType = new JaxbBackgroundNoiseType();
			jaxbBgType.setTime(pcgBg.getTimePoint().getValue());
			jaxbBgType.setMinOrientAngle(pcgBg.getMinAngle().getValue());
			jaxbBgType.setNormalOrientAngle(pcgBg.getNormalAngle().getValue());
			jaxbBgType.setMaxOrientAngle(pcgBg.getMaxAngle().getValue());
			jaxbBgType.setMinNoise(pcgBg.getMinValue());
			jaxbBgType.setNormalNoise(pcgBg.getNormalValue());
			jaxbBgType.setMaxNoise(pcgBg.getMaxValue());
			jaxbList.add(jaxbBgType);
		}
		return jaxbList;
	}

	/**
	 * Clones by creating a fresh instance of the source's exact class through its public
	 * no-argument constructor and copying into it with copyObject. Any failure, such as a missing
	 * constructor or converter, is printed, and null or an empty or partly filled clone is
	 * returned.
	 */
	public static final class JpfCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {

		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement source) {
			Class<?> theClass = source.getClass();
			TinaDocumentElement clone = null;
			try {
				clone = (TinaDocumentElement) theClass.newInstance();
				JwstProposalFile.copyObject(source, clone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clone;
		}
	}

	/**
	 * Clones the whole proposal by a JAXB round trip with DEFAULT_META_DATA_PROVIDER, so a
	 * metadata set for the current session is added to the list the source's getMetadata returns,
	 * and the clone receives the full history including it.
	 */
	public static final class JpfProposalCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {
		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement source) {
			// Registered for the proposal class only; any other element is refused.
			if (!(source instanceof JwstProposalSpecification)) {
				throw new UnsupportedOperationException("Wrong adapter. This one works on JwstProposalSpecification only.");
			}

			// A fresh proposal receives the copy, so convertToDm fills empty sections.
			JwstProposalSpecification rslt = new JwstProposalSpecification();
			JwstProposalSpecification proposal = (JwstProposalSpecification) source;
			// Clone by a round trip through the JAXB representation
			convertToDm(convertToJaxb(proposal, DEFAULT_META_DATA_PROVIDER), rslt);
			return rslt;
		}
	}

	/**
	 * Supplies the metadata for one save; convertToJaxb calls it once per conversion, after the
	 * proposal's existing metadata, and the history leaves out empty sets.
	 */
	public interface MetaDataProvider {
		public Properties createMetaData(JwstProposalSpecification jwstProposalSpec);
	}

	/**
	 * Lets convertLevelToJaxb hand its result to the chosen level slot of one target without
	 * knowing which slot it is.
	 */
	private static abstract class LevelSetter {
		final JaxbSolarSystemTargetType fTarget;

		LevelSetter(JaxbSolarSystemTargetType target) {
			fTarget = target;
		}

		abstract void setLevel(JaxbSolarSystemTargetLevelType level);
	}

	/**
	 * Default windows are read with the plain type's fields; the casts select the plain overload
	 * and keep this method from calling itself.
	 */
	public static void convertToDm(JaxbDefaultOccultationWindow source, JwstDefaultOccultationWindow destination) {
		convertToDm((JaxbOccultationWindow) source, (JwstOccultationWindow) destination);
	}

	public static void convertToDm(JaxbDefaultAngularSeparationWindow source, JwstDefaultAngularSeparationWindow destination) {
		convertToDm((JaxbAngularSeparationWindow) source, (JwstAngularSeparationWindow) destination);
	}

	/**
	 * Visits without background data are skipped, so their numbers do not appear in the file.
	 */
	public static List<JaxbVisitType> convertVisitsToJaxb(JwstObservation jwstObs) {
		List<JaxbVisitType> ret = new ArrayList<JaxbVisitType>();
		for (JwstVisit visit : jwstObs.getVisits()) {
			if (visit.getBackgroundNoiseData() != null) {
				JaxbVisitType jaxbVisit = new JaxbVisitType();
				jaxbVisit.setNumber(visit.getNumber());
				jaxbVisit.setBackgroundNoise(convertBackgroundNoiseToJaxb(visit.getBackgroundNoiseData()));
				ret.add(jaxbVisit);
			}
		}
		return ret;
	}

	/**
	 * Attaches each visit's data by visit number; the visits themselves are not created here.
	 */
	public static void convertToDm(List<JaxbVisitType> jaxbVisits, JwstObservation jwstObs) {
		for (JaxbVisitType jaxbVisit : jaxbVisits) {
			jwstObs.putBackgroundData(jaxbVisit.getNumber(), convertToDm(jaxbVisit.getBackgroundNoise()));
		}
	}

	/**
	 * Rebuilds each data point: a time holder, three angle holders and three noise levels, in list
	 * order.
	 */
	public static List<PCGBackgroundNoiseData> convertToDm(List<JaxbBackgroundNoiseType> jaxbBgList) {
		List<PCGBackgroundNoiseData> ret = new ArrayList<PCGBackgroundNoiseData>();
		for (JaxbBackgroundNoiseType jaxbBg : jaxbBgList) {
			PCGBackgroundNoiseData pcgBgNoise = new PCGBackgroundNoiseData();
			PCGTime timePoint = new PCGTime();
			timePoint.setValue(jaxbBg.getTime());
			pcgBgNoise.setTimePoint(timePoint);
			PCGAngle minAngle = new PCGAngle();
			minAngle.setValue(jaxbBg.getMinOrientAngle());
			pcgBgNoise.setMinAngle(minAngle);
			PCGAngle normAngle = new PCGAngle();
			normAngle.setValue(jaxbBg.getNormalOrientAngle());
			pcgBgNoise.setNormalAngle(normAngle);
			PCGAngle maxAngle = new PCGAngle();
			maxAngle.setValue(jaxbBg.getMaxOrientAngle());
			pcgBgNoise.setMaxAngle(maxAngle);
			pcgBgNoise.setMinValue(jaxbBg.getMinNoise());
			pcgBgNoise.setNormalValue(jaxbBg.getNormalNoise());
			pcgBgNoise.setMaxValue(jaxbBg.getMaxNoise());
			ret.add(pcgBgNoise);
		}
		return ret;
	}

	/**
	 * Recurses: attributes become name and value entries, and each child becomes a nested element
	 * named by its key; the top-level element carries no name.
	 */
	public static JaxbToolDataType convertToJaxb(ToolData data) {
		final JaxbToolDataType jtool = new JaxbToolDataType();
		for (String attrKey : data.getAttributeKeySet()) {
			JaxbToolValueType value = new JaxbToolValueType();
			value.setName(attrKey);
			value.setValue(data.getAttribute(attrKey, null));
			jtool.getToolValue().add(value);
		}
		for (String childKey : data.getChildKeySet()) {
			// The child's name is set after its own conversion, which never names the element it
			// returns.
			final JaxbToolDataType child = convertToJaxb(data.getChild(childKey));
			child.setName(childKey);
			jtool.getToolData().add(child);
		}
		return jtool;
	}

	/**
	 * Reads children before the element's own values. A child with both a name and a value becomes
	 * an attribute; a child with values or children of its own also becomes a nested ToolData
	 * under its name, so one child can produce both.
	 */
	public static void convertToDm(JaxbToolDataType jData, ToolData data) {
		if (jData != null) {
			for (JaxbToolDataType jChild : jData.getToolData()) {
				// convertToJaxb(ToolData) never sets a value on an element, so this branch only
				// takes effect for files that carry one.
				if (jChild.getName() != null && jChild.getValue() != null) {
					data.putAttribute(jChild.getName(), jChild.getValue());
				}
				// A child with neither values nor children is dropped, so an empty child written
				// by convertToJaxb(ToolData) does not come back on load.
				if (!jChild.getToolValue().isEmpty() || !jChild.getToolData().isEmpty()) {
					ToolData child = new ToolData();
					convertToDm(jChild, child);
					data.addChild(jChild.getName(), child);
				}
			}
			for (JaxbToolValueType value : jData.getToolValue()) {
				// The element's own values become attributes of data, after all of its children
				// have been read.
				data.putAttribute(value.getName(), value.getValue());
			}
		}
	}
}

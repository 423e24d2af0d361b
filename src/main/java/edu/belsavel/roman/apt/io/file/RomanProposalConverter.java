/*
 * Converts a Roman proposal both ways between its in-memory model and the JAXB objects used for
 * file serialization. convertToJaxb builds a JaxbRomanProgram tree from a
 * RomanProposalSpecification and leaves out inactive top-level folders. convertToDm walks a loaded
 * JaxbRomanProgram and adds its contents into the folders of an existing specification.
 * Requirements, links, tool data, cycles and history each have a writer and a reader that use the
 * same field pairing, with a few string rewrites on the read side. The nested cloners copy a model
 * element by writing it to JAXB and reading it back, and registerAdapters installs most of them
 * with the adapter factory. Reading cycle data also replaces the static cycle cache held by
 * RomanProposalCycleDates.
 */
package edu.belsavel.roman.apt.io.file;

import static edu.belsavel.roman.apt.model.RomanProposalCycleDates.ROMAN_CYCLE_DATE_FORMATTER;

import com.google.common.base.Strings;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.roman.apt.jaxb.JaxbActivities;
import edu.belsavel.roman.apt.jaxb.JaxbBetweenType;
import edu.belsavel.roman.apt.jaxb.JaxbCalibrationType;
import edu.belsavel.roman.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.roman.apt.jaxb.JaxbCycleMap;
import edu.belsavel.roman.apt.jaxb.JaxbCycleType;
import edu.belsavel.roman.apt.jaxb.JaxbEngineeringModeRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbEquatorialCoordinates;
import edu.belsavel.roman.apt.jaxb.JaxbExecutionPlan;
import edu.belsavel.roman.apt.jaxb.JaxbExecutionPlans;
import edu.belsavel.roman.apt.jaxb.JaxbFiducialPointOverride;
import edu.belsavel.roman.apt.jaxb.JaxbFixedTarget;
import edu.belsavel.roman.apt.jaxb.JaxbHistoryEntry;
import edu.belsavel.roman.apt.jaxb.JaxbInvestigatorAddress;
import edu.belsavel.roman.apt.jaxb.JaxbLinkRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbLinkSurveyStepRole;
import edu.belsavel.roman.apt.jaxb.JaxbLinkType;
import edu.belsavel.roman.apt.jaxb.JaxbLinkedSurveyStep;
import edu.belsavel.roman.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicOffset;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicPattern;
import edu.belsavel.roman.apt.jaxb.JaxbMosaicPatterns;
import edu.belsavel.roman.apt.jaxb.JaxbObservation;
import edu.belsavel.roman.apt.jaxb.JaxbOnHoldRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.roman.apt.jaxb.JaxbPassPlan;
import edu.belsavel.roman.apt.jaxb.JaxbPassPlans;
import edu.belsavel.roman.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.roman.apt.jaxb.JaxbProgramHistory;
import edu.belsavel.roman.apt.jaxb.JaxbProgramInformation;
import edu.belsavel.roman.apt.jaxb.JaxbProperties;
import edu.belsavel.roman.apt.jaxb.JaxbProperty;
import edu.belsavel.roman.apt.jaxb.JaxbRealtimeRequirement;
import edu.belsavel.roman.apt.jaxb.JaxbRegionTarget;
import edu.belsavel.roman.apt.jaxb.JaxbRomanProgram;
import edu.belsavel.roman.apt.jaxb.JaxbSegment;
import edu.belsavel.roman.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.roman.apt.jaxb.JaxbSpecialRequirements;
import edu.belsavel.roman.apt.jaxb.JaxbSurveyPlan;
import edu.belsavel.roman.apt.jaxb.JaxbSurveyPlanStep;
import edu.belsavel.roman.apt.jaxb.JaxbTargets;
import edu.belsavel.roman.apt.jaxb.JaxbToolDataType;
import edu.belsavel.roman.apt.jaxb.JaxbToolValueType;
import edu.belsavel.roman.apt.jaxb.JaxbWaveFrontControlFile;
import edu.belsavel.roman.apt.jaxb.ObjectFactory;
import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.roman.apt.model.RomanCoInvestigator;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanExecutionPlanFolder;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanMosaicPattern.RomanMosaicOffset;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
import edu.belsavel.roman.apt.model.RomanPrincipalInvestigator;
import edu.belsavel.roman.apt.model.RomanProposalCycleDates;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSegment;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.roman.apt.model.WfiDitherProvider;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFiducialPointOverrideRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOffsetRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.EmptyUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Holds only static converters: the private constructor blocks instantiation, and the nested
 * cloner classes are the only types here that are meant to be created.
 */
public class RomanProposalConverter {

  /**
   * One shared JAXB ObjectFactory used by most of the writers; some writers build their JAXB
   * objects with new instead.
   */
  private static final ObjectFactory sFactory = new ObjectFactory();

  /**
   * Returns false for null and for the empty string, but true for whitespace-only text such as "
   * ", so a blank institution is still written.
   */
  public static boolean hasStringData(String aString) {
    return aString != null && !aString.isEmpty();
  }

  private RomanProposalConverter() {
  }

  /**
   * Builds the top-level JAXB program. Program information, cycles, history, tool data and server
   * properties are always written. The six folders go through ifActive and are left unset when
   * null or inactive. The cycle list comes from the nominal cycle dates in RomanProposalCycleDates
   * rather than from the proposal, so the file records whichever cycles are nominal when it is
   * saved.
   */
  public static JaxbRomanProgram convertToJaxb(RomanProposalSpecification aProp) {
    JaxbRomanProgram program = sFactory.createJaxbRomanProgram();

    program.setProgramInformation(convertToJaxb(aProp.getProposalInformation()));
    ifActive(aProp.getTargetsFolder(), targets -> program.setTargets(convertToJaxb(targets)));
    ifActive(aProp.getMosaicPatternFolder(), folder -> program.setMosaicPatterns(convertToJaxb(folder)));
    ifActive(aProp.getPassPlanFolder(), folder -> program.setPassPlans(convertToJaxb(folder)));
    ifActive(aProp.getSurveyPlan(), survey -> program.setSurveyPlan(convertToJaxb(survey)));
    ifActive(aProp.getActivities(), (activities -> program.setActivities(convertToJaxb(activities))));
    ifActive(aProp.getExecutionPlanFolder(), folder -> program.setExecutionPlans(convertToJaxb(folder)));
    program.setCycles(convertToJaxb(RomanProposalCycleDates.getNominalCycleDates()));
    program.setProgramHistory(convertToJaxb(aProp.getMetadata()));
    program.setToolData(convertToJaxb(aProp.getToolToolData()));
    program.setProperties(convertToJaxb(aProp.getProposalInformation().getServerProperties()));

    return program;
  }

  /**
   * Converts every plan in folder order; inactive plans are not filtered out at this level.
   */
  private static JaxbExecutionPlans convertToJaxb(RomanExecutionPlanFolder aFolder) {
    var jaxb = new JaxbExecutionPlans();
    jaxb.getExecutionPlan().addAll(aFolder.getExecutionPlans().stream().map(RomanProposalConverter::convertToJaxb).toList());
    return jaxb;
  }

  /**
   * Copies the proposal information field by field. Phase and cycle are written with toString, so
   * both must be non-null or this throws NullPointerException. The proposal ID is written as
   * decimal text, e.g. 1234 becomes "1234", and the reader turns it back with Integer.parseInt.
   */
  private static JaxbProgramInformation convertToJaxb(RomanProposalInformation aInfo) {
    var jaxb = sFactory.createJaxbProgramInformation();

    jaxb.setProgramPhase(aInfo.getProposalPhase().toString());
    jaxb.setTitle(aInfo.getTitle());
    jaxb.setAbstract(aInfo.getAbstract());
    EmptyUtils.ifNonNull(aInfo.getProposalID(), id -> jaxb.setProgramID(Integer.toString(id)));
    jaxb.setBelsavelEditNumber(aInfo.getBelsavelEditNumberAsString());
    jaxb.setCycle(aInfo.getCycle().toString());
    jaxb.setProgramCategory(aInfo.getCategoryAsString());
    jaxb.setProgramCategorySubtype(aInfo.getSubCategoryAsString());
    EmptyUtils.ifNonNull(aInfo.getPureParallelProposal(), jaxb::setPureParallelProgram);
    EmptyUtils.ifNonNull(aInfo.getParallelGroundInTheLoop(), jaxb::setGroundInTheLoop);
    jaxb.setAllowRestricted(aInfo.isAllowRestricted());
    jaxb.setIncludesCalibrations(aInfo.isIncludesCalibrations());
    jaxb.setObservingDescription(aInfo.getObservingDescription());
    // The explanation text is saved only while the explanation is active, so text held by an
    // inactive explanation is dropped from the file.
    if (aInfo.isUnschedulableExplanationActive()) {
      jaxb.setExplainUnschedulable(aInfo.getUnschedulableExplanation());
    }
    EmptyUtils.ifNonNull(aInfo.getTargetOfOpportunityActivations(), jaxb::setTargetOfOpportunityActivations);
    EmptyUtils.ifNonEmpty(aInfo.getSscProgramSize(), jaxb::setProgramSize);
    EmptyUtils.ifNonEmpty(aInfo.getSscScientificCategory(), jaxb::setScientificCategory);
    EmptyUtils.ifNonEmptySet(aInfo.getSscScienceKeywords(), jaxb.getScienceKeyword()::addAll);
    EmptyUtils.ifNonEmptySet(aInfo.getSscCoordinatedTelescopes(), jaxb.getCoordinatedTelescope()::addAll);
    // Always set, even for an inactive principal investigator, because
    // convertToJaxb(RomanPrincipalInvestigator) returns an element in every case.
    jaxb.setPrincipalInvestigator(convertToJaxb(aInfo.getPrincipalInvestigator()));
    jaxb.getCoInvestigator().addAll(convertCoIsToJaxb(aInfo.getCoInvestigators()));

    return jaxb;
  }

  /**
   * An inactive principal investigator still yields a JAXB element, just with no address and no
   * contact, so the written program always has a principal investigator entry.
   */
  private static JaxbPrincipalInvestigator convertToJaxb(RomanPrincipalInvestigator aPI) {
    var jaxb = sFactory.createJaxbPrincipalInvestigator();
    if (aPI.isActive()) {
      jaxb.setInvestigatorAddress(convertToJaxbAddress(aPI));
      jaxb.setContact(aPI.getContact());
    }
    return jaxb;
  }

  /**
   * Keeps only active co-investigators, in list order. Each kept entry is cast to
   * RomanCoInvestigator, so any other CoInvestigator subtype in the list raises
   * ClassCastException.
   */
  public static List<JaxbCoInvestigator> convertCoIsToJaxb(List<CoInvestigator> aCoIs) {
    Vector<JaxbCoInvestigator> cois = new Vector<>();

    for (CoInvestigator coi : aCoIs) {
      if (coi.isActive()) {
        cois.add(convertToJaxb((RomanCoInvestigator) coi));
      }
    }

    return cois;
  }

  /**
   * Writes the co-PI, admin US PI and contact flags next to the shared address fields from
   * convertToJaxbAddress. convertToDm(JaxbCoInvestigator, RomanCoInvestigator) reads the same
   * three flags back.
   */
  public static JaxbCoInvestigator convertToJaxb(RomanCoInvestigator aCoI) {
    var jaxb = sFactory.createJaxbCoInvestigator();
    jaxb.setCoPI(aCoI.getCoPI());
    jaxb.setAdminUSPI(aCoI.getAdminUSPI());
    jaxb.setContact(aCoI.getContact());
    jaxb.setInvestigatorAddress(convertToJaxbAddress(aCoI));
    return jaxb;
  }

  /**
   * Shared by principal and co-investigators because both are Investigator. The model's state goes
   * to the USState element. The institution is the only field that is skipped when null or empty,
   * so an empty institution gives an absent element rather than an empty one.
   */
  public static JaxbInvestigatorAddress convertToJaxbAddress(Investigator aI) {
    var jaxb = sFactory.createJaxbInvestigatorAddress();
    jaxb.setUniqueID(aI.getUniqueID());
    jaxb.setCountry(aI.getCountry());
    jaxb.setESAMember(aI.getESAMember());
    jaxb.setCSAMember(aI.getCSAMember());
    jaxb.setFirstName(aI.getFirstName());
    jaxb.setHonorific(aI.getHonorific());
    String institution = aI.getInstitution();
    if (hasStringData(institution)) {
      jaxb.setInstitution(institution);
    }
    jaxb.setLastName(aI.getLastName());
    jaxb.setMiddleInitial(aI.getMiddleInitial());
    jaxb.setSuffix(aI.getSuffix());
    jaxb.setUSState(aI.getState());
    jaxb.setRetired(aI.isRetired());
    return jaxb;
  }

  /**
   * Writes fixed targets before region targets, each list in folder order; the reader fills the
   * two folders from the two lists separately.
   */
  private static JaxbTargets convertToJaxb(RomanTargets aTargets) {
    var jaxb = sFactory.createJaxbTargets();
    jaxb.getFixedTarget().addAll(aTargets.getFixedTargets().stream().map(RomanProposalConverter::convertToJaxb).toList());
    jaxb.getRegionTarget().addAll(aTargets.getRegionTargets().stream().map(RomanProposalConverter::convertToJaxb).toList());
    return jaxb;
  }


  /**
   * Number, proper motions, epoch and parallax are written as strings made by the model.
   * convertToDm(JaxbFixedTarget) parses them back with the matching setters, so both sides must
   * agree on these text formats.
   */
  private static JaxbFixedTarget convertToJaxb(RomanFixedTarget aT) {
    JaxbFixedTarget jaxb = sFactory.createJaxbFixedTarget();
    jaxb.setNumber(aT.getNumberAsString());
    jaxb.setTargetName(aT.getName());
    jaxb.setTargetArchiveName(aT.getArchiveName());
    // The sample-target flag is written only when true and is left unset otherwise; on read,
    // isTargetOfOpportunitySampleTarget supplies the value.
    if (aT.isToOSampleTarget()) {
      jaxb.setTargetOfOpportunitySampleTarget(aT.isToOSampleTarget());
    }
    jaxb.setCategory(aT.getCategory());
    jaxb.getKeywords().addAll(aT.getDescription());
    // The position is cast to EquatorialPosition, so a fixed target holding any other position
    // type raises ClassCastException here.
    jaxb.setEquatorialCoordinates(convertToJaxb((EquatorialPosition) aT.getPosition()));
    jaxb.setRAProperMotion(aT.getRAPMValueAsString());
    jaxb.setDecProperMotion(aT.getDecPMValueAsString());
    jaxb.setRAProperMotionUnits(aT.getRAPMUnitsAsSerializationString());
    jaxb.setDecProperMotionUnits(aT.getDecPMUnitsAsSerializationString());
    jaxb.setEpoch(aT.getEpochAsString());
    jaxb.setAnnualParallax(aT.getParallaxAsString());
    jaxb.setComments(aT.getComment());

    return jaxb;
  }

  private static JaxbEquatorialCoordinates convertToJaxb(EquatorialPosition aP) {
    var jaxb = sFactory.createJaxbEquatorialCoordinates();
    jaxb.setValue(aP.getCoordinatesAsString());
    return jaxb;
  }

  /**
   * The model's region coordinates go to the EquatorialCoordinates list and its boundary
   * coordinates go to the RegionCoordinates list. convertToDm(JaxbRegionTarget) reverses exactly
   * this pairing, so changing one side without the other would swap the two lists on load.
   */
  private static JaxbRegionTarget convertToJaxb(RomanRegionTarget aT) {
    var jaxb = sFactory.createJaxbRegionTarget();

    jaxb.setNumber(aT.getNumber());
    jaxb.setName(aT.getName());
    jaxb.setArchiveName(aT.getArchiveName());
    // The mosaic reference is set only when the model gives a non-null serialization string, so a
    // region target without a mosaic has no Mosaic element.
    Optional.ofNullable(aT.getMosaicPatternAsSerializationString()).ifPresent(jaxb::setMosaic);
    jaxb.setOrient(aT.getPlannedOrientV3paAsString());
    jaxb.setTileWidth(aT.getTileWidth());
    jaxb.setTileHeight(aT.getTileHeight());
    jaxb.setOverlap(aT.getOverlap());
    jaxb.setTilingOrient(aT.getTilingOrient());
    jaxb.getEquatorialCoordinates().addAll(aT.getRegionCoordinates().stream().map(RomanProposalConverter::convertToJaxb).toList());
    jaxb.getRegionCoordinates().addAll(aT.getBoundaryCoordinates().stream().map(RomanProposalConverter::convertToJaxb).toList());
    jaxb.setReferenceCoords(aT.getReferenceCoordinatesAsString());

    return jaxb;
  }

  /**
   * Produces the same JAXB coordinate element as the EquatorialPosition overload. This one serves
   * the region and boundary coordinate lists and SimpleCoordinatesCloner.
   */
  private static JaxbEquatorialCoordinates convertToJaxb(SimpleCoordinates aC) {
    var jaxb = sFactory.createJaxbEquatorialCoordinates();
    jaxb.setValue(aC.getCoordinatesAsString());
    return jaxb;
  }

  private static JaxbMosaicPatterns convertToJaxb(RomanMosaicPatternFolder aFolder) {
    var jaxb = sFactory.createJaxbMosaicPatterns();
    jaxb.getMosaicPattern().addAll(aFolder.getMosaicPatterns().stream().map(RomanProposalConverter::convertToJaxb).toList());
    return jaxb;
  }

  /**
   * A custom mosaic writes only its offsets. Any other pattern writes the grid values and removed
   * tile indexes and no offsets. The reader applies whatever it finds, so a file with only offsets
   * leaves the grid fields at the model's defaults.
   */
  private static JaxbMosaicPattern convertToJaxb(RomanMosaicPattern aP) {
    var jaxb = sFactory.createJaxbMosaicPattern();

    jaxb.setNumber(aP.getNumber());
    jaxb.setLabel(aP.getLabel());
    jaxb.setMosaicType(aP.getPatternType());
    jaxb.setSlewBackToStart(aP.isSlewBackToStart());
    if (aP.isCustomMosaic()) {
      jaxb.getOffset().addAll(aP.getCustomOffsets().stream().map(RomanProposalConverter::convertToJaxb).toList());
    } else {
      jaxb.setNumCols(aP.getNumColsAsString());
      jaxb.setNumRows(aP.getNumRowsAsString());
      jaxb.setRowOverlap(aP.getRowOverlapAsString());
      jaxb.setColOverlap(aP.getColumnOverlapAsString());
      jaxb.setRowShift(aP.getRowShiftAsString());
      jaxb.setColShift(aP.getColShiftAsString());
      jaxb.getRemovedTile().addAll(aP.getDisabledTileIndexes().toList());
    }

    return jaxb;
  }

  private static JaxbMosaicOffset convertToJaxb(RomanMosaicOffset aOffset) {
    var jaxb = sFactory.createJaxbMosaicOffset();
    jaxb.setX(aOffset.getX());
    jaxb.setY(aOffset.getY());
    return jaxb;
  }

  /**
   * Writes the folder comments, then each pass plan in folder order.
   */
  private static JaxbPassPlans convertToJaxb(RomanPassPlanFolder aFolder) {
    var jaxb = sFactory.createJaxbPassPlans();
    jaxb.setComments(aFolder.getComments());
    jaxb.getPassPlan().addAll(aFolder.getPassPlans().stream().map(RomanProposalConverter::convertToJaxb).toList());
    return jaxb;
  }

  /**
   * Tool data is written only when the pass plan has a ToolData object. Observations are taken
   * from the pass plan's RomanObservation children, in child order.
   */
  private static JaxbPassPlan convertToJaxb(RomanPassPlan aP) {
    var jaxb = sFactory.createJaxbPassPlan();

    jaxb.setNumber(aP.getNumber());
    // The user-set repeat count is saved as RepeatObservationSequence and restored through
    // setUserRepeatSegments when present.
    jaxb.setRepeatObservationSequence(aP.getUserRepeatSegments());
    jaxb.setLabel(aP.getLabel());
    jaxb.setTargetSelection(aP.getTargetSelectionAsSerializationString());
    jaxb.setReferenceCoords(aP.getReferenceCoordinatesAsString());
    if (aP.getToolToolData() != null) {
      jaxb.setToolData(convertToJaxb(aP.getToolToolData()));
    }
    jaxb.setComments(aP.getComments());
    jaxb.getObservation().addAll(aP.getChildren(RomanObservation.class)
        .stream().map(RomanProposalConverter::convertToJaxb).toList());

    return jaxb;
  }

  /**
   * Optional fields are skipped when the model returns null, so their JAXB elements stay unset.
   * Optical element, multi-accum table and resultant are written with toString.
   */
  private static JaxbObservation convertToJaxb(RomanObservation aO) {
    var jaxb = sFactory.createJaxbObservation();

    jaxb.setTarget(aO.getTargetAsSerializationString());
    Optional.ofNullable(aO.getOpticalElement()).map(Object::toString).ifPresent(jaxb::setOpticalElement);
    Optional.ofNullable(aO.getMultiAccumTable()).map(Object::toString).ifPresent(jaxb::setMultiAccumTable);
    // The resultant is saved only when the observation currently allows a resultant choice;
    // otherwise a non-null stored resultant is still left out of the file.
    Optional.ofNullable(aO.getResultant())
        .filter(r -> aO.isResultantSelectionAllowed())
        .map(Object::toString)
        .ifPresent(jaxb::setResultant);
    Optional.ofNullable(aO.getExposuresPerDither())
        .ifPresent(jaxb::setNumberOfExposures);
    // The parallel exposure bounds are written without any null filtering, unlike the optional
    // fields around them.
    var minParExposures = aO.getMinParallelExposures();
    jaxb.setMinParallelExposures(minParExposures);
    var maxParExposures = aO.getMaxParallelExposures();
    jaxb.setMaxParallelExposures(maxParExposures);
    // The mosaic pattern reference goes to the Sector element, which convertToDm(JaxbObservation)
    // reads back through setMosaicPatternFromString.
    Optional.ofNullable(aO.getMosaicPatternAsSerializationString()).ifPresent(jaxb::setSector);
    Optional.ofNullable(aO.getWfiDitherAsString()).ifPresent(jaxb::setDither);
    Optional.ofNullable(aO.getSubpixelDitherAsString()).ifPresent(jaxb::setSubpixelDither);
    jaxb.setRepeat(aO.getRepeat());

    RomanSpecialRequirementContainer src = aO.getRequirementsContainer();
    // Requirements are attached only when the container holds at least one, so an observation
    // without requirements has no SpecialRequirements element.
    if (src.hasRequirements()) {
      jaxb.setSpecialRequirements(convertToJaxb(src));
    }

    return jaxb;
  }

  /**
   * Writes the link requirements before the steps. Links name their steps by identifier strings,
   * not by object reference.
   */
  private static JaxbSurveyPlan convertToJaxb(RomanSurveyPlan aSP) {
    var jaxb = sFactory.createJaxbSurveyPlan();
    jaxb.setLinks(convertToJaxb(aSP.getLinkContainer()));
    jaxb.getSurveyPlanStep().addAll(aSP.getSurveySteps().stream().map(RomanProposalConverter::convertToJaxb).toList());
    jaxb.setComments(aSP.getComments());
    return jaxb;
  }

  /**
   * Unlike an observation, a survey step always gets a SpecialRequirements element, which is empty
   * when the step has no requirements. The step's unique id is written so links can refer to it;
   * RomanSurveyPlanStepCloner replaces it after a copy.
   */
  public static JaxbSurveyPlanStep convertToJaxb(RomanSurveyStep aSPS) {
    var jaxb = sFactory.createJaxbSurveyPlanStep();
    jaxb.setPassPlan(aSPS.getPassPlanAsSerializationString());
    jaxb.setRepeat(aSPS.getRepeat());
    jaxb.setSpecialRequirements(convertToJaxb(aSPS.getRequirementsContainer()));
    if (aSPS.getToolToolData() != null) {
      jaxb.setToolData(convertToJaxb(aSPS.getToolToolData()));
    }
    jaxb.setUid(aSPS.getUniqueId());
    return jaxb;
  }

  /**
   * Converts each requirement kind in the container to its JAXB form. Between and orient-range
   * requirements are lists, so every instance is kept. Calibration, wavefront control file and
   * fiducial point override loop over all instances but each set a single JAXB field, so with two
   * instances the last one in the container's order is what gets saved. Flag-only requirements
   * become empty marker elements.
   */
  private static JaxbSpecialRequirements convertToJaxb(RomanSpecialRequirementContainer aC) {
    var jaxb = new JaxbSpecialRequirements();

    // Between
    aC.getRequirements(RomanBetweenRequirement.class).forEach(aBtwnReq -> {
      JaxbBetweenType jaxbBetween = new JaxbBetweenType();
      jaxbBetween.setAfter(aBtwnReq.getStartAsSerializationString());
      jaxbBetween.setBefore(aBtwnReq.getEndAsSerializationString());
      jaxb.getBetween().add(jaxbBetween);
    });

    // OrientRange
    aC.getRequirements(RomanOrientRangeRequirement.class).forEach(aOrReq -> {
      JaxbOrientRangeType jaxbOr = new JaxbOrientRangeType();
      jaxbOr.setOrientMin(aOrReq.getStartAsSerializationString());
      jaxbOr.setOrientMax(aOrReq.getEndAsSerializationString());
      jaxb.getOrientRange().add(jaxbOr);
    });

    // CalibrationRequirement
    aC.getRequirements(RomanCalibrationRequirement.class).forEach(aCalReq -> {
      var jaxbReq = new JaxbCalibrationType();
      jaxbReq.setType(aCalReq.getCalibrationTypeAsSerializationString());
      jaxbReq.setLampState(aCalReq.getRawLampState());
      jaxb.setCalibration(jaxbReq);
    });

    // SettleModeRequirement
    aC.ifPresent(RomanSettleModeRequirement.class,
        RomanSettleModeRequirement::getSettleMode,
        s -> jaxb.setSettleMode(s.toString()));

    // FocusTypeRequirement
    aC.ifPresent(RomanFocusTypeRequirement.class, aFtReq -> {
      var jaxbReq = new JaxbSpecialRequirements.FocusType();
      jaxbReq.setFocusTypeOverride(aFtReq.getFocusTypeAsString());
      jaxbReq.setAcmZPositionChange(aFtReq.getAcmZpositionChange());
      jaxb.setFocusType(jaxbReq);
    });

    // EngineeringModeRequirement
    aC.ifPresent(RomanEngineeringModeRequirement.class, aEng -> {
      var jaxbReq = new JaxbEngineeringModeRequirement();
      Optional.ofNullable(aEng.getEngineeringModeAsSerializationString()).ifPresent(jaxbReq::setMode);
      jaxbReq.setDuration(aEng.getVisitDuration());
      jaxb.setEngineeringMode(jaxbReq);
    });

    // BackgroundLimitedRequirement
    aC.ifPresent(RomanBackgroundLimitedRequirement.class,
        aBack -> jaxb.setBackgroundLimited(new JaxbSimpleSRType()));

    //RealtimeRequirement
    aC.ifPresent(RomanRealtimeRequirement.class,
        aRt -> jaxb.setRealTime(new JaxbRealtimeRequirement()));

    // WaveFrontControlFileRequirement
    aC.getRequirements(RomanWaveFrontControlFileRequirement.class).forEach(aWfcfReq -> {
      JaxbWaveFrontControlFile jaxbReq = new JaxbWaveFrontControlFile();
      jaxbReq.setWaveFrontControlFileName(aWfcfReq.getWaveFrontControlFile());
      jaxb.setWaveFrontControlFile(jaxbReq);
    });

    // FiducialPointOverrideRequirement
    aC.getRequirements(RomanFiducialPointOverrideRequirement.class).forEach(aFpReq -> {
      var jaxbReq = new JaxbFiducialPointOverride();
      jaxbReq.setFiducialPointOverrideAperture(aFpReq.getOverrideApertureAsSerializationString());
      jaxb.setFiducialPointOverride(jaxbReq);
    });

    // NonInterruptibleReqirement
    if (aC.hasRequirement(RomanNonInterruptibleRequirement.class)) {
      jaxb.setNonInterruptible(new JaxbSimpleSRType());
    }

    // OnHoldRequirement
    aC.ifPresent(RomanOnHoldRequirement.class, aOnHoldReq -> {
      var jaxbReq = new JaxbOnHoldRequirement();
      jaxbReq.setComment(aOnHoldReq.getCommentAsString());
      jaxb.setOnHold(jaxbReq);
    });

    // TargetOfOpportunityRequirement
    if (aC.hasRequirement(RomanTargetOfOpportunityRequirement.class)) {
      jaxb.setTargetOfOpportunity(new JaxbSimpleSRType());
    }

    // OffsetRequirement
    aC.ifPresent(RomanOffsetRequirement.class, aOffReq -> {
      // Each axis is written only when its display string is non-empty, and is then written
      // without units. The reader appends " Arcsec" again, so an X saved as "1.5" is restored from
      // "1.5 Arcsec".
      var jaxbReq = new JaxbSpecialRequirements.Offset();

      if (!aOffReq.getXAsString().isEmpty()) {
        jaxbReq.setXvalue(aOffReq.getXAsStringNoUnits());
      }
      if (!aOffReq.getYAsString().isEmpty()) {
        jaxbReq.setYvalue(aOffReq.getYAsStringNoUnits());
      }
      jaxb.setOffset(jaxbReq);
    });

    return jaxb;
  }

  /**
   * Converts segments in list order; convertToDm(JaxbActivities, RomanActivities) replaces the
   * segment list with them on read.
   */
  private static JaxbActivities convertToJaxb(RomanActivities aActivities) {
    var jax = new JaxbActivities();
    aActivities.getSegments()
        .stream()
        .map(RomanProposalConverter::convertToJaxb)
        .forEach(S -> jax.getSegment().add(S));
    return jax;
  }

  /**
   * Unlike the top-level program, the nested folders are converted directly, without ifActive, so
   * every folder of an execution plan is written whether or not it is active.
   */
  private static JaxbExecutionPlan convertToJaxb(RomanExecutionPlan aXP) {
    var jaxb = sFactory.createJaxbExecutionPlan();
    jaxb.setNumber(aXP.getNumber());
    jaxb.setProgramId(aXP.getProgramId());
    jaxb.setComments(aXP.getComments());
    jaxb.setLabel(aXP.getLabel());
    jaxb.setTargets(convertToJaxb(aXP.getTargetsFolder()));
    jaxb.setMosaicPatterns(convertToJaxb(aXP.getMosaicPatternFolder()));
    jaxb.setPassPlans(convertToJaxb(aXP.getPassPlanFolder()));
    jaxb.setSurveyPlan(convertToJaxb(aXP.getSurveyPlan()));
    jaxb.setActivities(convertToJaxb(aXP.getActivities()));
    return jaxb;
  }

  /**
   * The status is stored by its enum constant name and passed back to the RomanSegment constructor
   * on read.
   */
  private static JaxbSegment convertToJaxb(RomanSegment aS) {
    var jaxb = sFactory.createJaxbSegment();
    jaxb.setID(aS.getId());
    jaxb.setWithdraw(aS.isWithdraw());
    jaxb.setStatus(aS.getStatus().name());
    return jaxb;
  }

  /**
   * Writes one CycleType per map entry in the map's iteration order. Both dates are formatted with
   * ROMAN_CYCLE_DATE_FORMATTER so the reader can parse them with the same formatter.
   */
  private static JaxbCycleMap convertToJaxb(Map<Integer, CycleData> aCycles) {
    JaxbCycleMap jaxbCycleMap = sFactory.createJaxbCycleMap();
    List<JaxbCycleType> jaxbCycles = new ArrayList<>();
    for (Map.Entry<Integer, CycleData> eachCycle : aCycles.entrySet()) {
      JaxbCycleType newCycle = sFactory.createJaxbCycleType();
      newCycle.setCycleNumber(eachCycle.getKey());
      newCycle.setStartDate(ROMAN_CYCLE_DATE_FORMATTER.format(eachCycle.getValue().getStartDate()));
      newCycle.setEndDate(ROMAN_CYCLE_DATE_FORMATTER.format(eachCycle.getValue().getEndDate()));
      newCycle.setActive(eachCycle.getValue().isActive());
      jaxbCycles.add(newCycle);
    }
    jaxbCycleMap.getCycleInfo().addAll(jaxbCycles);
    return jaxbCycleMap;
  }

  /**
   * Each Properties object becomes one history entry, in list order.
   */
  private static JaxbProgramHistory convertToJaxb(List<Properties> aHistories) {
    var jaxb = sFactory.createJaxbProgramHistory();
    aHistories.forEach(history -> jaxb.getHistoryEntry().add(convertToJaxbHistoryEntry(history)));
    return jaxb;
  }

  /**
   * Writes a ToolData tree recursively. This level's attributes come first as name/value pairs,
   * then each child becomes a nested JaxbToolDataType whose name is set to its key after
   * conversion. Both key sets are sorted, so the output order stays the same from one save to the
   * next.
   */
  public static JaxbToolDataType convertToJaxb(ToolData aTd) {
    var jaxb = new JaxbToolDataType();

    for (String key : aTd.getSortedAttributeKeySet()) {
      var tvt = new JaxbToolValueType();
      tvt.setName(key);
      tvt.setValue(aTd.getAttribute(key, null));
      jaxb.getToolValue().add(tvt);
    }

    for (String key : aTd.getSortedChildKeySet()) {
      var child = convertToJaxb(aTd.getChild(key));
      child.setName(key);
      jaxb.getToolData().add(child);
    }

    return jaxb;
  }

  /**
   * Reads seven fixed property keys. Properties.getProperty returns null for a missing key, which
   * leaves that JAXB field unset. convertToDm(JaxbHistoryEntry) maps the same keys back.
   */
  private static JaxbHistoryEntry convertToJaxbHistoryEntry(Properties aH) {
    var jaxb = sFactory.createJaxbHistoryEntry();

    jaxb.setAPTVersion(aH.getProperty("VERSION"));
    jaxb.setSchemaVersion(aH.getProperty("SCHEMA_VERSION"));
    jaxb.setPlatform(aH.getProperty("PLATFORM"));
    jaxb.setDate(aH.getProperty("DATE"));
    jaxb.setUser(aH.getProperty("USER"));
    jaxb.setProgramPhase(aH.getProperty("PHASE"));
    jaxb.setFileLocation(aH.getProperty("FILE"));

    return jaxb;
  }

  /**
   * A null input gives an empty JaxbProperties. Keys and values are cast to String, so a
   * non-String entry raises ClassCastException. The output order follows Properties iteration,
   * which is unspecified.
   */
  private static JaxbProperties convertToJaxb(Properties aProps) {
    JaxbProperties jaxb = sFactory.createJaxbProperties();
    if (aProps != null) {
      aProps.forEach((key, value) -> {
        JaxbProperty prop = sFactory.createJaxbProperty();
        prop.setName((String) key);
        prop.setValue((String) value);
        jaxb.getProperty().add(prop);
      });
    }
    return jaxb;
  }

  /**
   * Fills an existing specification from a loaded program. Program information must be present
   * because it is passed on without a null check. The converters for targets, mosaic patterns,
   * pass plans, survey plan, activities, execution plans, history, tool data and properties each
   * skip an absent element, and cycles are checked here. Elements are added into the existing
   * folders, so loading into a non-empty specification adds to what is already there.
   */
  public static void convertToDm(JaxbRomanProgram aJax, RomanProposalSpecification aProp) {
    aProp.setAptVersion(aJax.getAPTVersion());
    convertToDm(aJax.getProgramInformation(), aProp.getProposalInformation());
    convertToDm(aJax.getTargets(), aProp.getTargetsFolder());
    convertToDm(aJax.getMosaicPatterns(), aProp.getMosaicPatternFolder());
    convertToDm(aJax.getPassPlans(), aProp.getPassPlanFolder());
    convertToDm(aJax.getSurveyPlan(), aProp.getSurveyPlan());
    convertToDm(aJax.getActivities(), aProp.getActivities());
    convertToDm(aJax.getExecutionPlans(), aProp.getExecutionPlanFolder());
    if (aJax.getCycles() != null) {
      // Reading cycles replaces the static cycle cache in RomanProposalCycleDates, which is static
      // state and not part of aProp.
      convertToDm(aJax.getCycles(), aProp);
    }
    convertToDm(aJax.getProgramHistory(), aProp);
    convertToDm(aJax.getToolData(), aProp.getToolToolData());
    // The server properties are replaced with a new Properties object, which is empty when the
    // file has none.
    aProp.getProposalInformation().setServerProperties(convertToDm(aJax.getProperties()));
  }

  /**
   * A missing container or list leaves the folder unchanged; otherwise each plan is built and
   * added in file order.
   */
  private static void convertToDm(JaxbExecutionPlans aJaxb, RomanExecutionPlanFolder aFolder) {
    Optional.ofNullable(aJaxb)
            .map(JaxbExecutionPlans::getExecutionPlan)
            .ifPresent(p -> p.stream()
                    .map(RomanProposalConverter::convertToDm)
                    .forEach(xp -> aFolder.add(xp, true)));
  }

  /**
   * Copies title, abstract and descriptions directly, so missing elements set null. Cycle,
   * category and subtype are applied only when their text is non-empty, so the model keeps its own
   * values when they are absent.
   */
  public static void convertToDm(JaxbProgramInformation aJax, RomanProposalInformation aProp) {
    aProp.setTitle(aJax.getTitle());
    aProp.setAbstract(aJax.getAbstract());

    if (!Strings.isNullOrEmpty(aJax.getProgramID())) {
      // Integer.parseInt throws NumberFormatException for a non-numeric ProgramID, which aborts
      // the load.
      aProp.setProgramId(Integer.parseInt(aJax.getProgramID()));
    }

    // An edit number set on AbstractTinaController takes priority over the file: with "7" there
    // and "3" in the file, the proposal gets 7. That value must parse as an integer.
    if (AbstractTinaController.getBelsaVelEditNumber() != null) {
      aProp.setBelsavelEditNumber(Integer.parseInt(AbstractTinaController.getBelsaVelEditNumber()));
    } else {
      aProp.setBelsavelEditNumberFromString(aJax.getBelsavelEditNumber());
    }

    if (!Strings.isNullOrEmpty(aJax.getCycle())) {
      aProp.setCycleFromString(aJax.getCycle());
    }
    if (!Strings.isNullOrEmpty(aJax.getProgramCategory())) {
      aProp.setCategoryFromString(aJax.getProgramCategory());
    }
    if (!Strings.isNullOrEmpty(aJax.getProgramCategorySubtype())) {
      aProp.setSubCategoryFromString(aJax.getProgramCategorySubtype());
    }
    EmptyUtils.ifNonNull(aJax.isPureParallelProgram(), aProp::setPureParallelProposal);
    EmptyUtils.ifNonNull(aJax.isGroundInTheLoop(), aProp::setParallelGroundInTheLoop);
    // isAllowRestricted returns a Boolean here, and the null check avoids unboxing a missing
    // value.
    if (aJax.isAllowRestricted() != null) {
      aProp.setAllowRestricted(aJax.isAllowRestricted());
    }
    EmptyUtils.ifNonNull(aJax.isIncludesCalibrations(), aProp::setIncludesCalibrations);
    aProp.setObservingDescription(aJax.getObservingDescription());
    // Set unconditionally, including null when the file has no explanation.
    aProp.setUnschedulableExplanation(aJax.getExplainUnschedulable());
    EmptyUtils.ifNonNull(aJax.getTargetOfOpportunityActivations(), aProp::setTargetOfOpportunityActivations);
    EmptyUtils.ifNonEmpty(aJax.getProgramSize(), aProp::setSscProgramSize);
    EmptyUtils.ifNonEmpty(aJax.getScientificCategory(), aProp::setSscScientificCategory);
    EmptyUtils.ifNonEmptySet(aJax.getScienceKeyword(), aProp::setSscScienceKeywords);
    EmptyUtils.ifNonEmptySet(aJax.getCoordinatedTelescope(), aProp::setSscCoordinatedTelescopes);
    convertToDm(aJax.getPrincipalInvestigator(), aProp.getPrincipalInvestigator());
    // Co-investigators are appended to any already on the proposal. Each one is added before its
    // fields are copied in.
    for (JaxbCoInvestigator jaxCoI : aJax.getCoInvestigator()) {
      RomanCoInvestigator coi = new RomanCoInvestigator();
      aProp.addCoInvestigator(coi);
      convertToDm(jaxCoI, coi);
    }
  }

  /**
   * Delegates to the shared address reader, which throws NullPointerException if the element has
   * no address.
   */
  public static void convertToDm(JaxbPrincipalInvestigator aJax, PrincipalInvestigator aDm) {
    var dm = aDm;
    var jaxInvestigator = aJax.getInvestigatorAddress();
    convertToDm(jaxInvestigator, dm);
  }

  /**
   * Reads the address first, then the three flags that convertToJaxb(RomanCoInvestigator) writes.
   */
  public static void convertToDm(JaxbCoInvestigator aJax, RomanCoInvestigator aDm) {
    var dm = aDm;
    var jaxInvestigator = aJax.getInvestigatorAddress();
    convertToDm(jaxInvestigator, dm);
    dm.setCoPI(aJax.isCoPI());
    dm.setAdminUSPI(aJax.isAdminUSPI());
    dm.setContact(aJax.isContact());
  }

  /**
   * Reverses convertToJaxbAddress. Every field is set, including null for absent elements such as
   * an omitted institution.
   */
  public static void convertToDm(JaxbInvestigatorAddress aJax, Investigator aDm) {
    var dm = aDm;
    dm.setHonorific(aJax.getHonorific());
    dm.setFirstName(aJax.getFirstName());
    dm.setMiddleInitial(aJax.getMiddleInitial());
    dm.setLastName(aJax.getLastName());
    dm.setSuffix(aJax.getSuffix());
    dm.setCountry(aJax.getCountry());
    dm.setESAMember(aJax.isESAMember());
    dm.setCSAMember(aJax.isCSAMember());
    dm.setInstitution(aJax.getInstitution());
    dm.setState(aJax.getUSState());
    dm.setRetired(aJax.isRetired());
    dm.setUniqueID(aJax.getUniqueID());
  }

  /**
   * A missing targets element leaves both folders untouched. Otherwise fixed targets and region
   * targets are appended to their own folders in file order.
   */
  public static void convertToDm(JaxbTargets aJax, RomanTargets aTargets) {
    if (aJax == null) {
      return;
    }
    aJax.getFixedTarget().forEach(aT -> aTargets.getFixedTargetFolder().add(convertToDm(aT), true));
    aJax.getRegionTarget().forEach(aT -> aTargets.getRegionTargetFolder().add(convertToDm(aT), true));
  }

  /**
   * Builds a new target from the file's strings. Each proper-motion value is passed together with
   * its units in a single setter call.
   */
  public static RomanFixedTarget convertToDm(JaxbFixedTarget aJax) {
    RomanFixedTarget t = new RomanFixedTarget();
    t.setNumberFromString(aJax.getNumber());
    t.setName(aJax.getTargetName());
    t.setArchiveName(aJax.getTargetArchiveName());
    t.setToOSampleTarget(aJax.isTargetOfOpportunitySampleTarget());
    t.setCategory(aJax.getCategory());
    t.setDescription(aJax.getKeywords());
    // Coordinates are parsed only when the element exists and has a non-null value, so a target
    // without coordinates keeps the model's default position.
    Optional.ofNullable(aJax.getEquatorialCoordinates())
        .map(JaxbEquatorialCoordinates::getValue)
        .ifPresent(t::setCoordinatesFromString);
    t.setRAPM(aJax.getRAProperMotion(), aJax.getRAProperMotionUnits());
    t.setDecPM(aJax.getDecProperMotion(), aJax.getDecProperMotionUnits());
    t.setEpoch(aJax.getEpoch());
    t.setParallax(aJax.getAnnualParallax());
    t.setComment(aJax.getComments());

    return t;
  }

  /**
   * Builds a region target. The EquatorialCoordinates list fills the region container and the
   * RegionCoordinates list fills the boundary container, the reverse of
   * convertToJaxb(RomanRegionTarget).
   */
  public static RomanRegionTarget convertToDm(JaxbRegionTarget aJax) {
    RomanRegionTarget t = new RomanRegionTarget();
    t.setNumberFieldValue(aJax.getNumber());
    t.setName(aJax.getName());
    t.setArchiveName(aJax.getArchiveName());
    EmptyUtils.ifNonEmpty(aJax.getMosaic(), t::setMosaicPatternFromString);
    t.setPlannedOrientV3paFromString(aJax.getOrient());
    t.setTileWidth(aJax.getTileWidth());
    t.setTileHeight(aJax.getTileHeight());
    t.setOverlap(aJax.getOverlap());
    t.setTilingOrient(aJax.getTilingOrient());
    t.setReferenceCoordinatesFromString(aJax.getReferenceCoords());
    aJax.getEquatorialCoordinates().stream().map(RomanProposalConverter::convertToDm).forEach(c -> t.getRegionCoordsContainer().add(c, true));
    aJax.getRegionCoordinates().stream().map(RomanProposalConverter::convertToDm).forEach(c -> t.getBoundaryCoordsContainer().add(c, true));
    return t;
  }

  /**
   * Creates new coordinates and parses them from the element's text; also used for region and
   * boundary lists and by SimpleCoordinatesCloner.
   */
  public static SimpleCoordinates convertToDm(JaxbEquatorialCoordinates aJax) {
    SimpleCoordinates c = new SimpleCoordinates();
    c.setCoordinatesFromString(aJax.getValue());
    return c;
  }

  /**
   * Does nothing when either the JAXB element or the folder is missing; otherwise appends patterns
   * in file order.
   */
  public static void convertToDm(JaxbMosaicPatterns aJax, RomanMosaicPatternFolder aFolder) {
    if (aJax == null || aFolder == null) {
      return;
    }

    aJax.getMosaicPattern().forEach(aP -> aFolder.add(convertToDm(aP), true));
  }

  /**
   * Applies each grid field only when present, so a custom pattern read from a file keeps the
   * model's defaults for rows, columns, overlaps and shifts. Offsets are appended to the offset
   * container in file order.
   */
  public static RomanMosaicPattern convertToDm(JaxbMosaicPattern aJax) {
    RomanMosaicPattern dm = new RomanMosaicPattern();
    dm.setNumber(aJax.getNumber());
    dm.setLabel(aJax.getLabel());
    dm.setSlewBackToStart(aJax.isSlewBackToStart());
    Optional.ofNullable(aJax.getMosaicType()).ifPresent(dm::setPatternType);

    Optional.ofNullable(aJax.getNumRows()).ifPresent(dm::setNumRowsFromString);
    Optional.ofNullable(aJax.getNumCols()).ifPresent(dm::setNumColsFromString);
    Optional.ofNullable(aJax.getRowOverlap()).ifPresent(dm::setRowOverlapFromString);
    Optional.ofNullable(aJax.getColOverlap()).ifPresent(dm::setColumnOverlapFromString);
    Optional.ofNullable(aJax.getRowShift()).ifPresent(dm::setRowShiftFromString);
    Optional.ofNullable(aJax.getColShift()).ifPresent(dm::setColShiftFromString);
    aJax.getOffset().stream().map(RomanProposalConverter::convertToDm).forEach(o -> dm.getOffsetContainer().add(o, true));
    dm.setDisabledTiles(aJax.getRemovedTile());

    return dm;
  }

  /**
   * Builds a new offset; X and Y are applied only when the file provides them.
   */
  public static RomanMosaicOffset convertToDm(JaxbMosaicOffset aJax) {
    RomanMosaicOffset o = new RomanMosaicOffset();
    EmptyUtils.ifNonNull(aJax.getX(), o::setX);
    EmptyUtils.ifNonNull(aJax.getY(), o::setY);
    return o;
  }

  /**
   * Does nothing when either side is missing. Otherwise it sets the folder comments and appends
   * each pass plan.
   */
  public static void convertToDm(JaxbPassPlans aJax, RomanPassPlanFolder aFolder) {
    if (aJax == null || aFolder == null) {
      return;
    }

    aFolder.setComments(aJax.getComments());

    aJax.getPassPlan().forEach(aP -> aFolder.add(convertToDm(aP), true));
  }

  /**
   * Tool data is read into the pass plan's own ToolData object, and the tool data reader does
   * nothing when the file has none.
   */
  public static RomanPassPlan convertToDm(JaxbPassPlan aJax) {
    RomanPassPlan dm = new RomanPassPlan();
    dm.setNumber(aJax.getNumber());
    dm.setLabel(aJax.getLabel());
    dm.setComments(aJax.getComments());
    convertToDm(aJax.getToolData(), dm.getToolToolData());

    String ts = aJax.getTargetSelection();
    // For example, a TargetSelection of "" with one observation targeting "1" gives Multiple Fixed
    // Targets, while "" with every observation target blank passes "" on unchanged.
    if (ts.equals("MULTIPLE")
        || (ts.isBlank()
            && aJax.getObservation().stream().anyMatch(o -> !o.getTarget().isBlank()))) {
      // Multiple fixed targets given directly, or fixed target(s) given in the
      // Observations instead of the Pass Plan: use "Multiple Fixed Targets".
      dm.setTargetSelectionFromSerializationString("Multiple Fixed Targets");
    } else {
      dm.setTargetSelectionFromSerializationString(ts);
    }
    dm.setReferenceCoordinatesFromString(aJax.getReferenceCoords());
    Optional.ofNullable(aJax.getRepeatObservationSequence()).ifPresent(dm::setUserRepeatSegments);

    // Observations are added after the target selection is set, in file order.
    aJax.getObservation().forEach(aO -> dm.add(convertToDm(aO), true));

    return dm;
  }

  /**
   * Each observation gets its own new WfiDitherProvider.
   */
  public static RomanObservation convertToDm(JaxbObservation aJax) {
    RomanObservation dm = new RomanObservation(new WfiDitherProvider());
    dm.setTargetFromSerializationString(aJax.getTarget());

    EmptyUtils.ifNonEmpty(aJax.getSector(), dm::setMosaicPatternFromString);
    // The optical element is upper-cased before it is applied, so lower-case text in the file is
    // accepted.
    Optional.ofNullable(aJax.getOpticalElement()).map(String::toUpperCase).ifPresent(dm::setOpticalElement);
    dm.setMultiAccumTableFromString(aJax.getMultiAccumTable());
    dm.setResultantFromString(aJax.getResultant());
    Optional.ofNullable(aJax.getNumberOfExposures()).ifPresent(dm::setExposuresPerDither);
    dm.setMinParallelExposures(aJax.getMinParallelExposures());
    dm.setMaxParallelExposures(aJax.getMaxParallelExposures());

    var dither = aJax.getDither();
    if (!Strings.isNullOrEmpty(dither)) {
      // Only a leading GAP is renamed: "GAP3" becomes "LINEGAP3", while "LINEGAP3" and "XGAP" stay
      // as they are.
      dither = dither.replaceFirst("^GAP", "LINEGAP");
      dm.setWfiDitherFromString(dither);
    }

    var subpixelDither = aJax.getSubpixelDither();
    if (!Strings.isNullOrEmpty(subpixelDither)) {
      dm.setSubpixelDitherFromString(subpixelDither);
    }

    dm.setRepeat(aJax.getRepeat());

    // Requirements are read only when the element exists, matching the writer, which omits it for
    // an observation without requirements.
    if (aJax.getSpecialRequirements() != null) {
      convertToDm(aJax.getSpecialRequirements(), dm.getRequirementsContainer());
    }

    return dm;
  }

  /**
   * Does nothing when either side is missing. Links are read before the steps, so the link
   * container receives step identifier strings before the steps are added.
   */
  private static void convertToDm(JaxbSurveyPlan aJax, RomanSurveyPlan aSP) {
    if (aJax == null || aSP == null) {
      return;
    }

    convertToDm(aJax.getLinks(), aSP.getLinkContainer());
    aJax.getSurveyPlanStep().stream().map(RomanProposalConverter::convertToDm).forEach(p -> aSP.add(p, true));
    aSP.setComments(aJax.getComments());
  }

  /**
   * The file's uid is kept when present; otherwise the new step keeps the id it was constructed
   * with.
   */
  public static RomanSurveyStep convertToDm(JaxbSurveyPlanStep aJax) {
    RomanSurveyStep dm = new RomanSurveyStep();
    dm.setPassPlanFromSerializationString(aJax.getPassPlan());
    dm.setRepeat(aJax.getRepeat());
    Optional.ofNullable(aJax.getUid()).ifPresent(dm::setUniqueId);
    convertToDm(aJax.getToolData(), dm.getToolToolData());
    JaxbSpecialRequirements reqs = aJax.getSpecialRequirements();
    if (reqs != null) {
      convertToDm(reqs, dm.getRequirementsContainer());
    }
    return dm;
  }

  /**
   * Replaces the segment list as a whole when the element is present; a missing element leaves the
   * existing segments in place.
   */
  public static void convertToDm(JaxbActivities aJax, RomanActivities aDm) {
    if (aJax != null) {
      var dm = aDm;
      dm.setSegments(aJax.getSegment().stream().map(RomanProposalConverter::convertToDm).toList());
    }
  }

  /**
   * Converts each link in the container's order through the type dispatcher below.
   */
  public static JaxbLinkingRequirementsType convertToJaxb(RomanLinkContainer aContainer) {
    var jaxb = new JaxbLinkingRequirementsType();
    for (RomanLinkRequirement linkReq : aContainer.getLinkReqs()) {
      jaxb.getLinkReq().add(convertToJaxb(linkReq));
    }
    return jaxb;
  }

  /**
   * Dispatches on the runtime subclass with a pattern switch. Any other subclass raises
   * IllegalArgumentException naming that class.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanLinkRequirement aRomanLink) {
    return switch (aRomanLink) {
      case RomanAfterLinkRequirement afterLink -> convertToJaxb(afterLink);
      case RomanSameOrientLinkRequirement orientSameLink -> convertToJaxb(orientSameLink);
      case RomanOrientFromLinkRequirement orientFromLink -> convertToJaxb(orientFromLink);
      case RomanSequenceLinkRequirement sequenceLink -> convertToJaxb(sequenceLink);
      case RomanTimeSeriesLinkRequirement timeLink -> convertToJaxb(timeLink);
      default -> throw new IllegalArgumentException("Unexpected LinkRequirement type: " + aRomanLink.getClass().getSimpleName());
    };
  }

  /**
   * Steps are written without roles, in the order getLinkedSurveySteps gives them, each as the
   * identifier from NUMBER_UID_GENERATOR. Period and tolerance are added when they are non-empty.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanTimeSeriesLinkRequirement aRomanLink) {
    var jaxb = new JaxbLinkRequirement();
    jaxb.setType(JaxbLinkType.TIME_SERIES);
    aRomanLink.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(jaxb.getSurveyStep()::add);
    EmptyUtils.ifNonEmpty(aRomanLink.getPeriodAsString(), jaxb::setPeriod);
    EmptyUtils.ifNonEmpty(aRomanLink.getToleranceAsString(), jaxb::setTolerance);
    return jaxb;
  }

  /**
   * The two steps carry the roles FIRST and SECOND, so makeAfterLink can assign them no matter
   * what order they have in the file.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanAfterLinkRequirement aRomanLink) {
    var jaxb = new JaxbLinkRequirement();
    jaxb.setType(JaxbLinkType.AFTER);
    EmptyUtils.ifNonEmpty(aRomanLink.getMinIntervalAsString(), jaxb::setMin);
    EmptyUtils.ifNonEmpty(aRomanLink.getMaxIntervalAsString(), jaxb::setMax);
    EmptyUtils.ifNonEmpty(aRomanLink.getFirstSurveyStepAsString(),
        (String s) -> jaxb.getSurveyStep().add(jaxbLinkStep(s, JaxbLinkSurveyStepRole.FIRST)));
    EmptyUtils.ifNonEmpty(aRomanLink.getSecondSurveyStepAsString(),
        (String s) -> jaxb.getSurveyStep().add(jaxbLinkStep(s, JaxbLinkSurveyStepRole.SECOND)));
    return jaxb;
  }

  /**
   * The steps carry the roles REFERENCE and ORIENTED, which makeOrientFromLink needs to tell them
   * apart.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanOrientFromLinkRequirement aRomanLink) {
    var jaxb = new JaxbLinkRequirement();
    jaxb.setType(JaxbLinkType.ORIENT_FROM);
    EmptyUtils.ifNonEmpty(aRomanLink.getMinAngleAsString(), jaxb::setMin);
    EmptyUtils.ifNonEmpty(aRomanLink.getMaxAngleAsString(), jaxb::setMax);
    EmptyUtils.ifNonEmpty(aRomanLink.getReferenceSurveyStepAsString(),
        (String s) -> jaxb.getSurveyStep().add(jaxbLinkStep(s, JaxbLinkSurveyStepRole.REFERENCE)));
    EmptyUtils.ifNonEmpty(aRomanLink.getOrientedSurveyStepAsString(),
        (String s) -> jaxb.getSurveyStep().add(jaxbLinkStep(s, JaxbLinkSurveyStepRole.ORIENTED)));
    return jaxb;
  }

  /**
   * All steps are equal members of the link, so they are written without roles.
   */
  public static JaxbLinkRequirement convertToJaxb(RomanSameOrientLinkRequirement aRomanLink) {
    var jaxb = new JaxbLinkRequirement();
    jaxb.setType(JaxbLinkType.SAME_ORIENT);
    aRomanLink.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(jaxb.getSurveyStep()::add);
    return jaxb;
  }

  public static JaxbLinkRequirement convertToJaxb(RomanSequenceLinkRequirement aRomanLink) {
    var jaxb = new JaxbLinkRequirement();
    jaxb.setType(JaxbLinkType.SEQUENCE);
    aRomanLink.getLinkedSurveySteps().stream()
        .map(RomanSurveyStep.NUMBER_UID_GENERATOR::generateUID)
        .map(RomanProposalConverter::jaxbLinkStep)
        .forEach(jaxb.getSurveyStep()::add);
    return jaxb;
  }

  /**
   * Used for links whose steps have no role; the role attribute is then left unset.
   */
  private static JaxbLinkedSurveyStep jaxbLinkStep(String aStep) {
    return jaxbLinkStep(aStep, null);
  }

  private static JaxbLinkedSurveyStep jaxbLinkStep(String aStep, JaxbLinkSurveyStepRole aRole) {
    var jaxb = new JaxbLinkedSurveyStep();
    jaxb.setValue(aStep);
    EmptyUtils.ifNonNull(aRole, jaxb::setRole);
    return jaxb;
  }

  /**
   * A missing element leaves the container unchanged. Links are appended, not replaced.
   */
  public static void convertToDm(JaxbLinkingRequirementsType aJax, RomanLinkContainer aContainer) {
    if (aJax != null) {
      aJax.getLinkReq().forEach(req -> aContainer.addLink(convertToDm(req)));
    }
  }

  /**
   * The enum switch has no default and must cover every JaxbLinkType constant, so adding a
   * constant fails compilation until a case is added here.
   */
  public static RomanLinkRequirement convertToDm(JaxbLinkRequirement aJaxLink) {
    return switch (aJaxLink.getType()) {
      case AFTER -> makeAfterLink(aJaxLink);
      case TIME_SERIES -> makeTimeSeriesLink(aJaxLink);
      case SEQUENCE -> makeSequenceLink(aJaxLink);
      case SAME_ORIENT -> makeSameOrientLink(aJaxLink);
      case ORIENT_FROM -> makeOrientFromLink(aJaxLink);
    };
  }

  /**
   * Min and max intervals are parsed only when given. Each step is routed by its role through
   * setLinkStepWithRoles.
   */
  private static RomanAfterLinkRequirement makeAfterLink(JaxbLinkRequirement aJaxAfterLink) {
    RomanAfterLinkRequirement afterLink = new RomanAfterLinkRequirement();
    EmptyUtils.ifNonEmpty(aJaxAfterLink.getMin(), afterLink::setMinIntervalFromString);
    EmptyUtils.ifNonEmpty(aJaxAfterLink.getMax(), afterLink::setMaxIntervalFromString);

    aJaxAfterLink.getSurveyStep().forEach(s -> setLinkStepWithRoles(s, "After",
        JaxbLinkSurveyStepRole.FIRST, afterLink::setFirstSurveyStepFromString,
        JaxbLinkSurveyStepRole.SECOND, afterLink::setSecondSurveyStepFromString));
    return afterLink;
  }

  /**
   * Roles are ignored here; steps are taken by value in file order.
   */
  private static RomanTimeSeriesLinkRequirement makeTimeSeriesLink(JaxbLinkRequirement aJaxTimeLink) {
    RomanTimeSeriesLinkRequirement timeLink = new RomanTimeSeriesLinkRequirement();
    timeLink.setSurveyStepsFromStrings(aJaxTimeLink.getSurveyStep().stream().map(JaxbLinkedSurveyStep::getValue).toList());
    EmptyUtils.ifNonEmpty(aJaxTimeLink.getPeriod(), timeLink::setPeriodFromString);
    EmptyUtils.ifNonEmpty(aJaxTimeLink.getTolerance(), timeLink::setToleranceFromString);
    return timeLink;
  }

  /**
   * Same as the time-series reader, without period or tolerance.
   */
  private static RomanSequenceLinkRequirement makeSequenceLink(JaxbLinkRequirement aJaxSequenceLink) {
    RomanSequenceLinkRequirement sequenceLink = new RomanSequenceLinkRequirement();
    sequenceLink.setSurveyStepsFromStrings(aJaxSequenceLink.getSurveyStep().stream().map(JaxbLinkedSurveyStep::getValue).toList());
    return sequenceLink;
  }

  private static RomanOrientFromLinkRequirement makeOrientFromLink(JaxbLinkRequirement aJaxOriFrom) {
    RomanOrientFromLinkRequirement oriFromLink = new RomanOrientFromLinkRequirement();
    EmptyUtils.ifNonEmpty(aJaxOriFrom.getMin(), oriFromLink::setMinAngle);
    EmptyUtils.ifNonEmpty(aJaxOriFrom.getMax(), oriFromLink::setMaxAngle);

    aJaxOriFrom.getSurveyStep().forEach(s -> setLinkStepWithRoles(s, "Orient From",
        JaxbLinkSurveyStepRole.REFERENCE, oriFromLink::setReferenceSurveyStepFromString,
        JaxbLinkSurveyStepRole.ORIENTED, oriFromLink::setOrientedSurveyStepFromString));
    return oriFromLink;
  }

  /**
   * Steps are read by value; any role attributes are ignored.
   */
  private static RomanSameOrientLinkRequirement makeSameOrientLink(JaxbLinkRequirement aJaxSameOri) {
    var sameOriLink = new RomanSameOrientLinkRequirement();
    sameOriLink.setSurveyStepsFromStrings(aJaxSameOri.getSurveyStep().stream().map(JaxbLinkedSurveyStep::getValue).toList());
    return sameOriLink;
  }

  /**
   * Sends one step's value to the consumer whose role matches. A missing role, or a role that is
   * neither of the two given, raises IllegalArgumentException and stops the load; for example, an
   * After link step with role REFERENCE fails.
   */
  private static void setLinkStepWithRoles(JaxbLinkedSurveyStep aJaxLinkStep, String aLinkType,
      JaxbLinkSurveyStepRole aFirstRole, Consumer<String> aFirstAcceptor,
      JaxbLinkSurveyStepRole aSecondRole, Consumer<String> aSecondAcceptor) {

    if (aJaxLinkStep.getRole() == null) {
      throw new IllegalArgumentException("Role attribute is mandatory for %s Link Requirement steps".formatted(aLinkType));
    } else {
      if (aFirstRole == aJaxLinkStep.getRole()) {
        aFirstAcceptor.accept(aJaxLinkStep.getValue());
      } else if (aSecondRole == aJaxLinkStep.getRole()) {
        aSecondAcceptor.accept(aJaxLinkStep.getValue());
      } else {
        throw new IllegalArgumentException("Role attribute should be Reference or Oriented for %s Link Requirement steps"
            .formatted(aLinkType));
      }
    }
  }

  /**
   * Creates the special requirements found in the JAXB object as new requirements
   * in the passed in RomanSpecialRequirementContainer. Nothing is returned; the
   * container is updated in place.
   *
   * @param aJax the JAXB special requirements
   * @param aContainer the container that receives the requirements
   */
  private static void convertToDm(JaxbSpecialRequirements aJax, RomanSpecialRequirementContainer aContainer) {
    // Every present element adds a new requirement. The container is not cleared first, so reading
    // into a container that already has requirements adds to them.
    aJax.getOrientRange().forEach(jaxReq -> {
      var req = aContainer.newRequirement(RomanOrientRangeRequirement.class);
      req.setStartFromSerializationString(jaxReq.getOrientMin());
      req.setEndFromSerializationString(jaxReq.getOrientMax());
    });

    aJax.getBetween().forEach(jaxReq -> {
      var req = aContainer.newRequirement(RomanBetweenRequirement.class);
      req.setStartFromSerializationString(jaxReq.getAfter());
      req.setEndFromSerializationString(jaxReq.getBefore());
    });

    // The engineering requirement is created even when both mode and duration are missing, so an
    // empty element still records it.
    if (aJax.getEngineeringMode() != null) {
      var req = aContainer.newRequirement(RomanEngineeringModeRequirement.class);
      var jaxReq = aJax.getEngineeringMode();
      if (jaxReq.getMode() != null) {
        req.setEngineeringModeFromSerializationString(jaxReq.getMode());
      }
      if (jaxReq.getDuration() != null) {
        req.setVisitDuration(jaxReq.getDuration());
      }
    }

    if (aJax.getRealTime() != null) {
      aContainer.newRequirement(RomanRealtimeRequirement.class);
    }

    if (aJax.getBackgroundLimited() != null) {
      aContainer.newRequirement(RomanBackgroundLimitedRequirement.class);
    }

    if (aJax.getCalibration() != null) {
      var req = aContainer.newRequirement(RomanCalibrationRequirement.class);
      req.setLampState(aJax.getCalibration().getLampState());
      req.setTypeFromSerializationString(aJax.getCalibration().getType());
    }

    if (aJax.getSettleMode() != null) {
      var req = aContainer.newRequirement(RomanSettleModeRequirement.class);
      req.setSettleModeFromString(aJax.getSettleMode());
    }

    if (aJax.getFocusType() != null) {
      var req = aContainer.newRequirement(RomanFocusTypeRequirement.class);
      var jaxReq = aJax.getFocusType();
      req.setFocusTypeFromString(jaxReq.getFocusTypeOverride());
      req.setAcmZpositionChange(jaxReq.getAcmZPositionChange());
    }

    if (aJax.getWaveFrontControlFile() != null) {
      var req = aContainer.newRequirement(RomanWaveFrontControlFileRequirement.class);
      req.setWaveFrontControlFile(aJax.getWaveFrontControlFile().getWaveFrontControlFileName());
    }

    if (aJax.getFiducialPointOverride() != null) {
      var req = aContainer.newRequirement(RomanFiducialPointOverrideRequirement.class);

      // Turns aperture names of the form WFI_<n>_FULL into WFI<n>_FULL.
      String str = aJax.getFiducialPointOverride().getFiducialPointOverrideAperture();
      // For example, "WFI_01_FULL" becomes "WFI01_FULL". A null aperture is passed on as it is.
      if (str != null) {
        str = str.replaceFirst("(WFI)_([0-9]+_FULL)", "$1$2");
      }
      req.setOverrideApertureFromSerializationString(str);
    }

    if (aJax.getNonInterruptible() != null) {
      aContainer.newRequirement(RomanNonInterruptibleRequirement.class);
    }

    // OnHoldRequirement
    Optional.ofNullable(aJax.getOnHold()).ifPresent(jaxOh -> {
      var onHold = aContainer.newRequirement(RomanOnHoldRequirement.class);
      onHold.setCommentFromString(jaxOh.getComment());
    });

    if (aJax.getTargetOfOpportunity() != null) {
      aContainer.newRequirement(RomanTargetOfOpportunityRequirement.class);
    }

    if (aJax.getOffset() != null) {
      var req = aContainer.newRequirement(RomanOffsetRequirement.class);
      var spCoord = aJax.getOffset().getXvalue();
      // Restores the units that the writer removed: an Xvalue of "1.5" becomes "1.5 Arcsec", while
      // null or empty text is passed on unchanged.
      if (spCoord != null && !spCoord.isEmpty()) {
        spCoord += " Arcsec";
      }
      req.setXFromString(spCoord);

      spCoord = aJax.getOffset().getYvalue();
      if (spCoord != null && !spCoord.isEmpty()) {
        spCoord += " Arcsec";
      }
      req.setYFromString(spCoord);
    }

  }

  /**
   * Builds a new plan and fills its own folders with the same converters used for the top-level
   * program, each of which skips a missing element.
   */
  private static RomanExecutionPlan convertToDm(JaxbExecutionPlan jaxXp) {
    RomanExecutionPlan xp = new RomanExecutionPlan();
    xp.setNumber(jaxXp.getNumber());
    xp.setComments(jaxXp.getComments());
    xp.setLabel(jaxXp.getLabel());
    convertToDm(jaxXp.getTargets(), xp.getTargetsFolder());
    convertToDm(jaxXp.getMosaicPatterns(), xp.getMosaicPatternFolder());
    convertToDm(jaxXp.getPassPlans(), xp.getPassPlanFolder());
    convertToDm(jaxXp.getSurveyPlan(), xp.getSurveyPlan());
    convertToDm(jaxXp.getActivities(), xp.getActivities());

    return xp;
  }

  /**
   * Status and ID go to the constructor; only the withdraw flag is set afterward.
   */
  private static RomanSegment convertToDm(JaxbSegment jaxXpS) {
    RomanSegment xpS = new RomanSegment(jaxXpS.getID(), jaxXpS.getStatus());
    xpS.setWithdraw(jaxXpS.isWithdraw());
    return xpS;
  }

  /**
   * Parses each cycle's dates with ROMAN_CYCLE_DATE_FORMATTER into a TreeMap keyed by cycle
   * number. Cycles end up in ascending order whatever their order in the file, and a repeated
   * cycle number keeps the last entry. A bad date is wrapped in a RuntimeException and stops the
   * whole load.
   */
  private static void convertToDm(JaxbCycleMap aJax, RomanProposalSpecification aDm) {
    var dm = aDm;
    Map<Integer, CycleData> familyMemberMap = new TreeMap<>();
    CycleData newCycle;

    for (JaxbCycleType eachFamilyMember : aJax.getCycleInfo()) {
      try {
        newCycle = new CycleData(ROMAN_CYCLE_DATE_FORMATTER.parse(eachFamilyMember.getStartDate()), ROMAN_CYCLE_DATE_FORMATTER.parse(eachFamilyMember.getEndDate()), eachFamilyMember.isActive());
        familyMemberMap.put(eachFamilyMember.getCycleNumber(), newCycle);
      } catch (ParseException e) {
        throw new RuntimeException(e);
      }
    }

    // The cache is replaced even when nominal dates already exist; only the fallback below depends
    // on them being empty.
    RomanProposalCycleDates.setCachedCycles(familyMemberMap);
    // Without nominal cycle dates, fall back to the cycles just read from the file.
    if (RomanProposalCycleDates.getNominalCycleDates().isEmpty()) {
      RomanProposalCycleDates.setNominalCycleDatesFromCache();
      dm.getProposalInformation().updateActiveCycles();
    }
  }

  /**
   * Appends the file's history entries to the proposal's existing metadata list.
   */
  private static void convertToDm(JaxbProgramHistory aJax, RomanProposalSpecification aProp) {
    if (aJax == null) {
      return;
    }

    List<Properties> metadata = aProp.getMetadata();
    aJax.getHistoryEntry().forEach(he -> metadata.add(convertToDm(he)));
  }

  /**
   * Reads JAXB tool data into the given ToolData. Nested children are handled first, then this
   * level's tool values are stored as attributes, so for a shared name the tool value is put last.
   * A child with neither values nor nested data becomes only an attribute, or nothing if it also
   * has no value.
   */
  public static void convertToDm(JaxbToolDataType aTd, ToolData aJax) {
    if (aTd != null) {
      for (JaxbToolDataType child : aTd.getToolData()) {
        // A named child with a value is also stored as an attribute.
        if (child.getName() != null && child.getValue() != null) {
          aJax.putAttribute(child.getName(), child.getValue());
        }
        if (!child.getToolValue().isEmpty() || !child.getToolData().isEmpty()) {
          var newChild = new ToolData();
          convertToDm(child, newChild);
          aJax.addChild(child.getName(), newChild);
        }
      }
      for (JaxbToolValueType aTvt : aTd.getToolValue()) {
        aJax.putAttribute(aTvt.getName(), aTvt.getValue());
      }
    }
  }

  /**
   * Maps the seven fields back to the keys convertToJaxbHistoryEntry reads. Properties is a
   * Hashtable and rejects null values, so each field goes through a null guard before it is put.
   */
  private static Properties convertToDm(JaxbHistoryEntry aJax) {
    Properties p = new Properties();
    EmptyUtils.ifNonNull(aJax.getAPTVersion(), s -> p.put("VERSION", s));
    EmptyUtils.ifNonNull(aJax.getSchemaVersion(), s -> p.put("SCHEMA_VERSION", s));
    EmptyUtils.ifNonNull(aJax.getPlatform(), s -> p.put("PLATFORM", s));
    EmptyUtils.ifNonNull(aJax.getDate(), s -> p.put("DATE", s));
    EmptyUtils.ifNonNull(aJax.getUser(), s -> p.put("USER", s));
    EmptyUtils.ifNonNull(aJax.getProgramPhase(), s -> p.put("PHASE", s));
    EmptyUtils.ifNonNull(aJax.getFileLocation(), s -> p.put("FILE", s));
    return p;
  }

  /**
   * A missing element gives an empty Properties object rather than null.
   */
  private static Properties convertToDm(JaxbProperties aJax) {
    Properties p = new Properties();
    if (aJax != null) {
      aJax.getProperty().forEach(jProp -> p.put(jProp.getName(), jProp.getValue()));
    }
    return p;
  }

  /**
   * Runs the consumer only for a non-null element whose isActive is true; the writer uses it to
   * leave inactive folders out of the saved program.
   */
  public static <T extends TinaDocumentElement> void ifActive(T aT, Consumer<T> aConsumer) {
    if (aT != null && aT.isActive()) {
      aConsumer.accept(aT);
    }
  }

  /**
   * Copies targets by writing them to JAXB and reading them back, so only fields the converters
   * carry survive the copy. doCopy empties both destination folders first because the targets
   * reader only appends.
   */
  public static class RomanTargetsCloner extends AbstractTinaCloner<RomanTargets> {

    @Override
    public RomanTargets doClone(RomanTargets aOriginal) {
      var clone = new RomanTargets();
      doCopy(aOriginal, clone);
      return clone;
    }

    public void doCopy(RomanTargets aOriginal, RomanTargets aDestination) {
      aDestination.getFixedTargetFolder().removeAll();
      aDestination.getRegionTargetFolder().removeAll();

      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(aOriginal), aDestination);
    }
  }

  /**
   * The clone is a new target built from the serialized values, so it carries only what
   * convertToJaxb(RomanFixedTarget) writes.
   */
  public static class RomanFixedTargetCloner extends AbstractTinaCloner<RomanFixedTarget> {

    @Override
    public RomanFixedTarget doClone(RomanFixedTarget aT) {
      return convertToDm(convertToJaxb(aT));
    }

  }

  /**
   * Same round trip for region targets, including the region and boundary coordinate lists.
   */
  public static class RomanRegionTargetCloner extends AbstractTinaCloner<RomanRegionTarget> {

    @Override
    public RomanRegionTarget doClone(RomanRegionTarget aT) {
      return convertToDm(convertToJaxb(aT));
    }

  }

  /**
   * Same round trip for a mosaic pattern; a custom pattern's offsets are copied, and its grid
   * fields stay at defaults.
   */
  public static class RomanMosaicPatternCloner extends AbstractTinaCloner<RomanMosaicPattern> {

    @Override
    public RomanMosaicPattern doClone(RomanMosaicPattern aMp) {
      return convertToDm(convertToJaxb(aMp));
    }

  }

  /**
   * Copies only X and Y, the two fields the offset converters carry.
   */
  public static class RomanMosaicOffsetCloner extends AbstractTinaCloner<RomanMosaicOffset> {

    @Override
    public RomanMosaicOffset doClone(RomanMosaicOffset aMp) {
      return convertToDm(convertToJaxb(aMp));
    }

  }

  /**
   * doCopy empties the destination first because the mosaic folder reader only appends.
   */
  public static class RomanMosaicPatternsCloner extends AbstractTinaCloner<RomanMosaicPatternFolder> {

    @Override
    public RomanMosaicPatternFolder doClone(RomanMosaicPatternFolder aOriginal) {
      RomanMosaicPatternFolder clone = new RomanMosaicPatternFolder();
      doCopy(aOriginal, clone);
      return clone;
    }

    public void doCopy(RomanMosaicPatternFolder aOriginal, RomanMosaicPatternFolder aDestination) {
      aDestination.removeAll();
      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(aOriginal), aDestination);
    }
  }

  /**
   * Copies the pass plan and, through it, its observations and their requirements.
   */
  public static class RomanPassPlanCloner extends AbstractTinaCloner<RomanPassPlan> {

    @Override
    public RomanPassPlan doClone(RomanPassPlan aP) {
      return convertToDm(convertToJaxb(aP));
    }

  }

  /**
   * doCopy empties the destination first because the pass plan folder reader only appends.
   */
  public static class RomanPassPlansCloner extends AbstractTinaCloner<RomanPassPlanFolder> {

    @Override
    public RomanPassPlanFolder doClone(RomanPassPlanFolder aOriginal) {
      RomanPassPlanFolder clone = new RomanPassPlanFolder();
      doCopy(aOriginal, clone);
      return clone;
    }

    public void doCopy(RomanPassPlanFolder aOriginal, RomanPassPlanFolder aDestination) {
      aDestination.removeAll();
      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(aOriginal), aDestination);
    }
  }

  /**
   * The copy gets a new WfiDitherProvider from the reader.
   */
  public static class RomanObservationCloner extends AbstractTinaCloner<RomanObservation> {

    @Override
    public RomanObservation doClone(RomanObservation aO) {
      return convertToDm(convertToJaxb(aO));
    }

  }

  /**
   * Replaces the uid carried through the round trip with a newly generated one, so the original
   * and the copy do not share an identifier.
   */
  public static class RomanSurveyPlanStepCloner extends AbstractTinaCloner<RomanSurveyStep> {

    @Override
    public RomanSurveyStep doClone(RomanSurveyStep aSPS) {
      var clone = convertToDm(convertToJaxb(aSPS));
      clone.setUniqueId(RomanSurveyStep.generateStepUniqueId());
      return clone;
    }

  }

  /**
   * doCopy does not clear the destination, so steps and links are added to any already present;
   * doClone starts from a new plan.
   */
  public static class RomanSurveyPlanCloner extends AbstractTinaCloner<RomanSurveyPlan> {

    @Override
    public RomanSurveyPlan doClone(RomanSurveyPlan aOriginal) {
      RomanSurveyPlan clone = new RomanSurveyPlan(null);
      doCopy(aOriginal, clone);
      return clone;
    }

    public void doCopy(RomanSurveyPlan aOriginal, RomanSurveyPlan aDestination) {
      RomanProposalConverter.convertToDm(RomanProposalConverter.convertToJaxb(aOriginal), aDestination);
    }
  }

  /**
   * Copies the plan's number, comments, label and folders; the program id written by the writer is
   * not set by the reader.
   */
  public static class RomanExecutionPlanCloner extends AbstractTinaCloner<RomanExecutionPlan> {

    @Override
    public RomanExecutionPlan doClone(RomanExecutionPlan aXP) {
      return convertToDm(convertToJaxb(aXP));
    }

  }

  /**
   * Copies coordinates through their text form.
   */
  public static class SimpleCoordinatesCloner extends AbstractTinaCloner<SimpleCoordinates> {

    @Override
    public SimpleCoordinates doClone(SimpleCoordinates aCoords) {
      return convertToDm(convertToJaxb(aCoords));
    }
  }

  /**
   * Registers 11 cloners with TinaAdapterFactory, each paired with its model class and the Cloner
   * adapter type. This must run before the factory is asked for a Cloner of these classes.
   */
  public static void registerAdapters() {
    TinaAdapterFactory.registerTinaAdapter(RomanFixedTargetCloner.class, RomanFixedTarget.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanRegionTargetCloner.class, RomanRegionTarget.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternCloner.class, RomanMosaicPattern.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicOffsetCloner.class, RomanMosaicOffset.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternsCloner.class, RomanMosaicPatternFolder.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanPassPlanCloner.class, RomanPassPlan.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanPassPlansCloner.class, RomanPassPlanFolder.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanObservationCloner.class, RomanObservation.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanSurveyPlanStepCloner.class, RomanSurveyStep.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlanCloner.class, RomanExecutionPlan.class, Cloner.class);
    TinaAdapterFactory.registerTinaAdapter(SimpleCoordinatesCloner.class, SimpleCoordinates.class, Cloner.class);
  }
}

/*
 * Builds a single shared manager that reads Roman reference data files from one PRD package and
 * answers lookups on them: multi-accum tables, overhead and slew timings, wheel moves and SIAF
 * apertures. Static fields initialize in text order: PRD_PACKAGE, LOGGER and the WFI_ALL aperture
 * come first, and INSTANCE last. Creating INSTANCE runs the instance field initializers in order,
 * each parsing one XML resource, and then the constructor loads the SIAF and adds WFI_ALL to it.
 * Most timing getters add the start and end overheads held in the timing model, and the visit slew
 * duration picks its extra overheads by slew size.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.apt.prd.PrdManagerInterface;
import edu.belsavel.apt.prd.PrdPackage;
import edu.belsavel.roman.prd.siaf.RomanSiafManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.PrdSiafEntry;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafPrd;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class RomanPrdManager implements PrdManagerInterface {

  static final String ROMAN_PRD_PROPERTY_NAME = "apt.roman.prd.zip";

  static final String ROMAN_PRD_ENV_VAR_NAME = "APT_ROMAN_PRD_ZIP";

  public static final String ROMAN_PRD_PATH_PREFIX = "/roman_prd/";

  public static final String ROMAN_PRD_VERSION_PROPERTY = "prd.roman.version";

  /**
   * Set before INSTANCE is created, so every instance field initializer below can read resources
   * through it.
   */
  static final PrdPackage PRD_PACKAGE =
      PrdManagerInterface.initializePrd(ROMAN_PRD_PROPERTY_NAME, ROMAN_PRD_ENV_VAR_NAME, ROMAN_PRD_PATH_PREFIX,
          ROMAN_PRD_VERSION_PROPERTY);

  // Maximum extent of an external dither (total box width/height) for which we'll use a subpixel dither
  private final static double SUBPIXEL_DITHER_CUTOFF_DEGREES = 0.00005;

  /**
   * RomanMultiAccumParameters logs through this while INSTANCE is being built, so it must stay
   * declared above INSTANCE.
   */
  static final Logger LOGGER = Logger.getLogger(RomanPrdManager.class.getName());

  /**
   * Data Classes
   */

  public enum MultiAccumObservingMode {
    /**
     * MultiAccumPrdEntry matches the observing_mode text exactly against these constant names, so
     * renaming one makes any table still using the old text throw while loading; the loader does
     * not catch that exception, so class initialization fails.
     */
    WIM, WSM, DEFOCUS,
  }

  /**
   * Holds one active multi-accum table, with its resultants in the order the loader found them.
   */
  public static class MultiAccumPrdEntry {

    private final String fTableName;
    private final int fTableNumber;
    private final String fTableDescription;
    private final int fMinResultants;
    private final MultiAccumObservingMode fObservingMode;
    private final List<MultiAccumResultant> fResultants;
    /**
     * The slot can be negative: the loader only logs that case and keeps the table.
     */
    private final int fFswSlot;

    public MultiAccumPrdEntry(String aTableName, int aTableNumber, String aTableDescription,
                              int aMinResultants, String aObservingMode, List<MultiAccumResultant> aResultants, int aFswSlot) {

      fTableName = aTableName;
      fTableNumber = aTableNumber;
      fTableDescription = aTableDescription;
      // Throws IllegalArgumentException unless the text is exactly WIM, WSM or DEFOCUS.
      fObservingMode = MultiAccumObservingMode.valueOf(aObservingMode);
      fMinResultants = aMinResultants;
      // Kept as passed; the loader hands in an unmodifiable list from Stream.toList.
      fResultants = aResultants;
      fFswSlot = aFswSlot;
    }

    public String getTableName() {
      return fTableName;
    }

    public String getTableDescription() {
      return fTableDescription;
    }

    public int getTableNumber() {
      return fTableNumber;
    }

    public int getMinResultants() {
      return fMinResultants;
    }

    public List<MultiAccumResultant> getResultants() {
      return fResultants;
    }

    public int getFswSlot() {
      return fFswSlot;
    }

    public MultiAccumObservingMode getfObservingMode() {
      return fObservingMode;
    }

    /**
     * Null text gives null before any parsing is tried.
     */
    public MultiAccumResultant getResultantFromString(String aNumber) {
      if (aNumber == null) {
        return null;
      }
      // With three resultants, "3" reads index 2, "4" reads index 3 and "0" reads index -1; both
      // of the last two throw IndexOutOfBoundsException and so give null.
      try {
        // Resultant numbers are 1-based, so "1" gives the first entry; non-numeric or out-of-range
        // text gives null.
        return fResultants.get(Integer.parseInt(aNumber) - 1);
      } catch (NumberFormatException | IndexOutOfBoundsException aException) {
        return null;
      }
    }
  }

  /**
   * readFrame holds the table's instruction_id value.
   */
  public record MultiAccumResultant(int resultantNumber, int minResultant, double totalExposureDuration,
                                    double totalScienceExposureDuration, double estimatedDataVolume, int readFrame) {

    /**
     * True for every resultant numbered below the table's minimum, e.g. 2 when the minimum is 3.
     */
    public boolean belowMinResultant() {
      return (resultantNumber() < minResultant());
    }

    public boolean hasNonZeroInstructionId() {
      return readFrame != 0;
    }

    @Override
    public String toString() {
      // Gives only the number, e.g. "3", and none of the timing or volume fields.
      return String.valueOf(resultantNumber());
    }
  }

  /**
   * The first use of the class builds INSTANCE, so that first call also parses every PRD file
   * below.
   */
  public static RomanPrdManager getInstance() {
    return INSTANCE;
  }

  /**
   * The name is resolved inside the PRD package, as in the readResource paths used by the fields
   * below.
   */
  public static InputStream getResourceAsStream(String aResourceName) {
    return PRD_PACKAGE.getPrdFile(aResourceName);
  }

  /**
   * Data
   */

  private final RomanObservingLimitations fObservingLimitations
      = new RomanObservingLimitations(PRD_PACKAGE.readResource("observing_limitsXML/observing_limitations.xml"));

  /**
   * Instance initializers run in text order before the constructor body, each parsing its own XML
   * resource; an exception from any of them stops INSTANCE from being built.
   */
  private final RomanSpacecraftParameters fSpacecraftParameters
      = new RomanSpacecraftParameters(PRD_PACKAGE.readResource("spacecraft_paramXML/spacecraft_parameters.xml"));

  private final RomanCalibrationSystemParameters fCalibrationSystemParameters
      = new RomanCalibrationSystemParameters(PRD_PACKAGE.readResource("calibration_system_paramXML/calibration_system_parameters.xml"));

  private final RomanMultiAccumParameters fMultiAccumParameters
      = new RomanMultiAccumParameters(PRD_PACKAGE.readResource("MATablesXML/multi_accum_tables.xml"));

  private final RomanPrdTimingModel fTimingModelParameters =
      new RomanPrdTimingModel(PRD_PACKAGE.readResource("timing_modelXML/timing_model_parameters.xml"));

  private final RomanSlewTimingParameters fSlewTimingParameters =
      new RomanSlewTimingParameters(PRD_PACKAGE.readResource("slew_time_paramXML/slew_time_model_parameters.xml"));

  private final RomanSlewSettlingParameters fSlewSettlingParameters =
      new RomanSlewSettlingParameters(PRD_PACKAGE.readResource("slew_settle_time_paramXML/slew_settle_time_parameters.xml"));

  private final RomanWheelMoveTimingParameters fWheelElementMoveTimingParameters =
      new RomanWheelMoveTimingParameters(PRD_PACKAGE.readResource("fgs_optical_elem_wheel_movesXML/fgs_optical_element_wheel_moves.xml"));

  /**
   * Built from the single Roman SIAF XML stream in the package.
   */
  private final SiafPrd fSiaf = new SiafPrd(Map.of(
      PRD_PACKAGE.getPrdFile("SIAFXML/roman_siaf.xml"),
      ""
  ));

  /**
   * Built with this partly constructed manager, so it must not need fields declared after it.
   */
  private final RomanSiafManager fSiafManager = new RomanSiafManager(this);

  /**
   * Construction
   */

  private RomanPrdManager() {

    // Loads the SIAF tables before WFI_ALL is added below.
    fSiafManager.getSiaf(); // Load the Roman SIAF tables.

    // Done after loading so the synthetic WFI_ALL aperture sits alongside the SIAF entries and can
    // be found by name.
    fSiaf.getEntries().add(WFI_ALL); // ...and throw an extra aperture into the SIAF.

  }

  /**
   * Initialization
   */

  public SiafEntries getSiafEntries() {
    return fSiaf.getEntries();
  }

  /**
   * Must be declared and filled before INSTANCE, since static initializers run in text order and
   * the constructor adds this entry.
   */
  private static final SiafEntry WFI_ALL = new PrdSiafEntry();

  static {
    // getAperture looks entries up by this name, so getAperture("WFI_ALL") finds this synthetic
    // aperture.
    WFI_ALL.AperName = "WFI_ALL";
    // Vertex arrays are paired by index and must stay the same length, here 20 points each.
    WFI_ALL.XIdlVert = new double[]{-1445, -999, -959, -509, -471, 470, 508, 958, 998, 1444, 1439, 1000, 949, 508, 463, -463, -509, -949, -1000, -1438};
    WFI_ALL.YIdlVert = new double[]{687, 683, 450, 446, 351, 351, 446, 450, 683, 687, -742, -752, -979, -986, -1078, -1078, -985, -979, -752, -742};
    // Angles are made through the Angle factories, so the tilt is given in degrees and the
    // reference point in arcseconds.
    WFI_ALL.V3IdlYAng = Angle.degrees(-60.0);
    WFI_ALL.V2Ref = Angle.arcsecs(1546.0);
    WFI_ALL.V3Ref = Angle.arcsecs(-892.0);
    WFI_ALL.VIdlParity = 1;
  }

  // Created after WFI_ALL is set up, since the constructor adds it to the SIAF
  private static final RomanPrdManager INSTANCE = new RomanPrdManager();

  /**
   * Clients
   */

  public static Map<String, List<Point2D.Double>> loadDitherFile(RomanDitherTable.RomanDitherFilePath aDitherFilePath) {
    // The same path string both opens the resource and is passed on to loadDitherFile.
    return RomanDitherTable.loadDitherFile(getResourceAsStream(aDitherFilePath.getPath()),
        aDitherFilePath.getPath());
  }


  /**
   * Returns null for a name that is unknown or belongs to an inactive table, so callers must
   * check.
   */
  public MultiAccumPrdEntry getMultiAccumPrdEntry(String aTableName) {
    return fMultiAccumParameters.getMultiAccumEntry(aTableName);
  }

  public RomanCalibrationSystemParameters getCalibrationSystemParameters() {

    return fCalibrationSystemParameters;

  }

  public double getExternalWimIntOvhd() {
    // Each integration overhead in this group is the start value plus the end value for one mode,
    // read straight from the timing model fields.
    return fTimingModelParameters.fExtWimIntStart + fTimingModelParameters.fExtWimIntEnd;
  }

  public double getExternalWsmIntOvhd() {
    return fTimingModelParameters.fExtWsmIntStart + fTimingModelParameters.fExtWsmIntEnd;
  }

  public double getDarkImgIntOvhd() {
    return fTimingModelParameters.fDarkImgIntStart + fTimingModelParameters.fDarkImgIntEnd;
  }

  public double getDarkSpecIntOvhd() {
    return fTimingModelParameters.fDarkSpecIntStart + fTimingModelParameters.fDarkSpecIntEnd;
  }

  public double getInternalFlatIntOvhd() {
    return fTimingModelParameters.fInternalFlatStart + fTimingModelParameters.fInternalFlatEnd;
  }

  public double getCrnlDirectIllumIntOvhd() {
    return fTimingModelParameters.fCrnlDirectStart + fTimingModelParameters.fCrnlDirectEnd;
  }

  public double getDefocusModIntOvhd() {
    return fTimingModelParameters.fDefocusModIntStart + fTimingModelParameters.fDefocusModIntEnd;
  }

  public double getDefocusLrgIntOvhd() {
    return fTimingModelParameters.fDefocusLrgIntStart + fTimingModelParameters.fDefocusLrgIntEnd;
  }

  public double getHgaReconfigDuration() {
    return fTimingModelParameters.fHgaReconfigDuration;
  }

  /**
   * Unlike the gap-fill overhead, this also adds a settle part to the start and end parts.
   */
  public double getSubpixelDitherOverhead() {
    return fTimingModelParameters.fSubPixDitherStartDuration + fTimingModelParameters.fSubPixDitherSettleDuration
        + fTimingModelParameters.fSubPixDitherEndDuration;
  }

  public double getGapFillDitherOverhead() {
    // Uses the gap-fill start and end overheads.
    return fTimingModelParameters.fGapFillDitherStartDuration + fTimingModelParameters.fGapFillDitherEndDuration;
  }

  /**
   * Both slew tables take degrees, so the Angle is converted before the lookup.
   */
  public double getSlewTimeForDistance(Angle aSlewSize) {
    return fSlewTimingParameters.getSlewTiming(aSlewSize.inDegrees());
  }

  public double getSlewSettleTimeForDistance(Angle aSlewSize) {
    return fSlewSettlingParameters.getSlewSettleTiming(aSlewSize.inDegrees());
  }

  public double getObsFirstVisitSlewDuration() {
    // The timing model field holds a distance in degrees, which getVisitSlewDuration turns into a
    // time.
    return getVisitSlewDuration(fTimingModelParameters.fObsFirstVisitSlew);
  }

  public double getSegmentFirstVisitSlewDuration() {
    return getVisitSlewDuration(fTimingModelParameters.fSegFirstVisitSlew);
  }

  /**
   * Returns the raw distance in degrees, not a duration.
   */
  public double getSegmentFirstVisitSlewDistance() {
    return fTimingModelParameters.fSegFirstVisitSlew;
  }

  /**
   * aSlewSize is in degrees, e.g. 0.00001 takes the subpixel branch and 0.01 the settle plus
   * gap-fill branch.
   */
  public double getVisitSlewDuration(final double aSlewSize) {
    // The test is strict: a slew of exactly 0.00005 degrees takes the settle plus gap-fill branch,
    // while 0.00004 adds only the subpixel overhead and no settle time.
    return fSlewTimingParameters.getSlewTiming(aSlewSize)
        + ((aSlewSize < SUBPIXEL_DITHER_CUTOFF_DEGREES)
        ? getSubpixelDitherOverhead()
        : fSlewSettlingParameters.getSlewSettleTiming(aSlewSize) + getGapFillDitherOverhead());
  }

  public double getOpticalElementMoveTime(String aFromElement, String aToElement) {
    // The element names are passed through in the given order, from first and to second.
    return fWheelElementMoveTimingParameters.getWheelMoveTiming(aFromElement, aToElement);
  }

  public SiafEntry getAperture(String aApertureName) {
    return fSiaf.getEntries().getByName(aApertureName);
  }


  @SuppressWarnings("SameReturnValue")
  public String version() { return PRD_PACKAGE.version(); }

  /**
   * Sorts a new list by aperture name, so the SIAF's own order is left unchanged; WFI_ALL is
   * included with the file entries.
   */
  public List<SiafEntry> getAvailableApertures() {
    // This will return ALL Apertures in the SIAF, rather than a filtered list
    return fSiaf.getEntries().stream()
        .sorted(Comparator.comparing(SiafEntry::getApertureName))
        .collect(Collectors.toList());
  }

  public double getCurrentMinimumSchedulingWindow() {
    // Reads the field straight from the observing limitations object, with no conversion.
    return fObservingLimitations.fMinimumSchedulingWindow;
  }

}

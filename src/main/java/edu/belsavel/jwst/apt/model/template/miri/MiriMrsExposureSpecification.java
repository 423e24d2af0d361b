/*
 * Combines three MRS child specifications, one each for the imager, short and long detectors, into
 * a single exposure and keeps them consistent. Wavelength is read and written through the long
 * child, and syncWavelength copies it to the short child. Dither goes through the imager child
 * when the template detector is ALL, and through the long child otherwise; syncDithers pushes it
 * to the others. Cosi constraints flag mismatched short and long exposure settings, warn about the
 * imager filter and limit LAP filters. Other methods compute mechanism move times and the SIAF
 * apertures to draw from static maps filled by the constructor.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither.PredefinedMiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriChannel;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.ACQUISITION;

public class MiriMrsExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriMrsTemplate> implements MiriMrsExpSpec {

  /**
   * Static, so every instance shares these maps. Each constructor call re-puts the same entries
   * looked up from the PRD SIAF by name.
   */
  private static final EnumMap<MiriWavelength, List<SiafEntry>> fChannelSiafMap = new EnumMap<>(MiriWavelength.class);
  private static final EnumMap<MiriSubarray, List<SiafEntry>> fImagingSiafMap = new EnumMap<>(MiriSubarray.class);

  public MiriMrsExposureSpecification(MiriMrsTemplate template) {
    super(
        template,
        new MiriMrsChildExposureSpecification(template, MiriDetector.IMAGER),
        new MiriMrsChildExposureSpecification(template, MiriDetector.MRSSHORT),
        new MiriMrsChildExposureSpecification(template, MiriDetector.MRSLONG));

    // Each of the three wavelength keys maps to four channel apertures, one per channel 1 to 4
    // with the matching letter suffix, giving four entries per key.
    fChannelSiafMap.put(
      MiriWavelength.SHORT,
      ImmutableList.of(
          PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"),
          PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2A"),
          PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3A"),
          PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4A")));
    fChannelSiafMap.put(
        MiriWavelength.MEDIUM,
        ImmutableList.of(
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1B"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2B"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3B"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4B")));
    fChannelSiafMap.put(
        MiriWavelength.LONG,
        ImmutableList.of(
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1C"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2C"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3C"),
            PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4C")));

    // Only these seven subarrays have an imaging aperture entry; getAperturesToDraw looks the
    // template's subarray up here.
    fImagingSiafMap.put(MiriSubarray.FULL, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM")));
    fImagingSiafMap.put(MiriSubarray.BRIGHTSKY, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY")));
    fImagingSiafMap.put(MiriSubarray.SUB256, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256")));
    fImagingSiafMap.put(MiriSubarray.SUB128, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128")));
    fImagingSiafMap.put(MiriSubarray.SUB64, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64")));
    fImagingSiafMap.put(MiriSubarray.SUB64_IP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP")));
    fImagingSiafMap.put(MiriSubarray.SUB128_IP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP")));

    fLongestExposure = fImagerExposure;

    ((MiriMrsChildExposureSpecification)fImagerExposure).setDitherEditable(true);
    ((MiriMrsChildExposureSpecification)fMrsLongExposure).setDitherEditable(false);
    ((MiriMrsChildExposureSpecification)fMrsShortExposure).setDitherEditable(false);

    Cosi.completeInitialization(this, MiriMrsExposureSpecification.class);
  }

  /**
   * The long child holds the wavelength that the whole exposure uses; the short child's value is
   * only a copy.
   */
  public MiriWavelength getWavelength() {
    return ((MiriMrsChildExposureSpecification)fMrsLongExposure).getWavelength();
  }

  public String getWavelengthAsString() {
    return ((MiriMrsChildExposureSpecification)fMrsLongExposure).getWavelengthAsString();
  }


  public void setWavelengthFromString(String wavelength) {
    ((MiriMrsChildExposureSpecification)fMrsLongExposure).setWavelengthFromString(wavelength);
  }


  /**
   * getWavelength1_4 and getWavelength2_3 both return the single wavelength, so comparisons on
   * either one compare the same value.
   */
  @Override
  public MiriInstrument.MiriWavelength getWavelength1_4() {
    return getWavelength();
  }

  @Override
  public MiriInstrument.MiriWavelength getWavelength2_3() {
    return getWavelength();
  }

  private MiriMultiDetectorChildExposureSpecification getLongExposure() {
    return fMrsLongExposure;
  }

  private MiriMultiDetectorChildExposureSpecification getShortExposure() {
    return fMrsShortExposure;
  }

  /**
   * Reads from the same child that getDither reads from, so the string and the object view always
   * agree.
   */
  public String getDitherAsString() {
    return (MiriDetector.ALL == fTemplate.getDetector()) ? ((MiriMrsChildExposureSpecification)fImagerExposure).getDitherAsString() :
      ((MiriMrsChildExposureSpecification)fMrsLongExposure).getDitherAsString();
  }

  public void setDitherFromString(String ditherType) {
    if (MiriDetector.ALL == fTemplate.getDetector()) {
      ((MiriMrsChildExposureSpecification)fImagerExposure).setDitherFromString(ditherType);
    }  else  {
      ((MiriMrsChildExposureSpecification)fMrsLongExposure).setDitherFromString(ditherType);
    }
  }

  /**
   * Returns null when the imager child is inactive, rather than a stale filter value.
   */
  public String getFilterAsString() {
    return fImagerExposure.isActive() ? (((MiriMrsChildExposureSpecification)fImagerExposure).getPrimaryFilterAsString()) : null;
  }

  @Override
  public void setFilterFromString(String filter) {
    if (fImagerExposure.isActive()) {
      ((MiriMrsChildExposureSpecification)fImagerExposure).setFilterFromString(filter);
    }
  }

  @Override
  public void setPrimaryFilter(MiriFilter miriFilter) {
    fImagerExposure.setPrimaryFilter(miriFilter);
  }

  @Override
  public MiriMrsDither getDither() {
    return (MiriDetector.ALL == fTemplate.getDetector()) ? ((MiriMrsChildExposureSpecification)fImagerExposure).getDither() :
      ((MiriMrsChildExposureSpecification)fMrsLongExposure).getDither();
  }

  /**
   * Returns false for any exposure that is not MRS. Otherwise it requires the same template class,
   * subarray and wavelength. Apertures must also match, unless either template has the imager as
   * its primary channel.
   */
  @Override
  public boolean isSimilarForBackground(JwstExposureSpecification targetExecutedByChild) {
    if (targetExecutedByChild instanceof MiriMrsExposureSpecification) {
      MiriMrsExposureSpecification target = (MiriMrsExposureSpecification) targetExecutedByChild;

      return
        Objects.equals(getTemplate().getClass(), target.getTemplate().getClass()) &&
          Objects.equals(getSubarray(), target.getSubarray()) &&
          Objects.equals(getWavelength1_4(), target.getWavelength1_4()) &&
          Objects.equals(getWavelength2_3(), target.getWavelength2_3()) &&
          (hasImagerPrimaryChannel(target) || Objects.equals(getAperture(), target.getAperture()));
    }
    return false;
  }

  private boolean hasImagerPrimaryChannel(MiriMrsExposureSpecification target) {
    MiriMrsTemplate targetTemplate = target.getTemplate();
    MiriMrsTemplate thisTemplate = this.getTemplate();
    return MiriChannel.IMAGER.equals(thisTemplate.getPrimaryChannel()) || MiriChannel.IMAGER.equals(targetTemplate.getPrimaryChannel());
  }

  static int getGratingDurationWithDiag() {
    return GRATING_MOVE_TIME + GRATING_DIAG_TIME;
  }

  @Override
  public int getInitialMechMoveTime() {
    // Counts a full grating move plus diagnostic for each of the long and short detectors, that is
    // 2 × (GRATING_MOVE_TIME + GRATING_DIAG_TIME). A filter move is added only when imaging runs
    // at the same time.
    int duration = getGratingDurationWithDiag() * 2;// Long and Short for MRS include diag always
    if (getTemplate().hasSimultaneousImaging()) {
      duration += getFilterMoveDuration(null); // also Imager
    }
    return duration;
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification previousExposure) {
    int duration = 0;
    // Only add Long and Short for MRS once, including Diags.
    if (previousExposure.getExposureType() == ACQUISITION || ((MiriMrsExposureSpecification)previousExposure).getWavelength1_4() != getWavelength1_4()) {
      duration += getGratingDurationWithDiag() * 2;  // Requires possibly both gratings longs and shorts, including Diags.
    }
    else { // Same WL, minimum grating move
      // With the wavelength unchanged, each of the two detectors is charged only
      // GRATING_ZERO_MOVE_TIME.
      duration += GRATING_ZERO_MOVE_TIME * 2;
    }

    if (getTemplate().hasSimultaneousImaging()) {    // Imager Filter changes per exp
      duration += super.getFilterMoveDuration(previousExposure);
    }
    return duration;
  }


  /**
   * Returns a new two-element list, long first then short; the imager's pattern is not included.
   */
  public List<MiriReadoutPattern> getReadoutPatterns() {
    List<MiriReadoutPattern> readoutPatterns = new ArrayList<>();
    readoutPatterns.add(fMrsLongExposure.getReadoutPattern());
    readoutPatterns.add(fMrsShortExposure.getReadoutPattern());
    return readoutPatterns;
  }

  @Override
  public boolean hasDithering() {
    // Predefined dithers always report no dithering. Any other non-null dither defers to the
    // template's setting.
    if (getDither() != null && !(getDither() instanceof PredefinedMiriMrsDither) && getTemplate() != null) {
      return getTemplate().hasDithering();
    } else {
      return false;
    }
  }

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // With no wavelength the result is empty. With an active imager and a subarray it holds 4
    // channel apertures plus 1 imaging aperture, that is 5 entries. Otherwise it is the 4-entry
    // channel list shared from the static map.
    MiriSubarray subarray = getTemplate().getSubarray();
    MiriWavelength wavelength = getWavelength();
    if (wavelength == null) {
      return ImmutableList.of();
    }
    if (getImagerExposure() != null && getImagerExposure().isActive() && subarray != null) {
    return Collections.unmodifiableList(
      Stream.concat(
        fChannelSiafMap.get(wavelength).stream(),
        fImagingSiafMap.get(subarray).stream()
      ).collect(Collectors.toList()));
    } else {
      return fChannelSiafMap.get(wavelength);
    }
  }


  @CosiConstraint
  private void checkExpTimeParameters() {
    // Attached to the long child's total exposure time field. Raised as an error whenever
    // isDiagNeeded returns true.
    DiagnosticManager.ensureDiagnostic(getLongExposure().totalExposureTimeField, "IntsGroupsCheck", this, Diagnostic.ERROR,
        "The product of the Groups/Int and Integrations/Exp must be the same for both Long and Short Detectors.",
        "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, the Readout patterns and exposure times must be"
            + " complementary.  This is achieved by requiring the product of the Groups/Int and the Integrations/Exp to be the same.",
        isDiagNeeded());
  }

  private boolean isDiagNeeded() {
    // When the long readout pattern has NumResets2 > 0, the product check is skipped;
    // restrictLongShortExpTimeDiff checks that case instead. Any missing groups or integrations
    // value counts as a mismatch. Example: short 10 × 2 = 20 and long 5 × 4 = 20 pass, while long
    // 5 × 3 = 15 fails.
    if (getReadoutPatternLong() != null && getReadoutPatternLong().getNumResets2() > 0) {
      return false;
    } else if (getNumberOfGroupsShort() == null || getNumberOfIntegrationsShort() == null || getNumberOfGroupsLong() == null || getNumberOfIntegrationsLong() == null) {
      return true;
    } else {
      return getNumberOfGroupsShort() * getNumberOfIntegrationsShort() != getNumberOfGroupsLong() * getNumberOfIntegrationsLong();
    }
  }

  /**
   * Total exposure times must be almost equal for LONG and SHORT for MRS MODE
   */
  @CosiConstraint
  private void restrictLongShortExpTimeDiff() {
    // Applies only when the long readout pattern has NumResets2 > 0. Example: times of 100 and 85
    // give 85 < 0.9 × 100 = 90, so the error is shown; times of 100 and 95 pass.
    MiriInstrument.MiriReadoutPattern readoutPatternLong = getReadoutPatternLong();
    double tExpShort = getShortExposure().getTotalExposureTime();
    double tExpLong = getLongExposure().getTotalExposureTime();
    double tExpLargest = Math.max(tExpLong, tExpShort);
    double tExpSmallest = Math.min(tExpLong, tExpShort);

    boolean diagNeeded = readoutPatternLong != null && readoutPatternLong.getNumResets2() > 0 && tExpSmallest < .9 * tExpLargest;

    DiagnosticManager.ensureDiagnostic(getLongExposure().totalExposureTimeField,
        "LongShortExpDiffCheck", this, Diagnostic.ERROR,
        "Total exposure time for MRS Long and Short detectors must differ by less than 10%",
        "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, the Readout patterns and exposure times must be"
            + " complementary.  This is achieved by requiring that the total exposure times for the two detectors differ by less than 10%.",
        diagNeeded);
  }

  @CosiConstraint
  private void checkImagerFilter() {
    // The warning is attached to the imager child itself, not to one of its fields.
    DiagnosticManager.ensureDiagnostic(
        fImagerExposure, "Imager Filter Check", fImagerExposure, Diagnostic.WARNING,
        JwstDiagnosticText.MIRI_MRS_IMAGER_FILTER_WARNING.getText(),
        JwstDiagnosticText.MIRI_MRS_IMAGER_FILTER_WARNING.getExplanation(),
        isImagerDiagNeeded());
  }

  @CosiConstraint(priority = 40)
  private void allowLapFilters() {
    LimitedAccessParametersManager lapManager = getLapManager();
    // Filters that are not LAP are always legal. A LAP filter is legal when there is no LAP
    // manager, or when the manager grants access for MiriMrsTemplate's "Filter" parameter under
    // that filter's name.
    fImagerExposure.filter.setLegalValues(Arrays.stream(MiriFilter.values())
        .filter(filter -> !filter.isLAP() || (lapManager == null || lapManager.isAccessAllowed(MiriMrsTemplate.class, "Filter", filter.name())))
        .collect(Collectors.toList()));

  }

  public boolean isImagerDiagNeeded() {
    // This local cast shadows the field of the same name.
    MiriMrsChildExposureSpecification fImagerExposure = (MiriMrsChildExposureSpecification) this.fImagerExposure;
    if (fImagerExposure == null) {
      return false;
    }
    if (getTemplate() != null && getDither() != null) {
      MiriChannel primaryChannel = getTemplate().getPrimaryChannel();
      MiriDitherSpecification.OptimizedFor optimizedFor = getDither().getOptimizedFor();
      MiriFilter primaryFilter = fImagerExposure.getPrimaryFilter();
      // The warning needs a primary channel of ALL or CHANNEL1, or a dither optimized for
      // EXTENDED_SOURCE. The imager's primary filter must also be one of the instrument's long
      // filters.
      if ((primaryChannel != null && optimizedFor != null) &&
          (primaryChannel.equals(MiriChannel.ALL) || primaryChannel.equals(MiriChannel.CHANNEL1) || optimizedFor.equals(MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE))) {
        if (MiriInstrument.getLongFilters().contains(primaryFilter)) {
          return true;
        }
      }
    }
    return false;
  }

  @CosiConstraint(priority = 40)
  private void syncDithers() {
    // When the detector is ALL, the imager child's dither is copied to both MRS children;
    // otherwise the long child's dither is copied to the short child. A null source leaves the
    // targets unchanged.
    if (MiriDetector.ALL == fTemplate.getDetector()) {
      MiriMrsDither imagerDither = ((MiriMrsChildExposureSpecification) fImagerExposure).getDither();
      if (imagerDither != null) {
        ((MiriMrsChildExposureSpecification) fMrsLongExposure).setDither(imagerDither);
        ((MiriMrsChildExposureSpecification) fMrsShortExposure).setDither(imagerDither);
      }
    }  else  {
      MiriMrsDither sharedDither = ((MiriMrsChildExposureSpecification) fMrsLongExposure).getDither();
      if (sharedDither != null) {
        ((MiriMrsChildExposureSpecification) fMrsShortExposure).setDither(sharedDither);
      }
    }
  }

  /**
   * Copies the long child's wavelength to the short child on every run, including a null value.
   */
  @CosiConstraint
  private void syncWavelength() {
    ((MiriMrsChildExposureSpecification) fMrsShortExposure).setWavelength(((MiriMrsChildExposureSpecification) fMrsLongExposure).getWavelength());
  }

}

/*
 * Defines the magnitude ranges for MSA reference stars, built lazily from the bins that PrdManager
 * supplies. Only bins whose filter is an acquisition filter and whose readout is an MSATA pattern
 * are kept. Each range holds a filter-specific magnitude unit plus saturation and signal-to-noise
 * limits, and matches() tests a source against those limits.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.prd.MsaReferenceStarBin;

import java.util.ArrayList;
import java.util.List;

public class JwstReferenceStarMagnitudeRange {

  /**
   * Shared cache filled by values(); callers receive this same mutable list.
   */
  private static final List<JwstReferenceStarMagnitudeRange> sVALUES = new ArrayList<>();

  public static List<JwstReferenceStarMagnitudeRange> values() {
    // The fill happens only while the list is empty, so if no bin passes the filter, each call
    // queries PrdManager again.
    if (sVALUES.isEmpty()) {
      PrdManager.getInstance().getMsaReferenceStarBins().stream()
          .filter(JwstReferenceStarMagnitudeRange::isLegalMsaReferenceStarBin)
          .map(JwstReferenceStarMagnitudeRange::new)
          .forEach(sVALUES::add);
    }
    return sVALUES;
  }

  /**
   * Enum.valueOf throws IllegalArgumentException when a bin's readout or filter string names no
   * constant.
   */
  private static boolean isLegalMsaReferenceStarBin(MsaReferenceStarBin iBin) {
    final NirSpecReadoutPattern readoutPat = NirSpecReadoutPattern.valueOf(iBin.readout);
    final NirSpecFilter filt = NirSpecFilter.valueOf(iBin.filter);
    return NirSpecInstrument.getInstance().getAcqFilters().contains(filt)
        && NirSpecReadoutPattern.MSATA_READOUT_PATTERNS.contains(readoutPat);
  }

  private final String name;
  private final NirSpecFilter filter;
  private final NirSpecReadoutPattern readoutPattern;
  private final MsaMagnitude saturation;
  private final MsaMagnitude sn20;
  private final MsaMagnitudeUnit magnitudeUnit;
  private final double time;

  JwstReferenceStarMagnitudeRange(MsaReferenceStarBin iBin) {
    filter = NirSpecFilter.valueOf(iBin.filter);
    readoutPattern = NirSpecReadoutPattern.valueOf(iBin.readout);
    // The unit name is "NRS_" followed by the filter name, and the bin's limits and sources'
    // magnitudes are expressed in that unit.
    magnitudeUnit = new MsaMagnitudeUnit("NRS_" + filter.name());
    saturation = new MsaMagnitude(iBin.saturation, magnitudeUnit);
    sn20 = new MsaMagnitude(iBin.sn20, magnitudeUnit);
    time = iBin.timing;
    // For example, a filter F and readout R give the name "F_R".
    name = filter.name() + "_" + readoutPattern.name();
  }

  public final NirSpecFilter getFilter() {
    return filter;
  }

  public final NirSpecReadoutPattern getReadoutPattern() {
    return readoutPattern;
  }

  public final MsaMagnitudeUnit getMsaMagnitudeUnit() {
    return magnitudeUnit;
  }

  public final double getTime() {
    return time;
  }

  public String name() {
    return name;
  }

  /**
   * The source must have a magnitude in this unit and lie strictly between the limits: with
   * saturation 10 and sn20 20, 15 matches, but 10 or 20 do not. A null magnitude never matches.
   */
  public final boolean matches(MsaSource iSource) {
    MsaMagnitude sourceMag = iSource.getMagnitude(magnitudeUnit);
    return sourceMag != null
        && sourceMag.isFainterThan(saturation)
        && sourceMag.isBrighterThan(sn20);
  }

}

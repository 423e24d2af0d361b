/*
 * Holds the PRD timing overheads read once from an XML element: start and end overheads in seconds
 * for each WFI integration type, dither overheads, the hga reconfiguration duration and two
 * estimated first-visit slew sizes. Every field is final and package-private, filled by one
 * getDoubleValue call per tag in the constructor, so a renamed tag in the XML must be matched
 * here.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

public class RomanPrdTimingModel extends XmlReadSupport {

  /**
   * Start and end overheads come in pairs, one pair per integration type, all in seconds.
   */
  final double fExtWimIntStart; // s
  final double fExtWimIntEnd; // s

  final double fExtWsmIntStart; // s
  final double fExtWsmIntEnd; // s

  final double fDarkImgIntStart; // s
  final double fDarkImgIntEnd; // s

  final double fDarkSpecIntStart; // s
  final double fDarkSpecIntEnd; // s

  final double fInternalFlatStart; // s
  final double fInternalFlatEnd; // s

  final double fCrnlDirectStart; // s
  final double fCrnlDirectEnd; // s

  /**
   * The DefocusMod fields are read from the defom tags and the DefocusLrg fields from the defol
   * tags.
   */
  final double fDefocusModIntStart; // s
  final double fDefocusModIntEnd; // s

  final double fDefocusLrgIntStart; // s
  final double fDefocusLrgIntEnd; // s

  /**
   * Overheads for gap-fill and subpixel dithers; only the subpixel dither also carries a separate
   * settle time.
   */
  final double fGapFillDitherStartDuration; // s
  final double fGapFillDitherEndDuration; // s
  final double fSubPixDitherStartDuration; // s
  final double fSubPixDitherSettleDuration; // s
  final double fSubPixDitherEndDuration; // s

  /**
   * No unit is given here; the value comes from the hga_reconfiguration_to_track_duration tag.
   */
  final double fHgaReconfigDuration;

  /**
   * Slew sizes, not durations: estimated sizes of the first slew of an observation and of a
   * segment.
   */
  final double fObsFirstVisitSlew;
  final double fSegFirstVisitSlew;

  /**
   * Every tag is read with the two-argument getDoubleValue and no fallback value is supplied here,
   * unlike the three-argument form in RomanObservingLimitations.
   */
  RomanPrdTimingModel(Element aElement) {

    fExtWimIntStart = getDoubleValue(aElement, "wfi_prime_external_wim_integration_start_overhead");
    fExtWimIntEnd = getDoubleValue(aElement, "wfi_prime_external_wim_integration_end_overhead");
    fExtWsmIntStart = getDoubleValue(aElement, "wfi_prime_external_wsm_integration_start_overhead");
    fExtWsmIntEnd = getDoubleValue(aElement, "wfi_prime_external_wsm_integration_end_overhead");
    fDarkImgIntStart = getDoubleValue(aElement, "wfi_prime_internal_dark_imaging_integration_start_overhead");
    fDarkImgIntEnd = getDoubleValue(aElement, "wfi_prime_internal_dark_imaging_integration_end_overhead");
    fDarkSpecIntStart = getDoubleValue(aElement, "wfi_prime_internal_dark_spectroscopy_integration_start_overhead");
    fDarkSpecIntEnd = getDoubleValue(aElement, "wfi_prime_internal_dark_spectroscopy_integration_end_overhead");
    fInternalFlatStart = getDoubleValue(aElement, "wfi_prime_internal_internal_flat_integration_start_overhead");
    fInternalFlatEnd = getDoubleValue(aElement, "wfi_prime_internal_internal_flat_integration_end_overhead");
    fCrnlDirectStart = getDoubleValue(aElement, "wfi_prime_internal_crnl_direct_illum_integration_start_overhead");
    fCrnlDirectEnd = getDoubleValue(aElement, "wfi_prime_internal_crnl_direct_illum_integration_end_overhead");
    fDefocusModIntStart = getDoubleValue(aElement, "wfi_prime_external_defom_integration_start_overhead");
    fDefocusModIntEnd = getDoubleValue(aElement, "wfi_prime_external_defom_integration_end_overhead");
    fDefocusLrgIntStart = getDoubleValue(aElement, "wfi_prime_external_defol_integration_start_overhead");
    fDefocusLrgIntEnd = getDoubleValue(aElement, "wfi_prime_external_defol_integration_end_overhead");
    fGapFillDitherStartDuration = getDoubleValue(aElement, "acs_gapfill_dither_start_overhead");
    fGapFillDitherEndDuration = getDoubleValue(aElement, "acs_gapfill_dither_end_overhead");
    fSubPixDitherStartDuration = getDoubleValue(aElement, "acs_subpixel_dither_start_overhead");
    fSubPixDitherSettleDuration = getDoubleValue(aElement, "acs_subpixel_dither_settle_time");
    fSubPixDitherEndDuration = getDoubleValue(aElement, "acs_subpixel_dither_end_overhead");
    fHgaReconfigDuration = getDoubleValue(aElement, "hga_reconfiguration_to_track_duration");

    fObsFirstVisitSlew = getDoubleValue(aElement, "observation_first_visit_estimated_slew_size");
    fSegFirstVisitSlew = getDoubleValue(aElement, "segment_first_visit_estimated_slew_size");

  }

}

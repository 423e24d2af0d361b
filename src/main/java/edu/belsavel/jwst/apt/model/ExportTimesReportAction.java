/*
 * Writes a plain-text timing report for a proposal. It prints a header and then, for each
 * observation in the data request folder, a block with the science and charged durations, an
 * exposure table and a visit table, and it ends with a fixed glossary. exportToWriter sets this
 * order. For each observation it calls printExposuresForParallel for coordinated parallels and
 * printExposures otherwise, and both format their rows from the shared column format strings.
 * printVisits then prints one row per visit from that visit's timings. A null exposure produces no
 * row rather than an error.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.Optional;

/**
 * Action to export a human-readable text report of the exposure and visit timings for each observation
 * in the Data Request, followed by a glossary of the column headers.
 */
public class ExportTimesReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

	/**
	 * Export type for this action, also used as the extension shown in the menu name that the
	 * constructor builds.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private static final String EXPORT_TIMES = "times";

	/**
	 * Seventeen conversions, in the same order as the column header printed by printExposures; the
	 * space flag pads positive numbers with a leading blank. PARALLEL_FORMAT below inserts an
	 * extra %-16s for the instrument name and narrows SUBARRAY, giving eighteen. Each %d needs an
	 * integral argument and each %f a floating one, so the argument lists in printExposure and
	 * printExposureForParallel must keep this order.
	 */
	private static final String NON_PARALLEL_FORMAT =
			//Started at 8 b/c of std prefix
			"%7s   %-18s %-13s % 9.3f % 6d % 6d % 6d % 6d % 13.3f % 5d % 9d % 8d % 6d % 11.3f % 13d % 16d % 16d";
			//Started at 9 b/c of std prefix
	private static final String PARALLEL_FORMAT =
			"%7s     %-16s %-10s %-13s % 9.3f % 6d % 6d % 6d % 6d % 13.3f % 5d % 9d % 8d % 6d % 11.3f % 13d % 16d % 16d";

	public ExportTimesReportAction(final JwstProposalSpecification document, final TinaExportActionImproved.HeaderProvider headerProvider) {
		// The menu name is built from EXPORT_TIMES, so it reads "Export times file [.times]...".
		super("Export times file [." + EXPORT_TIMES + "]...", EXPORT_TIMES, headerProvider, document);
	}

	@Override
	public void exportToWriter(PrintWriter out, String path, HeaderProvider headerProvider) {
		out.println(headerProvider.getHeader("#"));
		out.println("JWST Times Report for " + this.getDocument().getHierarchialEditorLabel());
		out.println();
		out.println("Note: Glossary of terms and column headers at bottom of this report");
		out.println();

		// Observations are reported in the order the data request folder returns them, each block
		// opened by a separator line.
		for (JwstObservation obs : this.getDocument().getDataRequestFolder().getObservations()) {
			out.println("========================================");
			out.println("* " + obs);
			out.println("  Science     Total Time");
			out.println("  Duration    Charged");
			// Both durations go to %d conversions, so they must be integral values; they sit under
			// the two label lines above.
			out.println(String.format("  % 8d    % 10d",
										obs.getScienceDuration(),
										obs.getChargedDuration()));
			out.println();

			// Coordinated parallels get an extra INSTRUMENT column and one row per parallel
			// template for each exposure index.
			if (obs.isCoordinatedParallel()) {
				printExposuresForParallel(out, obs);
			}
			else {
				printExposures(out, obs);
			}

			// The visit table follows the exposure table for both kinds of observation.
			printVisits(out, obs);

			out.println();
		}
		out.println();
		out.println();
		out.println("========================================");
		out.println("Glossary");
		out.println("========================================");
		out.println();

		out.println("   Exposure Specifications Glossary:");
		// Glossary lines are fixed text and are not computed from the report data; %-50s only
		// pads, so longer lines print in full.
		out.println(String.format("       %-50s", "FrameRead = Frame Read Time"));
		out.println(String.format("       %-50s", "Groups = Number of Groups per Integration"));
		out.println(String.format("       %-50s", "NFrame = Number of Frames per Group"));
		out.println(String.format("       %-50s", "GrpGap = Gap between groups, based on readout pattern"));
		out.println(String.format("       %-50s", "Ints = Number of Integrations per Exposure"));
		// Following the formula as printed, FrameRead 10.0, Groups 5, NFrame 1, GrpGap 0 and Ints
		// 2 give 10.0 * ((5 * 1) + (4 * 0)) * 2 = 100 seconds.
		out.println(String.format("       %-50s", "PhotonCollect (sec) = FrameReadTime * ((Groups * NFrame) + ((Groups - 1) * GrpGap)) * Ints"));
		out.println(String.format("       %-50s", "Diths = Number of Dithers"));
		out.println(String.format("       %-50s", "PrimDiths = Number of Primary Dithers"));
		out.println(String.format("       %-50s", "SecDiths = Number of Secondary Dithers"));
		out.println(String.format("       %-50s", "NumExp = Number of Exposures"));
		out.println(String.format("       %-50s", "TotalPhoton = PhotonCollect * Diths * NumExp"));
		out.println(String.format("       %-50s", "Exposure Setup = Duration of exposure configuration overhead"));
		out.println(String.format("       %-50s", "Exposure Duration = Photon collect time + reset overhead + exposure setup + exposure cleanup"));
		out.println(String.format("       %-50s", "Exposing Duration = Photon collect time + reset overhead"));

		out.println();

		out.println("========================================");
		out.println("   Visit Durations Glossary:");
		out.println(String.format("       %-50s", "Instrument overhead = (sum of all items in parentheses)"));
		out.println(String.format("       %-50s", "SAMs = Small Angle Maneuvers"));
		out.println(String.format("       %-50s", "GS Acq = Guide Star Acquisition time"));
		out.println(String.format("       %-50s", "Targ Acq = Target Acquisition time"));
		out.println(String.format("       %-50s", "Exp Ovhd = Exposure Overheads"));
		out.println(String.format("       %-50s", "Mech = Mechanism motion overhead"));
		out.println(String.format("       %-50s", "OSS = Onboard Script overheads, compile time, etc."));
		out.println(String.format("       %-50s", "MSA = MSA configuration change overhead"));
		out.println(String.format("       %-50s", "IRS2 = Overhead for changing IRS2 status"));
		out.println(String.format("       %-50s", "Visit Ovhd = Visit Overheads"));
		out.println(String.format("       %-50s", "Observatory Overhead = 0.16 * (Science Duration + Instrument Overhead + Slew Time)"));
		out.println(String.format("       %-50s", "Direct Sched Overhead = Tight Timing / Rapid Target Of Opportunity overhead"));
		out.println(String.format("       %-50s", "Total Time Charged = Science Duration + Instrument Overhead + Slew Time + Observatory Overhead + Direct Sched Overhead"));
		out.println();
		out.println(String.format("       %-50s", "NOTE: Total Exposure Time as seen in the APT GUI has not been added to this report at this time."));
		out.println();
	}

	/**
	 * Rows appear in this order: Acq, then an optional Setup, then the numbered science exposures
	 * (each NIRSpec MOS exposure preceded by its Conf row), then an optional visit-level exposure.
	 * The method is static, so it can be called without an action instance.
	 */
	public static void printExposures(PrintWriter out, JwstObservation obs) {
		out.println("  Exposure Specifications:");
		out.println("    Exp   SUBARRAY           READOUT       FrameRead Groups NFrame GrpGap   Ints PhotonCollect Diths PrimDiths SecDiths NumExp TotalPhoton ExposureSetup ExposureDuration ExposingDuration");
		// A null acquisition exposure passes through the cast and is then skipped by
		// printExposure, so no Acq row is printed.
		printExposure(out, (JwstExposureSpecification) obs.getAcqExposure(), "Acq");

		// Print the non-science exposures, if present.
		final JwstTemplate<?> template = obs.getTemplate();
		// ofNullable covers a null template, and the setup exposure itself comes back as an
		// Optional, so either absence simply omits the Setup row.
		Optional.ofNullable(template)
				.flatMap(JwstTemplate::getSetupExposure)
				.map(JwstExposureSpecification.class::cast)
				.ifPresent(setupExposure -> printExposure(out, setupExposure, "Setup"));

		// Print the science exposures.
		int pointNum = 1;
		// pointNum advances only for exposures whose countTiming() is true. For example, exposures
		// A (true), B (false) and C (true) are labelled 1 and 2, and B gets no row. Conf rows do
		// not use up a number.
		for (final JwstExposureSpecification exp : obs.getScienceExposures()) {
			if (exp.countTiming()) {
				// Print confirmation exposures for NIRSpec MOS, if present.
				if (exp instanceof NirSpecMosExposureSpec) {
					final NirSpecMosExposureSpec mosExposure = (NirSpecMosExposureSpec) exp;
					mosExposure.getConfirmationExposure()
							   .ifPresent(confirmationExposure -> printExposure(out, confirmationExposure, "Conf"));
				}

				// Print the exposure.
				printExposure(out, exp, String.valueOf(pointNum++));
			}
		}

		// instanceof is false for a null template, so this block also covers the case where the
		// template is missing.
		if (template instanceof VisitLevelExposureTemplate) {
			final VisitLevelExposureTemplate visitLevelExposureTemplate = (VisitLevelExposureTemplate) template;
			if (visitLevelExposureTemplate.hasVisitLevelExposure()) {
				final JwstExposureSpecification visitLevelExposureSpecification = visitLevelExposureTemplate.getVisitLevelExposure();
				final String exposureName;
				// Only the confirmation and pointing-verification types get a label; any other
				// type prints with an empty Exp column.
				switch (visitLevelExposureSpecification.getExposureType()) {
					case CONFIRMATION:
						exposureName = "Conf";
						break;
					case POINTING_VERIFICATION:
						exposureName = "Verify";
						break;
					default:
						exposureName = "";
						break;
				}
				printExposure(out, visitLevelExposureSpecification, exposureName);
			}
		}

		out.println();
	}

	/**
	 * Rows are grouped by exposure index. For index i, every template in the parallel set that has
	 * an exposure at i prints a row labelled i + 1, so one label can repeat across instruments.
	 */
	private void printExposuresForParallel(PrintWriter out, JwstObservation obs){
		out.println("  Exposure Specifications:");
		out.println("    Exp     INSTRUMENT       SUBARRAY   READOUT       FrameRead Groups NFrame GrpGap   Ints PhotonCollect Diths PrimDiths SecDiths NumExp TotalPhoton ExposureSetup ExposureDuration ExposingDuration");

		// Get the acq exposure
		JwstExposureSpecification obsAcqExp = (JwstExposureSpecification) obs.getAcqExposure();
		// The acquisition exposure is passed twice because printExposureForParallel takes its
		// dither from the fourth argument.
		printExposureForParallel(out, obsAcqExp, "Acq", obsAcqExp);

		// This assumes that a parallel template has only the same number of exposures as a non-parallel one.
		for (int i = 0; i < obs.getScienceExposures().size(); i++) {
			for (final JwstTemplate template:obs.getParallelTemplateSet()){
				// Templates with fewer exposures than index i are skipped at that index instead of
				// raising an index error.
				if (template.getScienceExposures().size() <= i){
					continue;
				}
				JwstExposureSpecification exposure = (JwstExposureSpecification)template.getScienceExposures().get(i);
				// The observation's exposure at the same index supplies the dither values for the
				// parallel row.
				JwstExposureSpecification obsExposure = (JwstExposureSpecification)obs.getScienceExposures().get(i);
				printExposureForParallel(out, exposure, "" + (i + 1), obsExposure);
			}
		}

		out.println();
	}

	/**
	 * With a null spec nothing is printed. Without a dither spec, Diths, PrimDiths and SecDiths
	 * each show 1, and Diths counts the dither's offsets for this exposure. NFrame and GrpGap
	 * receive null when there is no readout pattern.
	 */
	private static void printExposure(PrintWriter out, JwstExposureSpecification exponing, String exposureNum) {
		if (exponing != null) {
			final JwstReadoutPattern pattern = exponing.getReadoutPattern();
			// For MIRI multi-detector exposures, the subarray of the longest exposure stands in
			// for the whole spec.
			final JwstSubarray subarray = exponing instanceof MiriMultiDetectorExposureSpecification ?
					((MiriMultiDetectorExposureSpecification) exponing).getLongestExposureSubarray() :
					exponing.getSubarray();
			final DitherSpecification dither = exponing.getDither();
			out.println(String.format(NON_PARALLEL_FORMAT,
										exposureNum,
										subarray,
										exponing.getReadoutPatternAsString(),
										getFrameReadTime(subarray, pattern, exponing),
										exponing.getNumberOfGroups(),
										pattern != null ? pattern.getNFrame() : null,
										pattern != null ? pattern.getGroupGap() : null,
										exponing.getNumberOfIntegrations(),
										exponing.getCalculatedPhotonCollectDuration(),
										dither != null ? dither.getOffsets(exponing).size() : 1,
										dither != null ? dither.getNumPrimaryDithers() : 1,
										dither != null ? dither.getNumSecondaryDithers() : 1,
										exponing.getNumberOfExposures(),
										exponing.getTotalPhotonCollectDuration(),
										exponing.getExposureSetupTime(true),
										exponing.getFirstExposureDurationAsInteger(),
										exponing.getExposingDurationAsInteger()));
		}
	}

	/**
	 * This differs from printExposure in three ways: it adds the instrument name, it always uses
	 * getSubarray(), and it reads the dither from obsExp rather than from the parallel exposure.
	 */
	private void printExposureForParallel(PrintWriter out, JwstExposureSpecification exponing, String expNum, JwstExposureSpecification obsExp){
		if (exponing != null) {
			final JwstReadoutPattern pattern = exponing.getReadoutPattern();
			final JwstSubarray subarray = exponing.getSubarray();
			final DitherSpecification dither = obsExp.getDither();
			out.println(String.format(PARALLEL_FORMAT,
										expNum,
										exponing.getTemplate().getInstrument().getName(),
										subarray,
										exponing.getReadoutPatternAsString(),
										getFrameReadTime(subarray, pattern, exponing),
										exponing.getNumberOfGroups(),
										pattern != null ? pattern.getNFrame() : null,
										pattern != null ? pattern.getGroupGap() : null,
										exponing.getNumberOfIntegrations(),
										exponing.getCalculatedPhotonCollectDuration(),
										dither != null ? dither.getOffsets(obsExp).size() : 1,//Certainly not a perfect estimate
										dither != null ? dither.getNumPrimaryDithers() : 1,
										dither != null ? dither.getNumSecondaryDithers() : 1,
										exponing.getNumberOfExposures(),
										exponing.getTotalPhotonCollectDuration(),
										exponing.getExposureSetupTime(true),
										exponing.getFirstExposureDurationAsInteger(),
										exponing.getExposingDurationAsInteger()));
		}
	}

	/**
	 * Returns null, which then goes into the FrameRead column, unless both subarray and readout
	 * pattern are present.
	 */
	private static Double getFrameReadTime(final JwstSubarray subarray, final JwstReadoutPattern pattern, final JwstExposureSpecification exponing) {
		return subarray != null && pattern != null ? exponing.getFrameReadTime() : null;
	}

	public static void printVisits(PrintWriter out, JwstObservation obs) {
		out.println("  Visit Durations:");
		final String headerLine1 = "          Pointing Science  Instrument           (GS     (Targ  (Exp                                   (Visit   Slew  Observatory  Direct Sched  Total Time";
		final String headerLine2 = "    Visit Dist     Duration Overhead    (SAMs)    Acq)    Acq)   Ovhd)  (Mech)   (OSS)   (MSA)  (IRS2)   Ovhd)  Time  Overheads    Overhead      Charged";
		// Seventeen conversions map onto the two header lines. The nine parenthesised columns run
		// from SAMs to Visit Ovhd and make up the instrument overhead breakdown. The distance is
		// printed in arcseconds with two decimals.
		final String visitFormat = "    % 5d % 8.2f % 8d % 10d (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) % 5d % 12d % 13d % 11d";

		out.println(headerLine1);
		out.println(headerLine2);
		for (JwstVisit visit : obs.getVisits()) {
			final JwstVisitTimings vt = visit.getTimings();
			// The Mech column is filled from getFilterMoveDuration.
			out.println(String.format(visitFormat,
										visit.getNumber(),
										vt.getPreviousVisitPointingDistance().inArcsecs(),
										vt.getScienceDuration(),
										vt.getOverheadDuration(),
										vt.getSamDuration(),
										vt.getGuideStarAcqDuration(),
										vt.getTargetAcqDuration(),
										vt.getExposureOverhead(),
										vt.getFilterMoveDuration(),
										vt.getOssCompilationOverhead(),
										vt.getMsaConfigOverhead(),
										vt.getIrs2Overhead(),
										vt.getVisitOverhead(),
										vt.getSlewDuration(),
										vt.getObservatoryOverheads(),
										vt.getDirectSchedulingOverheads(),
										vt.getChargedDuration()));
		}
	}


}

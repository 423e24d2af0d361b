/*
 * Writes a schedulability report for every visit of a proposal, ordered by visit id. Each visit
 * gets a proposal:observation:visit label, its duration as hours:minutes:seconds, and the windows
 * returned by the accessor function given to the constructor. The export type selects the section
 * title. An accessor result that is null or empty prints "No schedulability data" instead of a
 * table.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class ExportVisitSchedulabilityReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

	public static final String TOTAL_ABSOLUTE = "absolute_suitability";
	public static final String SCHEDULABILITY = "schedulability";

	/**
	 * Supplied by the caller and applied once per visit; it decides which windows the report
	 * lists.
	 */
	private final Function<JwstVisit, List<VpSchedulableWindow>> fWindowAccessor;

	public ExportVisitSchedulabilityReportAction(JwstProposalSpecification document, String menuName, Function<JwstVisit, List<VpSchedulableWindow>> windowAccessor, HeaderProvider headerProvider, String exportType) {
		// Guava's checkNotNull throws NullPointerException for a null document, so construction
		// fails before the action is set up.
		super(menuName, exportType, headerProvider, Preconditions.checkNotNull(document));
		fWindowAccessor = windowAccessor;
		addEngineeringModeExportHint();
	}

	@Override
	public void exportToWriter(PrintWriter out, String path, HeaderProvider headerProvider) throws IOException {
		out.println(headerProvider.getHeader("#"));
		out.println();

		// Year, day of year and time of day. This uses UTC, so the same
		// windows print alike on every machine.
		DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-DDD/HH:mm:ss").withZone(ZoneId.of("UTC"));

		// Sorting by visit id fixes the order no matter how the document stores its visits.
		for (JwstVisit visit : getDocument().getVisits().stream().sorted(Comparator.comparing(JwstVisit::getVisitId)).toList()) {
			// The cast truncates fractional seconds. For example, 3723.9 s becomes 3723 s and
			// prints as 01:02:03. toHours is not wrapped at 24, so long visits show more than 24
			// hours.
			Duration visitDuration = Duration.ofSeconds((long) visit.getDuration().inSeconds());
			out.format("Visit: %s:%s:%s%nDuration: %02d:%02d:%02d%n",
					getDocument().getProposalID(),
					visit.getObservation().getNumber(),
					visit.getNumber(),
					visitDuration.toHours(),
					visitDuration.toMinutesPart(),
					visitDuration.toSecondsPart());

			List<VpSchedulableWindow> windows = fWindowAccessor.apply(visit);

			if (windows != null && !windows.isEmpty()) {
				// Only the TOTAL_ABSOLUTE type gets the absolute-constraint title; every other
				// type is labelled as schedulability.
				out.println(getType().equals(TOTAL_ABSOLUTE) ? "Union of Total Absolute Constraint Time Windows" : "Total Schedulability Time Windows");
				out.println("Start Time              End Time                 Duration\n" +
										"-----------------       -----------------        --------------");
				for (VpSchedulableWindow window : windows) {
					// The window end is extended by the visit duration
					Duration length = Duration.between(window.getStart().toInstant(), window.getEnd().toInstant().plus(visitDuration));
					// For example, a window from 10:00 to 12:00 with a 30-minute visit prints an
					// end of 12:30 and a length of 00/02:30:00, formatted as
					// days/hours:minutes:seconds.
					out.format("%-20s    %-20s     %02d/%02d:%02d:%02d%n",
							timeFormatter.format(window.getStart().toInstant()),
							timeFormatter.format(window.getEnd().toInstant().plus(visitDuration)),
							length.toDaysPart(),
							length.toHoursPart(),
							length.toMinutesPart(),
							length.toSecondsPart());
				}
			}
			else {
				out.println("No schedulability data");
			}
			out.println();
		}
	}
}

/*
 * Writes CSV text describing the sky coverage of JWST visits, one row per science pointing, in two
 * layouts: a coverage table and a wider table for duplicate checking. Each public writer prints
 * its header once, then asks a private builder for the rows of each visit in turn. The builders
 * take coverage shapes and orient and center-rotation strings from the supplied
 * VisitCoverageProvider, and join the fields with plain commas through String.format. getVisits
 * chooses which visits of a document, given a selection of its elements, are passed to the
 * writers.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

public class JwstVisitCoverageExporter {

	public static void writeVisitCoverage(PrintWriter aWriter, Iterable<JwstVisit> aVisits, VisitCoverageProvider aCoverage) {
		aWriter.println("Visit ID,Dither Index,Aperture,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region");
		for (JwstVisit visit : aVisits) {
			for (String line : buildCoverageLine(visit, aCoverage))
				aWriter.println(line);
		}
	}

	public static void writeVisitCoverageForDuplicateCheck(PrintWriter aWriter, Iterable<JwstVisit> aVisits, VisitCoverageProvider aCoverage) {
		aWriter.println("APT ID,PI,Instrument,Template Name,Filter,Aperture,Aperture Radius,Exp Time,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region");
		for (JwstVisit visit : aVisits) {
			for (String line : buildCsvForDuplicateCheck(visit, aCoverage))
				aWriter.println(line);
		}
	}

	// Returns the visits of aDocument that are among aElements or their child visits.
	// If there are none, all visits of aDocument are returned.
	public static Iterable<JwstVisit> getVisits(TinaDocument aDocument, Iterable<TinaDocumentElement> aElements) {

		// Document order is kept, because visits starts as every document visit in a LinkedHashSet
		// and retainAll below only removes entries.
		List<JwstVisit> allVisits = aDocument.getChildren(JwstVisit.class);
		Set<JwstVisit> visits = new LinkedHashSet<>(allVisits);
		Set<JwstVisit> elementVisitsAndChildren = new LinkedHashSet<>();

		for (TinaDocumentElement element : aElements) {
			if (element instanceof JwstVisit)
				elementVisitsAndChildren.add((JwstVisit)element);
			// Child visits of each element are collected too, so selecting any element that
			// contains visits selects those visits.
			elementVisitsAndChildren.addAll(element.getChildren(JwstVisit.class));
		}

		// Selected visits that are not in aDocument are dropped; e.g. selecting one child visit of
		// this document yields just that visit.
		visits.retainAll(elementVisitsAndChildren);

		// An empty or unmatched selection falls back to every visit, so the result is empty only
		// when the document has no visits.
		if (visits.isEmpty())
			return allVisits;

		return visits;
	}

	private static List<String> buildCoverageLine(JwstVisit aVisit, VisitCoverageProvider aCoverage) {

		Vector<String> lines = new Vector<String>();
		String id = aVisit.getVisitId();
		// Parallel pointings are left out here, unlike the duplicate-check rows, which use
		// getSciencePointingsWithParallels.
		for (JwstPointing pointing : aVisit.getSciencePointingsWithoutParallels()) {
			String cs = STCShape.getCompoundSTCString(aCoverage.getSTCSCoverageShapes(aVisit, pointing));
			// Indices 0 to 2 are read below, so the provider must return at least three strings.
			String[] orientAndCenterRot = aCoverage.getDisplayOrientAndCenterRot(aVisit, pointing);
			// The target comes from the pointing here, while the duplicate-check rows take the
			// visit's target instead.
			String targetName = pointing.getTarget() != null ? pointing.getTarget().getName() : "NONE";
			lines.add(String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,", id,
					pointing.getDitherIndexNumber(), pointing.getAperture().AperName,
					pointing.getExposure().getTotalPhotonCollectDuration(),
					targetName, orientAndCenterRot[0], orientAndCenterRot[1], orientAndCenterRot[2], cs));
		}

		return lines;

	}

	private static List<String> buildCsvForDuplicateCheck(JwstVisit aVisit, VisitCoverageProvider aCoverage) {

		Vector<String> lines = new Vector<String>();
		Integer visitNum = aVisit.getNumber();

		String pi = aVisit.getTinaDocument().getPrincipalInvestigatorLastName();

		for (JwstPointing pointing : aVisit.getSciencePointingsWithParallels()) {

			// Observation Visit Exposure
			String ove = "Obs:" + pointing.getExposure().getObservation().getNumberAsString() + " Visit:" + visitNum + " Exp:" + pointing.getDitherIndexNumber();
			List<STCShape> shapes = aCoverage.getSTCSCoverageShapes(aVisit, pointing);
			// One visit-wide maximum radius is used for every pointing of the visit.
			Double apertureRadius = aCoverage.getMaxRadius(aVisit);
			// A non-null radius is divided by 3600, e.g. 7200 becomes 2.0; a null radius stays
			// null, and String.format prints it as the text null.
			if (apertureRadius != null)
				apertureRadius = apertureRadius / 3600;
			String cs = STCShape.getCompoundSTCString(shapes);
			String[] orientAndCenterRot = aCoverage.getDisplayOrientAndCenterRot(aVisit, pointing);
			// Filters are joined with semicolons, e.g. filters A and B give A;B.
			String filters = pointing.getExposure().getFilters().stream().map(o -> o.toString()).collect(Collectors.joining(";"));

			if(pointing.getExposure() instanceof NirSpecExposureSpecification) {
				NirSpecExposureSpecification nirSpecTemplate = (NirSpecExposureSpecification) pointing.getExposure();
				String grating = nirSpecTemplate.getGratingAsString();
				// The grating is appended only when at least one filter exists, e.g. A;B with
				// grating G gives A;B;G, while no filters leave the field empty.
				if(grating != null && !filters.isEmpty()) {
					filters += (";" + grating);
				}
			}

			lines.add(String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", // TODO add an escapeCsv method
					ove,pi, pointing.getExposure().getObservation().getInstrumentAsString(), aVisit.getTemplate().getName(), filters,
					pointing.getAperture().AperName, apertureRadius, pointing.getExposure().getCalculatedPhotonCollectDuration(),
					aVisit.getTarget() != null ? aVisit.getTarget().getName() : "NONE", orientAndCenterRot[0], orientAndCenterRot[1], orientAndCenterRot[2], cs));

		}

		return lines;

	}

}

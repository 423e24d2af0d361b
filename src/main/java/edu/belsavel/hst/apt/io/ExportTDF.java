/*
 * Writes an HST proposal as a sequence of Lisp forms, one per line: a header, the proposal, every
 * target, then each visit followed by its exposures, and a closing marker. exportFile opens the
 * chosen file and hands the writer to writeTdf, which walks the proposal's targets and visits in
 * their child order and builds each form in a StringBuilder. Every string value goes through
 * quote, so a missing value becomes an empty literal rather than the text null.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Exports an HST Phase II proposal as a TDF file: the Lisp forms (define-proposal, define-target,
 * define-visit, define-exposure) that the Orbit Planner's TdfProcessor replays to Trans. The
 * processor takes the proposal id from the file name, so the file is best named [id].tdf.
 */
public class ExportTDF extends TinaExportFileAction<HstProposalSpecification> {

    public static final String EXPORT_TDF = "tdf";

    public ExportTDF(HstProposalSpecification doc) {
        super("Export TDF file [." + EXPORT_TDF + "]...", doc);
    }

    @Override
    public String getType() {
        return EXPORT_TDF;
    }

    @Override
    public ExportFileResult exportFile(File file) throws IOException {
        // Try-with-resources closes the writer, flushing the forms, before the result is built; an
        // IOException from opening the file propagates to the caller.
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            writeTdf(out, getDocument());
        }
        return new ExportFileResult(file, ExportStatus.SUCCESS);
    }

    static void writeTdf(PrintWriter out, HstProposalSpecification proposal) {
        // Passes ;;, the Lisp comment marker, as the prefix for the standard header.
        out.print(AbstractTinaController.getStandardHeaderString(";;"));
        out.println("(RPS-Stamp)");
        Integer id = proposal.getPhase2ID();
        // A proposal without a Phase II id is written with :id 0; the category is used as the
        // proposal type.
        out.println("(define-proposal :id " + (id == null ? "0" : id.toString())
                + " :proposal-type " + quote(proposal.getProposalInformation().getCategory()) + ")");

        for (Target target : proposal.getTargets().getChildren(Target.class)) {
            StringBuilder form = new StringBuilder("(define-target :targname ").append(quote(target.getName()));
            // Fixed targets carry their J2000 position in degrees, but only when coordinates are
            // set; target classes not matched here get no :type at all.
            if (target instanceof FixedTarget fixed) {
                form.append(" :type \"FIXED\"");
                Coords coords = fixed.getCoordinates();
                if (coords != null) {
                    form.append(" :J2000-computed-RA ").append(coords.ra().inDegrees())
                            .append(" :J2000-computed-DEC ").append(coords.dec().inDegrees());
                }
            } else if (target instanceof SolarSystemTarget) {
                form.append(" :type \"SOLAR-SYSTEM\"");
            } else if (target instanceof GenericTarget) {
                form.append(" :type \"GENERIC\"");
            }
            out.println(form.append(")"));
        }

        for (VisitSpecification visit : proposal.getVisits().getChildren(VisitSpecification.class)) {
            String visitNumber = visit.getNumber();
            out.println("(define-visit :visit-number " + quote(visitNumber) + ")");
            for (Object o : visit.getExposures()) {
                // getExposures is untyped here, so every element is taken to be an exposure
                // specification and is cast to one.
                ExposureSpecification exposure = (ExposureSpecification) o;
                StringBuilder form = new StringBuilder("(define-exposure :visit-number ").append(quote(visitNumber));
                // The exposure key starts with the visit number, as the processor selects a
                // visit's forms by that prefix.
                form.append(" :exp ").append(quote(visitNumber + exposure.getNumber()));
                form.append(" :targname ").append(quote(exposure.getTargetName()));
                form.append(" :config ").append(quote(exposure.getConfig()));
                form.append(" :opmode ").append(quote(exposure.getOpmode()));
                form.append(" :apertures ").append(quote(exposure.getAperture()));
                String spectral = exposure.getSpectralElement();
                // A second spectral element is appended after a space, so elements A and B become
                // "A B"; a null or empty second element is ignored.
                if (exposure.getSpectralElement2() != null && !exposure.getSpectralElement2().isEmpty()) {
                    spectral = spectral + " " + exposure.getSpectralElement2();
                }
                form.append(" :spectral-elements ").append(quote(spectral));
                // Optional keys are left out rather than written empty: no iteration count means
                // no :numb-of-exp, and an unspecified time means no :exp-time, which is given in
                // seconds.
                if (exposure.getNumberOfIterations() != null) {
                    form.append(" :numb-of-exp ").append(exposure.getNumberOfIterations());
                }
                if (exposure.getExposureTime() != null && exposure.getExposureTime().isSpecified()) {
                    form.append(" :exp-time ").append(exposure.getExposureTime().getValueInUnits("Secs"));
                }
                out.println(form.append(")"));
            }
        }
        out.println("(End-RPS-File)");
    }

    /**
     * A Lisp string literal; quotes and backslashes are escaped, a missing value is the empty
     * string.
     */
    private static String quote(String value) {
        String text = value == null ? "" : value;
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b becomes "a\"b".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

/*
 * Adapts the generic fixed-target PDF report for JWST targets. It suppresses the separate fluxes
 * column header and formats each target's fluxes through the JWST flux report helper.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;

/**
 * Creates a pdf report description of JWST {@link FixedTarget}s.
 *
 */

public class JwstFixedTargetsReportCreator extends FixedTargetsReportCreator {

    private static final JwstFixedTargetsReportCreator INSTANCE = new JwstFixedTargetsReportCreator();

    public static JwstFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    protected JwstFixedTargetsReportCreator() {
    }

    protected String getFluxesHeader() {
        // No header for a separate fluxes column
        return null;
    }

    protected PdfPCell formatFluxes(FixedTarget target) {
        // Targets reaching this method must be JWST fixed targets; any other type makes the cast
        // throw ClassCastException.
        JwstFixedTarget jwstTarget = (JwstFixedTarget)target;
        assert jwstTarget != null;
        return JwstTargetFluxesReportCreator.formatFluxes(jwstTarget.getFluxInformation());
    }
}

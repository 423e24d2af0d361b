package edu.belsavel.apt.roman.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;

public class RomanFixedTargetsReportCreator extends FixedTargetsReportCreator {

    /**
     * A single shared instance.
     */
    private static final RomanFixedTargetsReportCreator INSTANCE = new RomanFixedTargetsReportCreator();

    public static RomanFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor - use getInstance().
     */
    private RomanFixedTargetsReportCreator() {
    }

    /** Roman targets carry no fluxes: the column has no header and stays empty. */
    @Override
    protected String getFluxesHeader() {
        return null;
    }

    @Override
    protected PdfPCell formatFluxes(FixedTarget target) {
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(null);
    }

}

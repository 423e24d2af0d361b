package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.hst.apt.model.HstFixedTarget;

import java.util.StringTokenizer;

/**
 * Bridges the gap between HST fixed target specs and the PDF report.
 */
public final class HstFixedTargetsReportCreator extends FixedTargetsReportCreator {

    /**
     * One shared instance serves every report; the private constructor keeps it the only one.
     */
    private final static HstFixedTargetsReportCreator INSTANCE = new HstFixedTargetsReportCreator();

    public static HstFixedTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    private final static String SHORT_V_MAGNITUDE_NAME = "V";

    private HstFixedTargetsReportCreator() {
        // Private so that it can't be instantiated by anyone else
    }

    protected String getFluxesHeader() {
        // This text is displayed above the fluxes list, which is later formatted
        return "Fluxes";
    }

	/**
	 * Always returns a borderless cell wrapping a one-column table. A null target yields an empty
	 * table, not null. The first row is always the V magnitude, then one row per comma-separated
	 * flux.
	 */
	protected final PdfPCell formatFluxes(FixedTarget fixedTarget) {
		HstFixedTarget hstFixedTarget = (HstFixedTarget) fixedTarget;
		PdfPTable result = new PdfPTable(1);
		if (hstFixedTarget != null) {

		    String magnitudeString = getMagnitudeString(hstFixedTarget);
            PdfPCell cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(magnitudeString);
            result.addCell(cell);
			
            final String fluxes = hstFixedTarget.getFluxes();
			if ((fluxes != null) && (!fluxes.isEmpty())) {
				// StringTokenizer skips empty tokens, so "a,,b" gives two rows, not three.
				StringTokenizer st = new StringTokenizer(fluxes, ",");
				while(st.hasMoreElements()) {
					String correctedFluxes = st.nextToken().trim();

					// Every row but the last keeps its trailing comma, so "B=12, R=11" renders as
					// "B=12," and "R=11".
					if (st.hasMoreElements()) {
						correctedFluxes += ",";
					}

                    cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.noSplitPlain(correctedFluxes);
					result.addCell(cell);
				}
			}
		}
		PdfPCell cell = new PdfPCell(result);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	/**
	 * Get a V magnitude string for a specified target of the format <code>"V=XXX+/-YYY"</code>.<br>
	 * Examples: <code>"V=12.34"</code>, <code>"V=12.34+/-0.05"</code>.
	 * A missing magnitude is shown as <code>"(?)"</code>; an empty uncertainty is left out.
	 * @param target
	 * 	target for which to build the magnitude string
	 * @return
	 * 	the magnitude string
	 */
	private static String getMagnitudeString(HstFixedTarget target) {
		String magnitudeString = "V=";
		String valueString = target.getMagnitudeString();
		// Both strings must be non-null; an empty value means "not given". Example: value "12.34"
		// and uncertainty "" give "V=12.34".
		assert valueString != null;
		if (!valueString.isEmpty()) {
			magnitudeString += valueString;
		} else {
			magnitudeString += "(?)";
		}
		String uncertaintyString = target.getMagnitudeUncertaintyString();
		assert uncertaintyString != null;
		if (!uncertaintyString.isEmpty()) {
			magnitudeString += "+/-" + uncertaintyString;
		}
		return magnitudeString;
	}

}

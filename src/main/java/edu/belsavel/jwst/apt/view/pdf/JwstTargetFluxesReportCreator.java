/*
 * Turns a target's flux entries into a borderless PDF cell holding a one-column table with one
 * line of text per entry. Each line joins instrument, filter and flux value with spaces, and a
 * bracketed placeholder stands in for any empty part.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;

/**
 * This class creates the JWST flux portion report
 * for a target.
 *
 */
public class JwstTargetFluxesReportCreator {

    public static PdfPCell formatFluxes(JwstFluxInformation info) {
        assert info != null;

        PdfPTable table = new PdfPTable(1);
        for (AcqFluxTableEntry flux : info.getFluxes()) {
            addCellToTable(table, fluxToString(flux));
        }

        PdfPCell cell = new PdfPCell(table);
        // Border 0 keeps the nested table from drawing a frame of its own; an info with no fluxes
        // gives a table with no rows.
        cell.setBorder(0);
        return cell;
    }

    private static String fluxToString(AcqFluxTableEntry flux) {
        assert flux != null;

        StringBuilder stringBuilder = new StringBuilder();

        // For example, instrument NIRSPEC, an empty filter and flux 12.5 give "NIRSPEC <FILTER>
        // 12.5".
        if (!flux.getInstrumentAsString().isEmpty()) {
            stringBuilder.append(flux.getInstrumentAsString());
        } else {
            stringBuilder.append("<INSTRUMENT>");
        }
        stringBuilder.append(" ");

        if (!flux.getFilterAsString().isEmpty()) {
            stringBuilder.append(flux.getFilterAsString());
        } else {
            stringBuilder.append("<FILTER>");
        }
        stringBuilder.append(" ");

        if (!flux.getFluxAsString().isEmpty()) {
            stringBuilder.append(flux.getFluxAsString());
        } else {
            stringBuilder.append("<VALUE>");
        }

        return stringBuilder.toString();
    }

    /*
     * if value is null or empty then skip the cell
     */
    private static void addCellToTable(PdfPTable table, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(value));
    }
}

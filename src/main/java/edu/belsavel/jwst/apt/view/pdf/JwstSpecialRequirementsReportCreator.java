package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.base.Joiner;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.view.JwstLinkContainerFormBuilder;
import edu.belsavel.jwst.apt.view.JwstSpecialRequirementsFormBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a framed box, containing a 1 column table, that contains information on the special requirements for the observation.
 * This includes the actual special requirements, the links and the observation windows.
 */
public class JwstSpecialRequirementsReportCreator
{

    //
    // Class Data
    //

    private static final JwstSpecialRequirementsReportCreator OBS_INFO_BOX_CREATOR = new JwstSpecialRequirementsReportCreator();

    //
    // Constructor
    //

    /**
     * Prevent instantiation.
     */
    private JwstSpecialRequirementsReportCreator()
    {
        // Nothing to do
    }

    //
    // Public Methods
    //

    /**
     * Obtain the singleton instance of this class.
     * @return Returns the singleton instance (rather than instatiating a new one).
     */

    public static final JwstSpecialRequirementsReportCreator getInstance()
    {
        return OBS_INFO_BOX_CREATOR;
    }

    /**
     * Create the special requirements info box for the given observation.
     * @return the info box, or null if the observation has no special requirements, links or observation windows.
     */
    public final Element createReport(PdfContentByte content, JwstObservation obs, float width) throws DocumentException
    {
        // The table is only used when the summary is non-empty.
        PdfPTable table = new PdfPTable(1);

        String requirements = formatRequirements(obs);

        // Callers receive null when the observation has no requirements, links or windows, and
        // must handle that.
        if (requirements.length() == 0)
        {
            return null;
        }
        else
        {
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(requirements));

            return ITextUtilities.makeInfoBox(content, width, "Special Requirements", new PdfPCell(table));
        }
    }

    /**
     * Returns a formatted string summarizing the special requirements for the observation. Specifically, this includes the
     * requirements of the observation, the links and the observation windows imposed on the observation.
     *
     * @param obs the observation for which to generate the summary.
     *
     * @return the formatted summary string.
     */
    private String formatRequirements(JwstObservation obs)
    {
        List list;

        // Sorting a copy leaves the container's own list order unchanged.
        list = new ArrayList<>(obs.getRequirementsContainer().getRequirements());
        list.sort(JwstSpecialRequirementsFormBuilder.getSorter());
        // An empty section becomes null so that skipNulls drops it from the final text, with no
        // stray blank lines.
        String requirements = list.isEmpty() ? null : Joiner.on('\n').join(list);

        List links = obs.getTinaDocument().getLinkContainer().getLinksFor(obs);
        links.sort(JwstLinkContainerFormBuilder.getSorter());
        String formattedLinks = links.isEmpty() ? null : Joiner.on('\n').join(links);

        list = new ArrayList<>(obs.getObservingWindowsContainer().getRequirements());
        // Observation windows are kept in container order; they are not sorted.
        String observationWindows = list.isEmpty() ? null : Joiner.on('\n').join(list);

        // Sections are separated by a blank line. For example, requirements R1, R2 plus window W1
        // give "R1\nR2\n\nW1". If every section is empty the result is "", which makes
        // createReport return null.
        return Joiner.on("\n\n").skipNulls().join(requirements, formattedLinks, observationWindows);
    }
}

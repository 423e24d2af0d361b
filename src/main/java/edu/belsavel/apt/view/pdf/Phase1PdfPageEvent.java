/*
 * Draws proposal page headers as an iText page event. When page 1 ends, it writes the mission
 * left, "Cycle <cycle> <category> Proposal" centered and the ID bold right along the art box top.
 * It then lays out the title header in a dry run to measure it, and lowers the art box top and the
 * top margin beneath it. Each later page gets the title right-aligned in a column starting at
 * HEADER_TOP_POSIITON. An art box must be set on the writer before page 1 ends.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.util.EmptyUtils;

public class Phase1PdfPageEvent extends PdfPageEventHelper {

    private final String fMission;
    private final String fProposalTitle;
    private final String fId;
    private final String fCycle;
    private final String fCategory;

    private static final float HEADER_TOP_POSIITON = 780f;

    public Phase1PdfPageEvent(String mission, String title, String id, String cycle, String category) {
        super();
        fMission = mission;
        // Title, ID, cycle and category pass through EmptyUtils.nonEmptyElse with placeholders
        // such as <TITLE>; the mission is stored as given.
        fProposalTitle = EmptyUtils.nonEmptyElse(title, "<TITLE>");
        fId = EmptyUtils.nonEmptyElse(id, "<ID>");
        fCycle = EmptyUtils.nonEmptyElse(cycle, "<CYCLE>");
        fCategory = EmptyUtils.nonEmptyElse(category, "<CATEGORY>");
    }

    private ColumnText createTitleHeader(PdfWriter writer) {
        Rectangle artBox = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);
        Paragraph left = new Paragraph(fProposalTitle);

        ColumnText columnText = new ColumnText(writer.getDirectContent());
        columnText.addText(left);
        columnText.setAlignment(Element.ALIGN_RIGHT);
        // The column spans the art box width from HEADER_TOP_POSIITON down to its bottom, so a
        // long title wraps within it.
        columnText.setSimpleColumn(artBox.getLeft(), HEADER_TOP_POSIITON, artBox.getRight(), artBox.getBottom());
        return columnText;
    }

    private void createPage1Header(PdfWriter writer) {
        Rectangle artBox = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);

        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(fMission),
                artBox.getLeft(), artBox.getTop(), 0);

        Phrase center = new Phrase("Cycle " + fCycle + " " + fCategory + " Proposal");
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, center,
                (artBox.getLeft() + artBox.getRight()) / 2, artBox.getTop(), 0);

        Phrase proposalId = new Phrase(fId, PdfViewCreatorAdapter.sBoldHeaderFont);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, proposalId,
                artBox.getRight(), artBox.getTop(), 0);

    }

    private void prepareMarginsForOtherPages(PdfWriter writer, Document document) {

        ColumnText headerCol = createTitleHeader(writer);
        // onEndPage cannot throw checked exceptions, so a layout failure is rethrown unchecked.
        try {
            // go(true) lays the title out without drawing it, so getYLine then gives the y
            // position below its last line.
            headerCol.go(true);
        } catch (DocumentException ex) {
            throw new UnsupportedOperationException("Could not simulate the header", ex);
        }
        float headerHeight = headerCol.getYLine();

        // Reuses the same box name as CONTENT_BOX_NAME. If the title ends at y 760, the art top
        // becomes 755 and the letter-page top margin 792 - 760 + 5 = 37, so later page bodies
        // start at 755, just below the title; iText applies new margins from the next page on.
        writer.setBoxSize("art", new Rectangle(54, 36, 560, headerHeight - 5));

        document.setMargins(document.leftMargin(),
                document.rightMargin(),
                PageSize.LETTER.getHeight() - headerHeight + 5,
                document.bottomMargin());

    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        if (document.getPageNumber() == 1) {
            createPage1Header(writer);
            prepareMarginsForOtherPages(writer, document);
        } else {
            ColumnText headerCol = createTitleHeader(writer);
            try {
                headerCol.go();
            } catch (DocumentException ex) {
                throw new UnsupportedOperationException("Could not add the header", ex);
            }
        }
    }

}

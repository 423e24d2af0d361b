/*
 * Page event that, at the end of every page, writes a left-aligned header 18 points above the art
 * box and the page number centered 30 points below it. The header is fetched from the supplier on
 * each page, so it can change between pages.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.function.Supplier;

public class Phase2PdfPageEvent extends PdfPageEventHelper {

    private final Supplier<String> fHeaderSupplier;

    public Phase2PdfPageEvent(Supplier<String> headerSupplier) {
        fHeaderSupplier = headerSupplier;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        Rectangle artBox = writer.getBoxSize(PdfViewCreatorAdapter.CONTENT_BOX_NAME);
        // Header
        Phrase headerPhrase = PdfViewCreatorAdapter.convertStringToPhrase(fHeaderSupplier.get(), artBox.getWidth(), "...");
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, headerPhrase,
        artBox.getLeft(), artBox.getTop() + 18f, 0);
        // Footer
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
        new Phrase(String.format("%d", writer.getPageNumber())),
        (artBox.getLeft() + artBox.getRight()) / 2, artBox.getBottom() - 30f, 0);
    }

}

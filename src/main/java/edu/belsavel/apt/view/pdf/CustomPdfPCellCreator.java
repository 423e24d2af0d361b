/*
 * Builds PdfPCell instances that each wrap a single-chunk Phrase, choosing one of four fonts held
 * by the creator from a bold flag and an italic flag. Every convenience method funnels into
 * custom, which picks the font, optionally installs a split-character rule and turns off the
 * border unless asked to keep it. Two shared creators exist, one at 12 points and one at 8 points,
 * both built on the Times family. The report code shown here uses the 8-point creator for its
 * table cells.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.SplitCharacter;
import com.itextpdf.text.pdf.PdfChunk;
import com.itextpdf.text.pdf.PdfPCell;

/**
 * A PdfPCell factory class for the APT Information Report.  An instance of this
 * class is used to conveniently and succinctly create frequently-used
 * instances of PdfPCell of various font styles (bold, italic, etc.)
 * and other elements usually set on the cell (i.e. border or not, split
 * characters).  These cells can eventually be dropped into tables.
 */
public class CustomPdfPCellCreator {

    /**
     * The four fonts are fixed at construction and shared by every cell this creator makes; custom
     * only reads them.
     */
    private Font fBoldFont = null;
    private Font fBoldItalicFont = null;
    private Font fItalicFont = null;
    private Font fNormalFont = null;

    private static final int NORMAL_FONT_SIZE = 12;
    /**
     * Arguments follow the constructor order normal, bold, italic, bold-italic, so the plain
     * "Times" font fills the normal slot.
     */
    public static final CustomPdfPCellCreator NORMAL_CELL_CREATOR =
        new CustomPdfPCellCreator(FontFactory.getFont("Times", NORMAL_FONT_SIZE),
                FontFactory.getFont(FontFactory.TIMES_BOLD, NORMAL_FONT_SIZE),
                FontFactory.getFont(FontFactory.TIMES_ITALIC, NORMAL_FONT_SIZE),
                FontFactory.getFont(FontFactory.TIMES_BOLDITALIC, NORMAL_FONT_SIZE));

    private static final int TINY_FONT_SIZE = 8;
    public static final CustomPdfPCellCreator TINY_CELL_CREATOR =
            new CustomPdfPCellCreator(FontFactory.getFont("Times", TINY_FONT_SIZE),
                    FontFactory.getFont(FontFactory.TIMES_BOLD, TINY_FONT_SIZE),
                    FontFactory.getFont(FontFactory.TIMES_ITALIC, TINY_FONT_SIZE),
                    FontFactory.getFont(FontFactory.TIMES_BOLDITALIC, TINY_FONT_SIZE));
    
    /**
     * The fields are assigned in a different order from the parameters, but each argument still
     * reaches its matching field, so callers must pass normal, bold, italic, then bold-italic.
     */
    public CustomPdfPCellCreator(final Font normalFont, final Font boldFont,
            final Font italicFont, final Font boldItalicFont) {
        fNormalFont = normalFont;
        fBoldFont = boldFont;
        fBoldItalicFont = boldItalicFont;
        fItalicFont = italicFont;
    }

    /*
     * The Cell Creation Code
     */
    public final PdfPCell bold(final String string) {
        return custom(string, false, true, false, null);
    }
    
    public final PdfPCell bolditalic(final String string) {
        return custom(string, false, true, true, null);
    }

    /**
     * A null string becomes an empty chunk instead of failing. With border false every side of the
     * cell is turned off; with true the cell keeps iText's default border. When splits is non-null
     * it lists the only characters at which iText may break the line.
     */
    public final PdfPCell custom(final String string, final boolean border,
            final boolean bold, final boolean italic, final String splits) {
        final String wString = (string == null ? "" : string);
        final String lSplits = splits;
        Chunk wChunk = null;
        // Both flags together select the bold-italic font, one flag alone selects its own font,
        // and neither selects the normal font; e.g. bold=true, italic=false picks fBoldFont.
        if (bold && italic) {
            wChunk = new Chunk(wString, fBoldItalicFont);
        } else if (bold) {
            wChunk = new Chunk(wString, fBoldFont);
        } else if (italic) {
            wChunk = new Chunk(wString, fItalicFont);
        } else {
            wChunk = new Chunk(wString, fNormalFont);
        }
        // With splits null the chunk keeps iText's default split behaviour; otherwise the
        // anonymous class reads lSplits on each check.
        if (splits != null) {
            wChunk.setSplitCharacter(new SplitCharacter() {
                public boolean isSplitCharacter(final char c) {
                    return lSplits.indexOf(c) >= 0;
                }
                // iText calls this form during layout; it looks only at the character at current,
                // so neighbouring characters and chunks never affect the decision.
                @Override
                public boolean isSplitCharacter(final int start, final int current,
                    final int end, final char[] cc, final PdfChunk[] ck) {
                    return isSplitCharacter(cc[current]);
                }
            });
        }
        final PdfPCell wCell = new PdfPCell(new Phrase(wChunk));
        if (!border) {
            wCell.setBorder(0);
        }
        return wCell;
    }
    
    public final PdfPCell italic(final String string) {
        return custom(string, false, false, true, null);
    }
    
    /**
     * An empty split list means indexOf never finds a match, so no character in the text counts as
     * a break point.
     */
    public final PdfPCell noSplitPlain(final String string) {
        return custom(string, false, false, false, "");
    }

    public final PdfPCell plain(final String string) {
        return custom(string, false, false, false, null);
    }

    /** A plain cell that keeps its border. */
    public final PdfPCell plainBorder(final String string) {
        return custom(string, true, false, false, null);
    }
}

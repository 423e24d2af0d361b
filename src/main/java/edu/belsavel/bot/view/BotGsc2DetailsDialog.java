/*
 * Details dialog for results from the GSC2 and 2MASS catalogs. It builds its logo from the
 * catalogs present in the summary, creates its table, then calls init. It also writes the text
 * header for exports, saves VOT files filtered by concern, and offers four of the Galex Concern
 * values as filters.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotGalexResult;
import edu.belsavel.bot.tool.BotResult;
import edu.belsavel.bot.tool.BotResultSummary;
import edu.belsavel.util.swing.CompoundIcon;

import java.io.File;

import javax.swing.Icon;

public class BotGsc2DetailsDialog extends BotDetailsDialog<BotResultSummary, BotResult> {

    private final BotDetailsDialogTable<BotResultSummary, BotResult> fBotDetailsDialogTable;

    /**
     * Scans every result. If both catalogs appear, the GSC2 logo is stacked above the 2MASS logo;
     * if only 2MASS appears, its logo is used. Otherwise, including an empty result list or any
     * other catalog, the GSC2 logo is used.
     */
    private static Icon computeLogo(final BotResultSummary result) {
	boolean has2Mass = false;
	boolean hasGsc2 = false;
	for (final BotResult botResult : result.getResults()) {
	    has2Mass |= "2MASS".equals(botResult.getCatalog());
	    hasGsc2 |= "GSC2".equals(botResult.getCatalog());
	}
	if (has2Mass && hasGsc2) {
	    return new CompoundIcon(CompoundIcon.Axis.Y_AXIS, new Icon[] { BotImages.fGsc2Logo, BotImages.f2MassLogo });
	} else if (has2Mass) {
	    return BotImages.f2MassLogo;
	} else {
	    return BotImages.fGsc2Logo;
	}
    }

    public BotGsc2DetailsDialog(BotResultSummary aBotResultSummary, final boolean showAllColumns) {
	super(aBotResultSummary, computeLogo(aBotResultSummary), showAllColumns);
	// Assigned before init() runs, since getDialogTable returns this field.
	fBotDetailsDialogTable = new BotGsc2DetailsDialogTable(fBotResultSummary, fShowAllMagnitudes);
	System.out.println("New GSC2 Details Dialog: " + showAllColumns);
	init();
    }

    @Override
    BotDetailsDialogTable<BotResultSummary, BotResult> getDialogTable() {
	return fBotDetailsDialogTable;
    }

    @Override
    protected String getFileHeader() {
	// Sections run in a fixed order: exposure parameters, notes, field-level checks, then a
	// closing "OBJECT LEVEL CHECK(s):" label. The object rows written after the header fall under
	// that label.
	final String exposureParams = fBotResultSummary.getExposureParams().toString();
	final String notes = fBotDetailsDialogTable.getNotes(false);
	final String fieldResults = getFieldResults();
	final StringBuilder result = new StringBuilder();
	result.append("EXPOSURE PARAMETERS:\n")
	.append(exposureParams)
	.append("\n\n")
	.append("NOTE(s):\n")
	.append(notes)
	.append("\n")
	.append("GLOBAL FIELD CHECK(s):\n")
	.append(fieldResults)
	.append("OBJECT LEVEL CHECK(s):\n");
	return result.toString();
    }

    @Override
    void saveVotAs(final File file, final BotGalexResult.Concern concern) {
	// The concern's file text is passed to the writer together with the whole summary.
	BotFileWriter.writeGsc2VotFile(file, fBotResultSummary, concern.getFileText());
    }

    @Override
    BotDisplayFilterBox makeFilterBox() {
	return new BotDisplayFilterBox() ;
    }

    @Override
    BotGalexResult.Concern[] getSupportedConcerns() {
	// Reuses the Galex Concern enum. Only these four values are offered, in this order.
	return new BotGalexResult.Concern[] { BotGalexResult.Concern.HEALTH_SAFETY, BotGalexResult.Concern.SAFE, BotGalexResult.Concern.SCIENCE,
		BotGalexResult.Concern.UNKNOWN };
    }

    @Override
    protected String getFieldBoxToolTipText() {
	return "Objects with only one GSC2 magnitude and an assumed type of O5V are not included in the Field Level Concern.";
    }

}

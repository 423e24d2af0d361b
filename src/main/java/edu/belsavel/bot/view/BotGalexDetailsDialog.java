/*
 * Specialises the details dialog for GALEX results. It supplies the GALEX table, the concerns
 * offered in the filter box and listed as supported, the header written above saved results, and
 * the file export in saveVotAs through BotFileWriter.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotExposureParams.NameValuePair;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotGalexResult;
import edu.belsavel.bot.tool.BotGalexResult.Concern;
import edu.belsavel.bot.tool.BotGalexResultSummary;

import java.io.File;

public class BotGalexDetailsDialog extends BotDetailsDialog<BotGalexResultSummary, BotGalexResult> {
	private final BotGalexDetailsDialogTable fGalexTable;

	public BotGalexDetailsDialog(BotGalexResultSummary inInfo, boolean inShowAllColumns) {
		super(inInfo, BotImages.fGalexLogo, inShowAllColumns);
		// init() runs only after this assignment, because getDialogTable returns this field and
		// the field is null before it.
		fGalexTable = new BotGalexDetailsDialogTable(fBotResultSummary, fShowAllMagnitudes);
		init();
	}

	@Override
	BotDetailsDialogTable<BotGalexResultSummary, BotGalexResult> getDialogTable() {
		return fGalexTable;
	}

	@Override
	protected String getFileHeader() {
		String exposureParams = "";
		// Pairs are joined on one line, each after five spaces; e.g. two pairs give "     A: 1
		// B: 2". getNotes(false) then asks for the file form of the notes.
		for (NameValuePair nvp : fBotResultSummary.getExposureParams().getNameValuePairs()) {
			exposureParams += "     " + nvp.getName() + ": " + nvp.getValue();
		}
		String notes = getDialogTable().getNotes(false);
		String globalFieldChecks = getFieldResults();
		
		return "EXPOSURE PARAMETERS:\n"
				+ exposureParams + "\n\n"
				+ "NOTE(s):\n"
				+ notes + "\n"
				+ "GLOBAL FIELD CHECK(s):\n"
				+ globalFieldChecks
				+ "OBJECT LEVEL CHECK(s):\n";
	}

	@Override
	BotDisplayFilterBox makeFilterBox() {
		// The box offers UNKNOWN as well, while getSupportedConcerns lists only HEALTH_SAFETY and
		// SAFE.
		return new BotDisplayFilterBox(Concern.HEALTH_SAFETY, Concern.SAFE, Concern.UNKNOWN);
	}

	@Override
	Concern[] getSupportedConcerns() {
		return new Concern[] {Concern.HEALTH_SAFETY, Concern.SAFE};
	}

	@Override
	void saveVotAs(File file, Concern display) {
		BotFileWriter.writeGalexVotFile(file, fBotResultSummary, display);
	}

	@Override
	protected String getFieldBoxToolTipText() {
		return null;
	}

}

/*
 * Shows the details dialog for a bright-object summary whose results come from the GSC2 and 2MASS
 * catalogs. The logo is chosen from the catalogs that appear among the results before the base
 * dialog is built. The constructor then creates the GSC2 table and calls init(). The remaining
 * overrides give the base dialog its header text, filter box, VOTable writer and list of concerns.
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
     * Static because it runs inside the super(...) arguments, before any instance field exists. It
     * scans every result's catalog. If both catalogs are present, it stacks the GSC2 logo above
     * the 2MASS logo. If only 2MASS is present, it uses the 2MASS logo alone. Otherwise, including
     * an empty result list, it falls back to the GSC2 logo.
     */
    static private Icon computeLogo(final BotResultSummary botResultSummary) {
        boolean includesTwoMassResults = false;
        boolean includesGsc2Results = false;

        for (BotResult result : botResultSummary.getResults()) {
            includesTwoMassResults |= "2MASS".equals(result.getCatalog());
            includesGsc2Results |= "GSC2".equals(result.getCatalog());
        }

        if (includesTwoMassResults && includesGsc2Results) {
            return new CompoundIcon(CompoundIcon.Axis.Y_AXIS, new Icon[] { BotImages.fGsc2Logo, BotImages.f2MassLogo });
        } else if (includesTwoMassResults) {
            return BotImages.f2MassLogo;
        } else {
            return BotImages.fGsc2Logo;
        }
    }

    public BotGsc2DetailsDialog(BotResultSummary botResultSummary, boolean showAllSurveys) {
        super(botResultSummary, computeLogo(botResultSummary), showAllSurveys);
        fBotDetailsDialogTable = new BotGsc2DetailsDialogTable(fBotResultSummary, fShowAllMagnitudes);
        System.out.println("New GSC2 Details Dialog: " + showAllSurveys);
        // init() runs only after fBotDetailsDialogTable is assigned, so anything it reaches
        // through getDialogTable() sees the table and not null.
        init();
    }

    @Override
    BotDetailsDialogTable<BotResultSummary, BotResult> getDialogTable() {
        return fBotDetailsDialogTable;
    }

    @Override
    protected String getFileHeader() {
        // The plain-text notes (getNotes(false)) go into the file. The header ends with the
        // object-level heading so the per-object rows written after it sit under that heading.
        String header = "EXPOSURE PARAMETERS:\n" + fBotResultSummary.getExposureParams().toString() + "\n\n" +
                "NOTE(s):\n" + fBotDetailsDialogTable.getNotes(false) + "\n" + "GLOBAL FIELD CHECK(s):\n" + getFieldResults() +
                "OBJECT LEVEL CHECK(s):\n";

        return header;
    }

    @Override
    BotDisplayFilterBox makeFilterBox() {
        return new BotDisplayFilterBox();
    }

    @Override
    void saveVotAs(File file, BotGalexResult.Concern saveConcern) {
        // The chosen concern contributes only its file text, which the writer receives along with
        // the whole summary.
        BotFileWriter.writeGsc2VotFile(file, fBotResultSummary, saveConcern.getFileText());
    }

    @Override
    BotGalexResult.Concern[] getSupportedConcerns() {
        return new BotGalexResult.Concern[] { BotGalexResult.Concern.HEALTH_SAFETY, BotGalexResult.Concern.SAFE,
                BotGalexResult.Concern.SCIENCE, BotGalexResult.Concern.UNKNOWN };
    }

    @Override
    protected String getFieldBoxToolTipText() {
        return "Objects with only one GSC2 magnitude and an assumed type of O5V are not included in the Field Level Concern.";
    }
}

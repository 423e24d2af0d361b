/*
 * Galex version of the bright-object details dialog: it creates the Galex table over the summary
 * and passes the Galex logo to the base dialog. It also supplies the text header for saved files,
 * the concerns offered for filtering and saving, and the VOTable writer.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotExposureParams;
import edu.belsavel.bot.tool.BotFileWriter;
import edu.belsavel.bot.tool.BotGalexResult;
import edu.belsavel.bot.tool.BotGalexResultSummary;

import java.io.File;

public class BotGalexDetailsDialog extends BotDetailsDialog<BotGalexResultSummary, BotGalexResult>
{
    private final BotGalexDetailsDialogTable fGalexTable = new BotGalexDetailsDialogTable(fBotResultSummary,
                                                                                          fShowAllMagnitudes);

    public BotGalexDetailsDialog(BotGalexResultSummary botResultSummary, boolean showAllMagnitudes)
    {
        super(botResultSummary, BotImages.fGalexLogo, showAllMagnitudes);

        // init() runs after the field initializer has built fGalexTable, so getDialogTable already
        // returns it.
        init();
    }

    @Override
    BotDetailsDialogTable<BotGalexResultSummary, BotGalexResult> getDialogTable()
    {
        return fGalexTable;
    }

    @Override
    protected String getFileHeader()
    {
        String header = "";
        for (BotExposureParams.NameValuePair pair : fBotResultSummary.getExposureParams().getNameValuePairs())
        {
            String name = pair.getName();
            String value = pair.getValue();
            // Pairs are joined on one line, each led by five spaces: pairs a=1 and b=2 give "
            // a: 1     b: 2".
            header += "     " + name + ": " + value;
        }

        return "EXPOSURE PARAMETERS:\n" + header + "\n\nNOTE(s):\n" + getDialogTable().getNotes(false) +"\nGLOBAL FIELD CHECK(s):\n" + getFieldResults() +"OBJECT LEVEL CHECK(s):\n";
    }

    @Override
    protected String getFieldBoxToolTipText() { return null; }

    // Display a simple filterbox.
    @Override
    BotDisplayFilterBox makeFilterBox()
    {
        // The filter box also offers UNKNOWN, while getSupportedConcerns lists only HEALTH_SAFETY
        // and SAFE.
        return new BotDisplayFilterBox(BotGalexResult.Concern.HEALTH_SAFETY, BotGalexResult.Concern.SAFE, BotGalexResult.Concern.UNKNOWN);
    }

    @Override
    BotGalexResult.Concern[] getSupportedConcerns() { return new BotGalexResult.Concern[] {BotGalexResult.Concern.HEALTH_SAFETY, BotGalexResult.Concern.SAFE};}

    @Override
    void saveVotAs(File file, BotGalexResult.Concern concern)
    {
        BotFileWriter.writeGalexVotFile(file, fBotResultSummary, concern);
    }
}

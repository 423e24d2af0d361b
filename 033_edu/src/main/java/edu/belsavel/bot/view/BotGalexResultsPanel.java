/*
 * Supplies the Galex-specific parts that the generic results panel needs: the summary label, the
 * table columns, the catalog, the executor, and a details dialog for a chosen summary. Summaries
 * and the executor both come from the shared tool, so this panel holds no result state of its own.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCatalog;
import edu.belsavel.bot.tool.BotComputationExecutor;
import edu.belsavel.bot.tool.BotGalexResultSummary;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

public class BotGalexResultsPanel extends BotResultsPanel<BotGalexResultSummary> {

    public BotGalexResultsPanel(BotTool tool) {
        super(tool, BotImages.fGalexIcon);
    }

    @Override
    String getSummaryLabelText() {
        return "Galex Bright Object Summary:";
    }

    @Override
    List<BotTableColumn<? super BotGalexResultSummary>> getColumns() {
        // A new list is built on each call, so a caller can change it without touching the shared
        // column constants.
        List<BotTableColumn<? super BotGalexResultSummary>> allColumns = new ArrayList<>();
        allColumns.add(STATUS_COLUMN);
        allColumns.add(VISIT_NUM_COLUMN);
        allColumns.add(EXP_NUM_COLUMN);
        allColumns.add(CONFIG_COLUMN);
        allColumns.add(EXP_NAME_COLUMN);
        allColumns.add(HEALTH_COLUMN);
        allColumns.add(SAFE_COLUMN);
        allColumns.add(UNKNOWN_COLUMN);
        allColumns.add(TOTAL_COLUMN);
        return allColumns;
    }

    @Override
    protected List<BotGalexResultSummary> getSummariesForContext(List<TinaDocumentElement> elements) {
        // Delegates to the tool for the given elements; nothing is cached here.
        return fBotTool.getGalexSummaryResultsForElements(elements);
    }

    @Override
    BotDetailsDialog makeDetailsDialog(BotGalexResultSummary result) {
        // The dialog gets the panel's fShowAllMagnitudes value at the time it is created.
        return new BotGalexDetailsDialog(result, fShowAllMagnitudes);
    }

    @Override
    protected BotCatalog getRenderedCatalog() {
        return BotCatalog.GALEX;
    }

    @Override
    BotComputationExecutor<BotGalexResultSummary, ?> getExecutor() {
        return fBotTool.getGalexComputer();
    }
}

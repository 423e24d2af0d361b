/*
 * Lists GALEX bright-object summaries in a table and lets the user open details for each one.
 * Summaries, the computation executor and the result store all come from the shared BotTool. The
 * settings box holds two check boxes. One toggles whether GALEX results show in Aladin, stored in
 * the result store. The other toggles "show all surveys", stored both in a system property and in
 * fShowAllSurveys. The survey flag is passed to each details dialog when it is created, so a
 * change affects only dialogs opened afterwards.
 */
package edu.belsavel.bot.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCatalog;
import edu.belsavel.bot.tool.BotComputationExecutor;
import edu.belsavel.bot.tool.BotGalexResultSummary;
import edu.belsavel.bot.tool.BotTool;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;

public class BotGalexResultsPanel extends BotResultsPanel<BotGalexResultSummary> {

    public BotGalexResultsPanel(BotTool botTool) {
        super(botTool, BotImages.fGalexIcon);
    }

    @Override
    String getSummaryLabelText() {
        return "Galex Bright Object Summary:";
    }

    @Override
    List<BotTableColumn<? super BotGalexResultSummary>> getColumns() {
        // A new list is built on each call, with status and identification columns first and the
        // concern counts after them, ending with the total.
        List<BotTableColumn<? super BotGalexResultSummary>> list = new ArrayList<>();

        list.add(STATUS_COLUMN);
        list.add(VISIT_NUM_COLUMN);
        list.add(EXP_NUM_COLUMN);
        list.add(CONFIG_COLUMN);
        list.add(EXP_NAME_COLUMN);
        list.add(HEALTH_COLUMN);
        list.add(SAFE_COLUMN);
        list.add(UNKNOWN_COLUMN);
        list.add(TOTAL_COLUMN);

        return list;
    }

    @Override
    protected List<BotGalexResultSummary> getSummariesForContext(List<TinaDocumentElement> context) {
        return fBotTool.getGalexSummaryResultsForElements(context);
    }

    @Override
    BotDetailsDialog makeDetailsDialog(BotGalexResultSummary summary) {
        return new BotGalexDetailsDialog(summary, fShowAllSurveys);
    }

    @Override
    protected BotCatalog getRenderedCatalog() {
        return BotCatalog.GALEX;
    }

    @Override
    BotComputationExecutor<BotGalexResultSummary, ?> getExecutor() {
        return fBotTool.getGalexComputer();
    }

    @Override
    public Box createSettingsComponent() {
        Box settings = Box.createVerticalBox();
        settings.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), getRenderedCatalog() + " settings"));

        // The initial check state is read from the result store, and each click writes the new
        // state back for the GALEX catalog.
        final JCheckBox lShowInAladin = new JCheckBox("Show " + getRenderedCatalog() + " results in Aladin",
                fBotTool.getResultStore().shouldShowToolData(getRenderedCatalog()));
        lShowInAladin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.BOT, lShowInAladin.getText());
                fBotTool.getResultStore().setShowToolData(getRenderedCatalog(), lShowInAladin.isSelected());
            }
        });

        // Boolean.valueOf of an unset property yields false, so the box starts unchecked unless
        // the property is set to "true".
        final JCheckBox lShowAllSurveys = new JCheckBox(("<html>Show data from all surveys (update display <br>for this to take effect)</html>"),
                Boolean.valueOf(System.getProperty("bot.show.all.surveys")));
        lShowAllSurveys.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.BOT, "bot.show.all.surveys");
                // Writing the system property as well as the field makes the choice survive into
                // panels that read the property on creation.
                System.setProperty("bot.show.all.surveys", "" + lShowAllSurveys.isSelected());
                fShowAllSurveys = lShowAllSurveys.isSelected();
            }
        });

        settings.add(lShowInAladin);
        settings.add(lShowAllSurveys);
        return settings;
    }

}

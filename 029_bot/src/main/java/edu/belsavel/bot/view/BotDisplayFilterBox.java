/*
 * Builds the "Concern Filter" panel, with one row for each of four concern categories
 * (Health/Safety, Science, Safe, Unknown). Each row has an icon, a check box seeded from the
 * shared filter's flags, and a right-aligned object count label. createFilterBox has to run first,
 * because it creates the check boxes and labels and then attaches their listeners. Any check box
 * click copies all four selections into the static BotDisplayFilter and asks the owning details
 * dialog to refresh. updateCounts fills each group of labels only when every label in that group
 * exists, and the concern labels are never assigned here.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.tool.BotCounts;
import edu.belsavel.bot.tool.BotResult;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class BotDisplayFilterBox
    {


    /**
     * Static, so every filter box shares one filter. A box built later seeds its check boxes from
     * whatever selections the previous box left behind.
     */
    protected static BotDisplayFilter fBotDisplayFilter = new BotDisplayFilter();

    protected JCheckBox fHealthCheckBox = null;
    protected JCheckBox fScienceCheckBox = null;
    protected JCheckBox fSafeCheckBox = null;
    protected JCheckBox fUnknownCheckBox = null;

    protected JLabel fHealthObjectsLabel = null;
    protected JLabel fScienceObjectsLabel = null;
    protected JLabel fSafeObjectsLabel = null;
    protected JLabel fUnknownObjectsLabel = null;

    protected JLabel fHealthConcernsLabel = null;
    protected JLabel fScienceConcernsLabel = null;
    protected JLabel fSafeConcernsLabel = null;
    protected JLabel fUnknownConcernsLabel = null;
    protected JLabel fTotalConcernsLabel = null;

    /**
     * Set by createFilterBox before the listeners are attached; checkBoxChanged calls back into it
     * after every click.
     */
    protected BotDetailsDialog fBotDetailsDialog = null;



    public BotDisplayFilterBox()
        {
        super();
        }



    /**
     * Returns the shared static filter, which is the same object for every instance.
     */
    public BotDisplayFilter getFilter()
        {
        return fBotDisplayFilter;
        }



    /**
     * Components go into the vector row by row, two per row. The header row is an empty label and
     * " Objects", followed by four category rows, which gives the 5 x 2 grid handed to
     * createSpringPanel.
     */
    protected Box createFilterBox(BotDetailsDialog botDetailsDialog)
        {
        Box vBox = null;

        fBotDetailsDialog = botDetailsDialog;

        vBox = Box.createVerticalBox();
        vBox.setBorder(BorderFactory.createTitledBorder(
                                            new EtchedBorder(), "Concern Filter"));

        Vector componentsV = new Vector();

        componentsV.add(new JLabel(""));
        componentsV.add(new JLabel(" Objects"));


        Box healthBox = Box.createHorizontalBox();
        healthBox.add(new JLabel(BotImages.getConcernIcon("Health")));
        fHealthCheckBox = new JCheckBox(" Health/Safety", fBotDisplayFilter.fDisplayHealthSafety);
        healthBox.add(fHealthCheckBox);
        componentsV.add(healthBox);
        fHealthObjectsLabel = new JLabel("0", JLabel.RIGHT);
        // The plain font is derived once from the first count label and reused for the other
        // three, so all four counts look the same.
        Font newFont = fHealthObjectsLabel.getFont().deriveFont(Font.PLAIN);
        fHealthObjectsLabel.setFont(newFont);
        componentsV.add(fHealthObjectsLabel);


        Box scienceBox = Box.createHorizontalBox();
        scienceBox.add(new JLabel(BotImages.getConcernIcon("Science")));
        fScienceCheckBox = new JCheckBox(" Science", fBotDisplayFilter.fDisplayScience);
        scienceBox.add(fScienceCheckBox);
        componentsV.add(scienceBox);
        fScienceObjectsLabel = new JLabel("0", JLabel.RIGHT);
        fScienceObjectsLabel.setFont(newFont);
        componentsV.add(fScienceObjectsLabel);


        Box safeBox = Box.createHorizontalBox();
        safeBox.add(new JLabel(BotImages.getConcernIcon("Safe")));
        fSafeCheckBox = new JCheckBox(" Safe", fBotDisplayFilter.fDisplaySafe);
        safeBox.add(fSafeCheckBox);
        componentsV.add(safeBox);
        fSafeObjectsLabel = new JLabel("0", JLabel.RIGHT);
        fSafeObjectsLabel.setFont(newFont);
        componentsV.add(fSafeObjectsLabel);


        Box unknownBox = Box.createHorizontalBox();
        unknownBox.add(new JLabel(BotImages.getConcernIcon("Unknown")));
        fUnknownCheckBox = new JCheckBox(" Unknown", fBotDisplayFilter.fDisplayUnknown);
        unknownBox.add(fUnknownCheckBox);
        componentsV.add(unknownBox);
        fUnknownObjectsLabel = new JLabel("0", JLabel.RIGHT);
        fUnknownObjectsLabel.setFont(newFont);
        componentsV.add(fUnknownObjectsLabel);

        // 5 rows and 2 columns match the ten components added above; changing the number of
        // categories means changing the row count here.
        vBox.add(SpringLayoutUtilities.createSpringPanel(componentsV, 5, 2));

        // Overwrites the "0" placeholders with the values of an empty BotCounts. The object labels
        // exist at this point, so that group is filled.
        updateCounts(new BotCounts());

        // Listeners are attached only after all four check boxes exist; calling this earlier would
        // dereference null check boxes.
        initFilterBoxListeners();


        return vBox;
        }



    /**
     * Delegates to the shared static filter, so the result reflects the last check box change in
     * any box.
     */
    public boolean checkFilter(BotResult aBotResult)
        {
        boolean filterOKFlag = false;

        filterOKFlag = fBotDisplayFilter.checkFilter(aBotResult);

        return filterOKFlag;
        }



    /**
     * The null checks let this be called before createFilterBox. The object labels and the concern
     * labels are updated independently, each only if all of its labels are present.
     */
    protected void updateCounts(BotCounts aBotCounts)
        {
        if ((aBotCounts != null) &&
            (fHealthObjectsLabel != null) && (fScienceObjectsLabel != null) && (fSafeObjectsLabel != null) && (fUnknownObjectsLabel != null))
            {
            fHealthObjectsLabel.setText("" + aBotCounts.getHealthObjectsCount());
            fScienceObjectsLabel.setText("" + aBotCounts.getScienceObjectsCount());
            fSafeObjectsLabel.setText("" + aBotCounts.getSafeObjectsCount());
            fUnknownObjectsLabel.setText("" + aBotCounts.getUnknownObjectsCount());
            }

        if ((aBotCounts != null) &&
            (fTotalConcernsLabel != null) && (fHealthConcernsLabel != null) && (fScienceConcernsLabel != null) && (fSafeConcernsLabel != null) &&
            (fUnknownConcernsLabel != null))
            {
            fHealthConcernsLabel.setText("" + aBotCounts.getHealthConcernsCount());
            fScienceConcernsLabel.setText("" + aBotCounts.getScienceConcernsCount());
            fSafeConcernsLabel.setText("" + aBotCounts.getSafeConcernsCount());
            fUnknownConcernsLabel.setText("" + aBotCounts.getUnknownConcernsCount());
            fTotalConcernsLabel.setText("" + aBotCounts.getTotalConcernsCount());
            }
        }




    /**
     * All four check boxes route to the same handler, so the filter update is identical whichever
     * box was clicked.
     */
    protected void initFilterBoxListeners()
        {


        fHealthCheckBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent event)
                {
                checkBoxChanged(event);
                }
            });


        fScienceCheckBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent event)
                {
                checkBoxChanged(event);
                }
            });


        fSafeCheckBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent event)
                {
                checkBoxChanged(event);
                }
            });


        fUnknownCheckBox.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent event)
               {
               checkBoxChanged(event);
               }
            });
        }



    /**
     * Reads all four check box states, not just the clicked one. This keeps the filter equal to
     * the visible selections even if several changed.
     */
    protected void checkBoxChanged(ActionEvent anActionEvent)
        {

        fBotDisplayFilter.update(fHealthCheckBox.isSelected(), fScienceCheckBox.isSelected(), fSafeCheckBox.isSelected(), fUnknownCheckBox.isSelected());

        fBotDetailsDialog.filterBoxChanged();
        }
    }

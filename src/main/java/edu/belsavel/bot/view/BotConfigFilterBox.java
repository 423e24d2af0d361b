/*
 * Builds and refreshes the "Config Filter" box, which holds one check box per config ID of a
 * BotConfigFilter, laid out by SpringLayoutUtilities in columns of six rows. createFilterBox must
 * run before updateDisplay, because it creates the box and clears the cached filter text that
 * updateDisplay compares against. The check boxes are rebuilt only when the filter's toString
 * differs from the last one shown. Toggling a box writes the choice into the current filter and
 * asks the shared BotMainView to redraw.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.tool.BotConfigFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class BotConfigFilterBox {
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    protected static BotMainView fBotMainView = BotMainView.getSingleInstance();
    private Box fFilterBox;
    private BotConfigFilter fFilter = null;
    /**
     * Text of the last filter shown; a match lets updateDisplay skip rebuilding the check boxes.
     */
    private String sFilter;
		
    public Box createFilterBox(BotConfigFilter filter) {			
        sFilter = "";
        fFilterBox = Box.createHorizontalBox();
        fFilterBox.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), "Config Filter"));
        updateDisplay(filter);			
        return  fFilterBox;
	}
		
    public void updateDisplay(BotConfigFilter filter) {
        // A null or empty filter replaces the contents with an empty panel.
        if (filter == null || filter.isEmpty()) {
            fFilterBox.removeAll();
            fFilterBox.add(new JPanel());				
        } else {
            if(!sFilter.equalsIgnoreCase(filter.toString())) {
                fFilterBox.removeAll();

                String configID;

                Vector vComp = new Vector();	
                for (Iterator iter = filter.getConfigVector().iterator(); iter.hasNext(); ) {
                    configID = (String) iter.next();
                    vComp.add(createCheckBox(configID, filter.getSelected(configID)));
                }
			
                int nComponents = vComp.size();
                int nRows = 6;
                // Ceiling division: 13 boxes give 2 + 1 = 3 columns, and 12 boxes give exactly 2.
                int nCols = (nComponents / nRows) + ((nComponents % nRows) == 0 ? 0 : 1);

                JPanel fSpringPanel = SpringLayoutUtilities.createSpringPanel(vComp, nCols, nRows);

                fFilterBox.add(fSpringPanel);				
            }
        }

        // The filter is stored even when nothing was rebuilt, so later check-box changes go to the
        // newest filter object.
        fFilter = filter;
        sFilter = filter == null ? "" : filter.toString();
         			
        fFilterBox.revalidate();			
    }
	
    private JCheckBox createCheckBox(String str, boolean fInit) {
        JCheckBox checkBox = new JCheckBox(str, fInit);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxChanged(evt);
            }
        });			
        return checkBox;	
    }
	
    private void checkBoxChanged(ActionEvent evt) {
        //
        // set the filter state from the check box, then refresh the main view
        //
        if (fFilter != null) {						
            // update filter
            String choice = evt.getActionCommand();
            // The action command defaults to the check box text, which is the config ID passed to
            // createCheckBox.
            JCheckBox cb = (JCheckBox) evt.getSource();
            fFilter.setSelected(choice, cb.isSelected());
        }
        // The main view is refreshed even when no filter is set.
        fBotMainView.updateDisplay();
    }
}

/*
 * Adds an "HST" tab to the inherited preference tabs. The tab holds two check boxes whose initial
 * states come from the session's force-test and execution-box settings. When preferences are
 * applied, their states are written back to the session.
 */
package edu.belsavel.hst.apt.controller;

import edu.belsavel.tina.view.DefaultTinaPreferencePanel;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JCheckBox;

public class HstPreferencePanel extends DefaultTinaPreferencePanel
{
    // Panel sections and widgets.
    protected JCheckBox fForceTest = new JCheckBox("Submission Client default to Test Mode");
    protected JCheckBox fShowExecutionBox = new JCheckBox("Draw a box around Executed Visits in Visit Planner");


    public HstPreferencePanel(Component aTinaPreferenceModel, HstSession aSession)
    {
        super(aTinaPreferenceModel, aSession);
        // This runs after super returns because it uses the inherited fSession and fTabbedPane. It
        // also casts the session to HstSession.
        setupHstPreferences();
    }
    
    private void setupHstPreferences()
    {
        Box hstBox = Box.createVerticalBox();

        // Force Test
        fForceTest.setSelected(((HstSession)fSession).getForceTest());
        hstBox.add(fForceTest);
        
        // Show Execution Box
        fShowExecutionBox.setSelected(((HstSession)fSession).getShowExecutionBoxInVP());
        hstBox.add(fShowExecutionBox);

        // Finish it up.
        fTabbedPane.addTab("HST", hstBox);
    }
    
    /**
     * Both check-box states are copied into the session before the inherited apply runs. Setting
     * the execution-box flag also updates the schedulability.boxexecution system property.
     */
    @Override
    protected void applyPreferences()
    {
        ((HstSession)fSession).setForceTest(fForceTest.isSelected());
        ((HstSession)fSession).setShowExecutionBoxInVP(fShowExecutionBox.isSelected());

        super.applyPreferences();
    }
}

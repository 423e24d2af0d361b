package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class HstProposalInformationFormBuilder<T extends HSTProposalInformation> extends HstFormBuilder<HSTProposalInformation> {

    public HstProposalInformationFormBuilder() {
        // Registers the editor factory for Availability fields of type HstCosiConstrainedSelection
        // before completeInitialization runs.
        setEditorForField(HstCosiConstrainedSelection.class, "Availability", CosiConstrainedSelectionEditor.makeFactory(true, ""));
        Cosi.completeInitialization(this, HstProposalInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Six content columns are separated by five gaps, and only the last column grows.
        return "right:pref, 5dlu,fill:max(10dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, right:max(50dlu;pref), 3dlu,fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref):grow";
    }

    protected void appendEditors() {
        // This one variable is reused for each one-off label appended below.
        JLabel label = null;
        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000);
        // Phase II ID and the edit number share one row, added only when the model has a Phase II
        // ID field.
        if (getTinaField("Phase II ID") != null) {
            appendFieldLabel("Phase II ID");
            appendFieldEditor("Phase II ID", 3);
            append(new JLabel("BelsaVel Edit Number"));
            appendFieldEditor("BelsaVel Edit Number", 1);
            nextLine(1);
        }
        appendFieldRow("Category", 3);
        appendFieldRow("Pure Parallel Proposal", 1);
        appendFieldLabel("Cycle");
        appendFieldEditor("Cycle", 3);
        boolean showTreasury = false;
        if ("Phase I".equals(getFormModel().getProposalPhase())) {
        	if (getFormModel().getPhase1Information().isMultiCycleTreasury()) {
        		showTreasury = true;
        	}
        }
        if (showTreasury) {
        	appendFieldLabel("Multi-Cycle Treasury (GO only)");
        	appendFieldEditor("Multi-Cycle Treasury (GO only)", -1000);
        }
        nextLine(1);
        
        // When Availability is present, the coordinator layout is used and none of the proposer
        // rows in the else branch are added.
        if (getTinaField("Availability") != null) {
            appendFieldLabel("Availability");
            appendFieldEditor("Availability", 3);
            label = new JLabel("Program Coordinator Use Only", SwingConstants.RIGHT);
            append(label, 3);
            appendFieldEditor("Program Coordinator Use Only", 1);
            nextLine(1);
            appendFieldLabel("Allow Restricted");
            appendFieldEditor("Allow Restricted", 1);
            label = new JLabel("(this session only)", SwingConstants.RIGHT);
            append(label);
            nextLine(1);

            appendFieldLabel("Orbit Allocation");
            appendFieldEditor("Orbits Allocated", 3);
            label = new JLabel("Orbits Used");
            append(label);
            appendFieldEditor("Orbits Used", 1);
            nextLine(1);
        } else {        
            if (getTinaField("Primary Orbits This Cycle")!=null){
	            // The Primary and Parallel headers use spans 5 and 3, the same spans as the
	            // editors beneath them, so each header stays aligned over its column.
	            setLeadingColumnOffset(2);
	            label = new JLabel("Primary");
	            append(label, 5);
	            label = new JLabel("Parallel");
	            append(label, 3);
	            nextLine(1);
	            setLeadingColumnOffset(0);
	            
	            appendFieldLabel("Orbits This Cycle");
	            appendFieldEditor("Primary Orbits This Cycle", 5);
	            appendFieldEditor("Parallel Orbits This Cycle", 3);
	            nextLine(1);
	            
	            // The later-cycle rows depend only on the Next Cycle field; the After Next fields
	            // are appended without a check of their own.
	            if (getTinaField("Primary Orbits Next Cycle") != null) {
		            appendFieldLabel("Orbits Next Cycle");
		            appendFieldEditor("Primary Orbits Next Cycle", 5);
		            appendFieldEditor("Parallel Orbits Next Cycle", 3);
		            nextLine(1);
	
		            appendFieldLabel("Orbits After Next Cycle");
		            appendFieldEditor("Primary Orbits After Next", 5);
		            appendFieldEditor("Parallel Orbits After Next", 3);
		            nextLine(1);
	            }
            }

            appendFieldRow("Budget", -1000);
            appendFieldRow("Budget Explanation (Optional)", -1000);
            appendFieldRow("Total Targets", 5);

            appendFieldRow("Proprietary Period (Months)", 3);

            appendFieldRow("Scientific Category", 5);
            appendFieldRow("Science Keywords (Choose 3 to 5)", -1000);

            appendFieldRow("Chandra ksec", -1000);
            appendFieldRow("NOAO Nights", -1000);

            // The Spitzer hours are only shown when that field exists.
            if (getTinaField("Spitzer Hours") != null) {
                appendEditorAndLabel("Coordinated HST-Spitzer", 1);
                appendEditorAndLabel("Spitzer Hours", -1000);
                nextLine(1);
            } else if (getTinaField("Coordinated HST-Spitzer") != null) {
                appendEditorAndLabel("Coordinated HST-Spitzer", 1);
                nextLine(1);
            }
            appendFieldRow("Theory", 1);
            appendFieldRow("Legacy", 1);
            appendFieldRow("Calibration", 1);
            appendFieldRow("Treasury", 1);
            appendFieldRow("Large Program", 1);

            // The PDF viewer note is indented two columns above the attachment row, and then the
            // offset is reset.
            setLeadingColumnOffset(2);
            label = new JLabel("<html><pre>When APT displays your complete proposal it uses your\nlocally installed PDF viewer. Please ensure that your\ncomplete PDF proposal is viewable in Acrobat also by using\nFile>Export PDF and viewing that file with Acrobat\n(as the reviewers will). Or you could make your default\nPDF viewer be Acrobat while you are working on the proposal.</pre></html>");
            append(label, -1000);
            nextLine(1);
            setLeadingColumnOffset(0);

            appendFieldRow("Proposal PDF Attachment", -1000);
        }
    }
    
    @Override
	protected boolean shouldRebuildForm() {
		boolean shouldRebuild = super.shouldRebuildForm();
		if (shouldRebuild) {
			if ("Phase I".equals(getFormModel().getProposalPhase())) {
				getFormModel().getPhase1Information().isMultiCycleTreasury();
			}
		}
		return shouldRebuild;
	}    
    
    protected Collection<String> getEmbeddedCellNames() {
		// Names the treasury cell that appendEditors places beside Cycle.
		return Arrays.asList("Multi-Cycle Treasury (GO only)");
	}

}

/*
 * Lays out the editing form for a Phase 1 observation on a grid of eight content columns separated
 * by fixed gaps. appendEditors appends rows top to bottom, so the order of its calls is the
 * on-screen order. Some rows are single label-and-editor pairs. Others are assembled by hand from
 * a label, several editors and plain text labels, and are closed with nextLine. Midway,
 * appendOrientTable inserts an editable table bound to the observation's orient-range element. A
 * help button beside the flexibility option opens a fixed explanatory dialog.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.hst.apt.model.AladinPhase1Requirements;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaFactory;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Form builder for Phase1Observation objects
 */
public class Phase1ObservationFormBuilder<T extends Phase1Observation> extends HstFormBuilder<T> {
    
    public Phase1ObservationFormBuilder() {
        // The class literal is passed rather than getClass(), so this step is tied to this level
        // of the hierarchy even when a subclass is being built.
        Cosi.completeInitialization(this, Phase1ObservationFormBuilder.class);
    }

    protected String getColumnSpec() {
        // Fifteen entries: a right-aligned label column, then seven content columns that alternate
        // with fixed dlu gaps; the columns marked grow take the extra width when the form is
        // widened.
        return "right:pref, 5dlu,fill:max(20dlu;pref):grow, 3dlu, center:pref, 3dlu, fill:max(20dlu;pref), 3dlu, fill:max(20dlu;pref):grow, 3dlu, center:pref, 3dlu, fill:max(35dlu;pref), 3dlu, fill:max(50dlu;pref):grow";
    }

    protected void appendEditors() {
        // Each call adds to the current position, so moving a line here moves that row in the
        // form.
        appendFieldRow("Number", 1);
        appendFieldRow("Target", 3);
        appendFieldRow("Instrument", 1);
        appendFieldRow("Instrument Setup(s)", 3);
        // The orbits row is built piece by piece so that the editors and the " x " and " = "
        // labels read as one equation on a single line; the nextLine call below ends it.
        appendFieldLabel("Number of Orbits");
        appendFieldEditor("Number of Orbits", 1);
        append(new JLabel(" x Number of Iterations "), 1);
        appendFieldEditor("Number of Iterations", 1);
        append(new JLabel(" = Total Orbits "), 1);
        appendFieldEditor("Total Orbits", 3);
        nextLine(1);
        appendFieldRow("Target of Opportunity", 1);
        appendFieldRow("Coordinated Parallel", 1);
        appendFieldRow("Pure Parallel", 1);
        appendFieldRow("CVZ", 1);
        appendFieldRow("Duplication", 1);
        appendSeparator("Scheduling Requirements");
        appendFieldRow("No Scheduling Constraints", 1);
        appendFieldRow("Shadow", 1);
        appendFieldRow("Low Sky", 1);
        appendFieldRow("Same Orient", 1);
        appendFieldLabel("Increase Scheduling Flexibility");
        appendFieldEditor("Increase Scheduling Flexibility", 1);
        // The help button shares the row with the flexibility editor and sits in the column after
        // it.
        append(new JButton(new ObservationUnschedulableHelpAction()), 1);
        nextLine(1);
        // The orient table is placed after Same Orient and before Between, inside the scheduling
        // section.
        appendOrientTable();
        appendFieldRow("Between", 3);
        appendFieldLabel("After Observation");
        appendFieldEditor("After Observation", 3);
        append(new JLabel(" by "));
        appendFieldEditor("After Observation By", 1);
        append(new JLabel(" to "));
        appendFieldEditor("After Observation To", 1);
        nextLine(1);
        
        // The offset is reset before the Aladin separator so that the section starts in the
        // leading column.
        setLeadingColumnOffset(0);
        appendSeparator(AladinPhase1Requirements.sAladinIcon, "Aladin Information (Optional)");
        appendFieldRow("Aladin FAQ", 1);
        appendFieldRow("Detector", 1);
        appendFieldRow("Aperture", 1);
        // One extra row is added per chooser name, each spanning 3; an empty array adds no rows.
        String[] names = AladinPhase1Requirements.getObservationChooserNames();
        for (String name : names) {
        	appendFieldRow(name, 3);
        }
        setLeadingColumnOffset(0);
        // The mosaic size row puts its width and height editors on one line, with "tiles" labels
        // between them.
        appendFieldLabel("Mosaic Size");
        appendFieldEditor("Mosaic Width", 1);
        append(new JLabel("tiles X "));
        appendFieldEditor("Mosaic Height", 1);
        append(new JLabel("tiles"));
        nextLine(1);
        appendFieldRow("Mosaic Tile Overlap (%)", 1);
        appendFieldRow("Aladin Orientation Angle", 1);
        appendFieldRow("Add Tile", 1);
        
    }
    
    protected void appendOrientTable() {
    	// Builds a table whose columns are a diagnostics column followed by MinOrient and
    	// MaxOrient, with its rows bound to the form model's orient-range element.
    	DocumentElementColumnModel cm = DocumentElementColumnModel.makeDocumentElementColumnModel(
    			new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
    			new String[] { "MinOrient", "MaxOrient" });
    	// The form model is cast to Phase1Observation to reach getOrientRangesElement; the same
    	// element is passed again below for diagnostics.
    	DocumentElementRowModel rm = new DocumentElementRowModel(((Phase1Observation)getFormModel()).getOrientRangesElement(), OrientRange.class, cm);
    	rm.setTableAllowsEditing(true);
    	DocumentElementJTable jt = new DocumentElementJTable(getActionListener(), rm);
    	// The table controls use this factory whenever they need a new row, which starts as a
    	// fresh, default OrientRange.
    	TinaFactory<OrientRange> factory = new TinaFactory<OrientRange>() {
			@Override
			public OrientRange makeInstance() {
				return new OrientRange();
			}
    	};
    	setLeadingColumnOffset(0);
    	final DocumentElementTableControls tc = new DocumentElementTableControls(jt, factory);
    	tc.setTableSize(400, 200);
    	// Only ordering and remove buttons are shown; duplicate and insert are hidden.
    	tc.setShowOrderingButtons(true);
    	tc.setShowRemoveButton(true);
    	tc.setShowDuplicateButton(false);
    	tc.setShowInsertButton(false);

    	appendFieldLabel("Orient Ranges");
   		// Must follow appendFieldLabel and precede append(tc) so the orient-range diagnostics
   		// attach to the "Orient Ranges" label just added.
   		addDiagnosibleToCurrentFieldAndSeparator(((Phase1Observation)getFormModel()).getOrientRangesElement());
    	append(tc, 3);
    	nextLine(1);
    }

    /**
     * Button action whose name, given to super, is also the button text; it carries no state.
     */
    private class ObservationUnschedulableHelpAction extends AbstractAction {

  	  public ObservationUnschedulableHelpAction() {
  		  super("What if my observation is unschedulable?");
  	  }

  	  @Override
  	  public void actionPerformed(ActionEvent e) {
  		  // The dialog has a null parent component, and its text is broken into lines with
  		  // explicit newlines.
  		  TinaOptionPane.showMessageDialog(null, "What if my observation is unschedulable?\n" +
  				  "\n" +
  				  "If your observation is unschedulable in the Visit Planner due" +
  				  "\n" +
  				  "to a tight scheduling constraint(s) (e.g. a narrow ORIENT range," +
  				  "\n" +
  				  "a short-duration BETWEEN, or LOW SKY), you should first try relaxing" +
  				  "\n" +
  				  "that constraint(s) if scientifically possible; then you should" +
  				  "\n" +
  				  "rerun the Visit Planner. If the observation is still unschedulable," +
  				  "\n" +
  				  "or if the science requires the tighter constraint(s), then you" +
  				  "\n" +
  				  "should select this option which will increase the number of days" +
  				  "\n" +
  				  "your observation can schedule. However, it does this by SHORTENING" +
  				  "\n" +
  				  "the orbital visibility for your observation, thus making your" +
  				  "\n" +
  				  "observation less efficient.  If you need to select this option," +
  				  "\n" +
  				  "then you MUST use the target visibilities for Large Programs" +
  				  "\n" +
  				  "listed in Table 6.1 of the Primer to determine your orbit request.");
  	  }
    }
}

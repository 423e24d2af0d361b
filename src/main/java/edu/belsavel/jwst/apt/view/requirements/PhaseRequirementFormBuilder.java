/*
 * Builds the phase requirement form: a note on what phase constrains, a single row holding the
 * phase start and end editors joined by a grey "to", then period and zero-phase rows.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import javax.swing.JLabel;

public class PhaseRequirementFormBuilder extends DefaultTinaFormBuilder<PhaseRequirement> {

	@Override
	protected void appendEditors() {
		appendExplanatoryText("Phase constrains the start of the first science exposure of each visit.", -1000);
		appendFieldLabel("Phase range");

		appendFieldEditor("Phase start", 1);
		// The leading non-breaking space keeps a gap between the start editor and "to".
		JLabel toLabel = new JLabel("<html><font color=#404040>&nbsp;to");
		append(toLabel, 1);
		appendFieldEditor("Phase end", 1);
		nextLine();

		appendFieldRow("Period", -1000);
		appendFieldRow("Zero phase (HJD)", -1000);
	}


	@Override
	protected String getColumnSpec() {
		// The third and seventh columns both fill and grow, sharing extra width between the start
		// and end editors; the narrow left column between them holds "to".
		return "right:max(85dlu;pref), 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
	}

}

/*
 * Builds a minimal form with a legal date-format hint above the "After date" and "Before date"
 * rows, using the raw base builder type so no model type is fixed.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import javax.swing.JLabel;

public class SimpleDateTipFormBuilder extends DefaultTinaFormBuilder {

	@Override
	protected void appendEditors() {
		
        append(new JLabel("<html><i><font color=#4F4F4F>Legal date formats: DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss</font></i>"), -1000);
        nextLine(1);

        appendFieldRow("After date", -1000);
		appendFieldRow("Before date", -1000);
	}

}

/*
 * Wraps each component in a vertical box made of a separator line, then a title and icon header,
 * then the component. The other methods keep no state and do nothing. It ignores the
 * diagnostic-icon flag.
 */
package edu.belsavel.tina.form;

import edu.belsavel.util.diagnostics.Diagnosable;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class SimpleSeparatorProvider implements FormSeparatorProvider {

	public JComponent separateComponent(JComponent iComponent, String iTitle,
        Icon iIcon, boolean suppressDiagnosticIcon) {
		Box header = Box.createHorizontalBox();
		final JLabel title = new JLabel();
		header.add(title);
		// The glue pushes the label to the left edge of the header.
		header.add(Box.createGlue());

		if (iTitle != null) {
			title.setText(iTitle);
		}
		if (iIcon != null) {
			title.setIcon(iIcon);
		}

		Box result = Box.createVerticalBox();
		result.add(new JSeparator());
		result.add(header);
		result.add(iComponent);
		return result;
	}


	/**
	 * Returns null, which restore accepts and ignores.
	 */
	public SeparatorState reset() {
		return null;
	}

	public void addDiagnosable(Diagnosable iDiagnosable) {
		// do nothing

	}

	public void restore(SeparatorState state) {
		// do nothing

	}

  @Override
  public void terminateCurrentSeparator() {
  }

}

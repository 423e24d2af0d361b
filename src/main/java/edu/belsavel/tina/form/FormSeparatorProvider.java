package edu.belsavel.tina.form;

import edu.belsavel.util.diagnostics.Diagnosable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A component separator is responsible for building the containers and filling in the chrome around panels like the
 * {@link DefaultTinaFormBuilder}.
 */
abstract public interface FormSeparatorProvider {

    /**
     * When {@code suppressDiagnosticIcon} is true, no diagnostic icon is shown for the separated component.
     */
    public abstract JComponent separateComponent(
        JComponent iComponent,
        String iTitle,
        Icon iIcon,
        boolean suppressDiagnosticIcon);

	
	/*
	 * Reset the separator provider, but remember anything you need to in order
	 * to restore a similar state.
	 */
	public abstract SeparatorState reset();
	
	/**
	 * Accepts the value returned by reset() to bring back comparable state, such as the selected
	 * tab.
	 */
	public abstract void restore(SeparatorState state);

    public abstract void addDiagnosable(Diagnosable iDiagnosable);

    /**
     * Ends the current separator so later diagnosables are not attached to it.
     */
    public abstract void terminateCurrentSeparator();

	public static interface SeparatorState {}
}

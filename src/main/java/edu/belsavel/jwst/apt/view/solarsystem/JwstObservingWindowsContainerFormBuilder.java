/*
 * Extends the observing-windows form by appending, after all parent editors, a separator and three
 * MOSS planning rows marked for Program Coordinator use, and links the windows table label to the
 * JWST observing-windows help topic.
 */
package edu.belsavel.jwst.apt.view.solarsystem;

import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.util.Map;

public class JwstObservingWindowsContainerFormBuilder<T extends JwstObservingWindowsContainer> extends ObservingWindowsContainerFormBuilder<T> {
    public JwstObservingWindowsContainerFormBuilder(Map<String, String> columnSpec, Class<?> cellEditorProviderClass) {
        // The raw Class cast drops the wildcard type so the argument fits the parent constructor's
        // parameter.
        super(columnSpec, (Class) cellEditorProviderClass);
    }

    @Override
    protected void appendEditors() {
        super.appendEditors();
        appendSeparator("Program Coordinator use only.");
        appendFieldRow("MOSS Planning Start", -1000);
        appendFieldRow("MOSS Planning End", -1000);
        appendFieldRow("MOSS Show Windows", -1000);
        TinaFormBuilder.registerHelpTopic(fTableLabel, JwstHelpInfo.SR_OBSWINDOWS);
    }
}

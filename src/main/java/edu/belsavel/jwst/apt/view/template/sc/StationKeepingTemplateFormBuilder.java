/*
 * Reuses the realtime commanding builder's column layout, constructor and rebuild rule for station
 * keeping, but replaces its rows and embedded cells.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import java.util.Collection;
import java.util.Collections;

public class StationKeepingTemplateFormBuilder extends RealtimeCommandingTemplateFormBuilder {

    @Override
    protected void appendEditors() {
        // No Science Instrument or Aperture row here; a stored command sequence ID row is added
        // last.
        appendFieldRow("Realtime Duration (Seconds)", 1);
        appendFieldRow("Handoff Window Duration (Seconds)", 1);
        appendFieldRow("Initial Setup Duration (Seconds)", 1);
        appendFieldRow("Cleanup Duration (Seconds)", 1);
        appendFieldRow("Stored Command Sequence ID", 1);
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Empty, since this form has no Aperture row to embed.
        return Collections.emptyList();
    }

}

/*
 * A contract for a view split into panels. Multi-view mode is enabled with a panel count. Each
 * panel is then prepared or removed by its index, with coordinates and a label. All the panels are
 * shown together, and disabling ends the mode.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.coords.Coords;

public interface MultiViewProvider {

    public void enableMultiViewMode(int numPanels);

    public void disableMultiViewMode();

    public void prepareView(int panel, Coords coordsTo, String label);

    public void removeView(int panel);

    public void showViews();
}

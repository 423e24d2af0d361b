/*
 * Hands a set of catalogue sources and a display name to every source visualizer tool on the Swing
 * event thread. One constructor takes a candidate set and the other takes a name with a libmpt
 * source iterable. An empty source list stops performAction before any tool is contacted.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class VisualizeSourcesAction extends TinaAction {

	private final String  fName;
	private final Iterable<? extends Source> fSources;
	
	public VisualizeSourcesAction(MsaCandidateSet sourceSet) {
		Preconditions.checkNotNull(sourceSet, "Coordinate set must exist.");
		// A candidate set without a name is shown as "Unnamed set".
		fName = (sourceSet.getName() == null) ? "Unnamed set" : sourceSet.getName();
		fSources = sourceSet.getSources();
	}
	
	public VisualizeSourcesAction(String name, Iterable<? extends edu.belsavel.libmpt.catalogs.Source> sources) {
		super();
		fName = Preconditions.checkNotNull(name, "Name must be present.");
		Preconditions.checkNotNull(sources, "Coordinate set must exist.");
		// The input is copied into a list, and elements that are not also of the visualizer's
		// Source type are dropped silently. The list can therefore be shorter than the input, or
		// empty.
		fSources= Lists
				.newArrayList(sources)
				.stream()
				.filter(Source.class::isInstance)
				.map(Source.class::cast)
				.collect(Collectors.toList());
	}

	@Override
	public void performAction(TinaController toolsController) {
		try {
			// An empty set is logged as an error, and the method returns before any tool is
			// activated.
			if (!fSources.iterator().hasNext()) {
				MessageLogger.getInstance().writeError("VisualizeSourcesAction", "Should not be called on empty source sets.");
				return;
			}
			@SuppressWarnings("unchecked")
			Vector<SourceVisualizer> visualizerTools = toolsController.getToolsOfType(SourceVisualizer.class);
			for (SourceVisualizer visualizer : visualizerTools) {
				toolsController.setActiveTool((TinaToolController) visualizer);
				// Every tool receives the same source iterable and name, and each call is deferred
				// to the event thread after its tool has been made active.
				SwingUtilities.invokeLater(() -> visualizer.visualizeSources(fSources, fName));
			}
		} catch (OutOfMemoryError e) {
			TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
		}
	}

	@Override
	public String getActionDescription() {
		return "Sending sources to Aladin";
	}
}

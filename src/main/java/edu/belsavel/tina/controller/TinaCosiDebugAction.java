/*
 * Toggles the recording of a CoSI dependency graph from a menu item. The first use of the action
 * creates a GmlGraphBuilder, registers the two property adapters defined at the bottom of the
 * class and starts collecting. The next use stops collection, exports the builder's text through a
 * "gml" export action, and drops the builder so that a later use starts a fresh recording. The
 * adapters label TinaCosiField nodes and DependencySupressingConstraint nodes in the graph.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.DependencySupressingConstraint;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.debug.graph.GmlGraphBuilder;
import edu.belsavel.CoSI.debug.graph.PropertyAdapter;
import edu.belsavel.CoSI.debug.graph.TypedPropertyAdapter;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.util.metrics.PerformanceMetricAction;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class TinaCosiDebugAction extends TinaMenuItem {

    private static final String ACTION_TITLE = "Record CoSI Graph";

    public TinaCosiDebugAction() {
        super(new CosiDebugAction(), ACTION_TITLE);
    }

    @Override
    public void addToMenu(JMenu iMenu) {
        // The radio button item carries the same action that toggles recording on and off.
        JRadioButtonMenuItem lMenuItem = new JRadioButtonMenuItem(getId());
        lMenuItem.addActionListener(getAction());
        iMenu.add(lMenuItem);
    }

    private static class CosiDebugAction extends PerformanceMetricAction {
        /**
         * A null builder means no recording is running. A non-null builder means a recording is in
         * progress, and this field is the only state kept between clicks.
         */
        private GmlGraphBuilder builder = null;

        public CosiDebugAction() {
            super(ACTION_TITLE);
        }

        /**
         * The builder is read when the export runs, through the enclosing instance. Writing must
         * therefore happen before the builder is reset to null.
         */
        TinaExportActionImproved writeGraphToFile = new TinaExportActionImproved("Save Cosi Graph", "gml", null) {

            @Override
            public void exportToWriter(PrintWriter iWriter, String iName, HeaderProvider iProvider) {
                iWriter.append(CosiDebugAction.this.builder.toString());
            }

            @Override
            protected TinaDocument getDocument() {
                return null;
            }
        };

        @Override
        public void actionPerformedMetrics(ActionEvent iAction) {
            // The first click finds null and starts collecting. The second click stops collecting,
            // writes the graph, then clears the builder, so a third click begins a new graph.
            if (builder == null) {
                builder = new GmlGraphBuilder();
                builder.addPropertyAdapter(TinaFieldAdapter);
                builder.addPropertyAdapter(DependencySuppressingConstraintAdapter);
                builder.startCollectingData();
            } else {
                builder.stopCollectionData();
                writeGraphToFile.actionPerformed(iAction);
                builder = null;
            }
        }

    }

    /**
     * Graph attributes for a TinaCosiField are a "name: value" label, the type "TinaField" and its
     * container as text. String concatenation turns a null container into "null".
     */
    public static final PropertyAdapter TinaFieldAdapter = new TypedPropertyAdapter<TinaCosiField>(TinaCosiField.class) {
        @Override
        protected void typedAdapt(TinaCosiField iToAdapt, Map<String, String> iTargetMap) {
            iTargetMap.put("label", iToAdapt.getName() + ": " + iToAdapt.getValueAsString());
            iTargetMap.put("label", iToAdapt.getName() + ": " + iToAdapt.getValueAsString());
            iTargetMap.put("type", "TinaField");
            iTargetMap.put("Parent", "" + iToAdapt.getContainer());
        }
    };

    public static final PropertyAdapter DependencySuppressingConstraintAdapter =
            new TypedPropertyAdapter<DependencySupressingConstraint>(
                    DependencySupressingConstraint.class) {
                @Override
                protected void typedAdapt(DependencySupressingConstraint iToAdapt,
                        Map<String, String> iTargetMap) {
                    // Parents that are NamedCosiMap are tested first so their name appears in the
                    // label. For any parent that is not a CosiMap, this adapter sets no label.
                    if (iToAdapt.getParent() instanceof CosiMap.NamedCosiMap) {
                        iTargetMap.put("label", iToAdapt.getName() + " on CosiMap: "
                                + ((CosiMap.NamedCosiMap) iToAdapt.getParent()).getName());
                    } else if (iToAdapt.getParent() instanceof CosiMap) {
                        iTargetMap.put("label", iToAdapt.getName() + " on a CosiMap");
                    }
                }
            };

}

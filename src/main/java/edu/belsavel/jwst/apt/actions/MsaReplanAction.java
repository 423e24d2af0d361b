/*
 * Sends a replan request for one observation to each MSA planner tool the controller holds. Each
 * tool is made active at once, while its replan call is queued on the Swing event thread and runs
 * after performAction returns, in tool order. With no planners, nothing happens.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.model.toolinterfaces.mpt.MsaPlanner;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class MsaReplanAction extends TinaAction {

    private final MptObservation fObservation;

    public MsaReplanAction(MptObservation observation) {
        fObservation = observation;
    }

    @Override
    public void performAction(TinaController controller)
    {
        Vector<MsaPlanner> tools = controller.getToolsOfType(MsaPlanner.class);
        for (MsaPlanner tool : tools)
        {
            // Each MsaPlanner returned here must also be a TinaToolController, or this cast
            // throws.
            controller.setActiveTool((TinaToolController) tool);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    tool.replan(fObservation);
                }
            });
        }
    }

    public String getActionDescription() {
        return "Sending Replan Request To MPT";
    }
}

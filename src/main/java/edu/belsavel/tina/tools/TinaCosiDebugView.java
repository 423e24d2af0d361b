/*
 * Specializes the CoSI debug view so its constraint history panel shows Tina fields with their
 * container, class, name and value. The view and its private panel each call
 * Cosi.completeInitialization for their own class at the end of construction.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiProperty;
import edu.belsavel.CoSI.debug.view.ConstraintHistoryPanel;
import edu.belsavel.CoSI.debug.view.CosiDebugView;
import edu.belsavel.tina.model.TinaField;

public class TinaCosiDebugView extends CosiDebugView {

    public TinaCosiDebugView() {
        Cosi.completeInitialization(this, TinaCosiDebugView.class);
    }

    @Override
    public TinaConstraintHistoryPanel getConstraintHistoryPanel() {
        // A new panel is created on every call, not cached.
        return new TinaConstraintHistoryPanel();
    }

    @Override
    public String toString() {
        return "Tina Cosi Debug View";
    }

    private static class TinaConstraintHistoryPanel extends ConstraintHistoryPanel {
        public TinaConstraintHistoryPanel() {
            Cosi.completeInitialization(this, TinaConstraintHistoryPanel.class);
        }

        @Override
        protected String cosiPropAsString(CosiProperty iProperty) {
            String tempS = "";
            if (iProperty instanceof TinaField) {
                TinaField property = (TinaField) iProperty;
                tempS = "\"" + property.getContainer() + "\"." + property.getClass().getSimpleName() + "." + property.getName() + " = \"" + property.getValue() + "\"";
            } else {
                tempS = super.cosiPropAsString(iProperty);
            }
            return tempS;
        }

        public String toString() {
            return "Tina Cosi Constraint History Panel";
        }
    }
}

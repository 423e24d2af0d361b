/*
 * Shows six checkboxes bound both ways to an AladinToolOptions object. Each box starts from the
 * matching getter, and a toggle goes through itemStateChanged to the matching setter. When the
 * panel receives option property events, propertyChange moves the named box to the event's new
 * value.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.AladinToolOptions;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AladinToolOptionsPanel extends JPanel implements ItemListener, PropertyChangeListener {

    protected AladinToolOptions fToolOptions = null;

    protected JCheckBox fShowFovBox = null;
    protected JCheckBox fShowSingleApertureBox = null;
    protected JCheckBox fShowOpacityBox = null;
    protected JCheckBox fContextDependentBox = null;
    protected JCheckBox fDragChangesTargetBox = null;
    protected JCheckBox fDisableWhenActive = null;

    public AladinToolOptionsPanel(AladinToolOptions options) {
	fToolOptions = options;
	refreshPanel();
    }

    /**
     * Rebuilding creates new boxes from the current option values and registers this panel as the
     * item listener of each.
     */
    protected void refreshPanel() {
	removeAll();
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.add(fShowFovBox = new JCheckBox("Show whole FOV for each exposure.", fToolOptions.getShowFov()));
	fShowFovBox.addItemListener(this);
	panel.add(fShowSingleApertureBox = new JCheckBox("Show a single aperture per exposure.", fToolOptions.getShowSingleAperture()));
	fShowSingleApertureBox.addItemListener(this);
	panel.add(fShowOpacityBox = new JCheckBox("Enable opacity.", fToolOptions.getShowOpacity()));
	fShowOpacityBox.addItemListener(this);
	panel.add(fContextDependentBox = new JCheckBox("Aladin should display only what is selected in APT hierarchy.", fToolOptions.getContextDependent()));
	fContextDependentBox.addItemListener(this);
	panel.add(fDragChangesTargetBox = new JCheckBox("Dragging exposure moves target (unchecked means dragging creates POS TARG offset).", fToolOptions.getDragChangesTarget()));
	fDragChangesTargetBox.addItemListener(this);
	panel.add(fDisableWhenActive = new JCheckBox("Disable Aladin/APT interface when other tools are active.", fToolOptions.getDisableWhenInactive()));
	fDisableWhenActive.addItemListener(this);
	add(panel);
    }

    /**
     * The source is matched by reference against the current boxes, so events from boxes of an
     * earlier rebuild change nothing.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
	ItemSelectable source = event.getItemSelectable();
	// DESELECTED, the only other state change a checkbox reports, maps to false.
	boolean selected = (event.getStateChange() == ItemEvent.SELECTED);
	if (source == fShowFovBox) {
	    fToolOptions.setShowFov(selected);
	} else if (source == fShowSingleApertureBox) {
	    fToolOptions.setShowSingleAperture(selected);
	} else if (source == fShowOpacityBox) {
	    fToolOptions.setShowOpacity(selected);
	} else if (source == fContextDependentBox) {
	    fToolOptions.setContextDependent(selected);
	} else if (source == fDragChangesTargetBox) {
	    fToolOptions.setDragChangesTarget(selected);
	} else if (source == fDisableWhenActive) {
	    fToolOptions.setDisableWhenInactive(selected);
	}
    }

    /**
     * The new value must be a Boolean; any other type throws ClassCastException and null throws
     * NullPointerException. setSelected fires an item event only when the box's state really
     * changes, so an event that repeats the box's state calls no setter.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
	String name = event.getPropertyName();
	boolean newValue = ((Boolean)event.getNewValue()).booleanValue();
	if ("ShowFov".equals(name)) {
	    fShowFovBox.setSelected(newValue);
	}
	if ("ShowOpacity".equals(name)) {
	    fShowOpacityBox.setSelected(newValue);
	} else if ("ContextDependent".equals(name)) {
	    fContextDependentBox.setSelected(newValue);
	} else if ("DragChangesTarget".equals(name)) {
	    fDragChangesTargetBox.setSelected(newValue);
	} else if ("DisableWhenInactive".equals(name)) {
	    fDisableWhenActive.setSelected(newValue);
	}
    }

}

/*
 * Shows a read-only Swing panel for one field-of-view model: a heading with the model's label, a
 * column of target, orientation and aperture fields, and a button bound to a preview action.
 * refresh builds the widgets and fills them from the model's getters. propertyChange then sends
 * incoming model events, by property name, to the same setters, so each field is updated in place
 * after it is built. The preview button is enabled only while the model reports a non-null image
 * location.
 */
package edu.belsavel.fov.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.view.LabeledTextField;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StarViewFovView extends JPanel
    implements PropertyChangeListener, FovView
{
    FovModel fModel = null;
    JLabel fTitle = null;
    JPanel fLabelPanel = null;
    JLabel fNameLabel = null;
    LabeledTextField fTargetLabel = null;
    LabeledTextField fOrientLabel = null;
    LabeledTextField fApertureLabel = null;
    JPanel fButtonPanel = null;
    JButton fSendPreviewButton = null;

    /**
     * Shared by the button and setPreviewAvailable, so enabling or disabling this action also
     * enables or disables the button built from it.
     */
    Action fSendAction = new SendPreviewAction();

    public StarViewFovView(FovModel model)
    {
        fModel = model;
        // The model must be set before refresh runs, because refresh reads every displayed value
        // from it.
        refresh();
    }

    @Override
    public FovModel getModel() { return fModel; }

    @Override
    public void setModel(FovModel model) { fModel = model; }

    @Override
    public void refresh()
    {
        setLayout(new BorderLayout());

        fTitle = new JLabel("<html><h1>StarView Aperture</h1></html>");

        fNameLabel = new JLabel();
        setNameValue(fModel.getLabel());
        add(fNameLabel, BorderLayout.NORTH);

        fLabelPanel = new JPanel();
        fLabelPanel.setLayout(new BoxLayout(fLabelPanel, BoxLayout.Y_AXIS));
        fTargetLabel = new LabeledTextField("Target:",15,null);
        setTargetValue(fModel.getTarget());
        fLabelPanel.add(fTargetLabel);
        fOrientLabel = new LabeledTextField("Orientation:",8,null);
        setOrientValue(fModel.getOrient());
        fLabelPanel.add(fOrientLabel);
        fApertureLabel = new LabeledTextField("Aperture:",10,null);
        setApertureValue(fModel.getPrimaryAperture());
        fLabelPanel.add(fApertureLabel);
        add(fLabelPanel);

        fButtonPanel = new JPanel();
        fSendPreviewButton = new JButton(fSendAction);
        AnalyticsAction.addListner(fSendPreviewButton, AnalyticsTracker.Category.ALADIN_TOOL);
        fButtonPanel.add(fSendPreviewButton);
        setPreviewAvailable(fModel.getImageLocation() !=  null);
        add(fButtonPanel, BorderLayout.SOUTH);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {

        // Property names are matched case-sensitively, and events with any other name are ignored.
        // The new value is cast to the type each setter takes, so a Target, Orient or Label event
        // must carry a String.
        String propName = event.getPropertyName();
        if ("Target".equals(propName)) {
            setTargetValue((String)event.getNewValue());
        } else if ("Orient".equals(propName)) {
            setOrientValue((String)event.getNewValue());
        } else if ("PrimaryAperture".equals(propName)) {
            setApertureValue((ApertureIF)event.getNewValue());
        } else if ("Label".equals(propName)) {
            setNameValue((String)event.getNewValue());
        } else if ("ImageLocation".equals(propName)) {
            // Reads the model rather than the event's value, so the button follows the model's
            // current image location.
            setPreviewAvailable(fModel.getImageLocation() !=  null);
        }
    }

    public void setTargetValue(String target)
    {
        fTargetLabel.setValue(target);
        // The target field stays visible but cannot be edited, while the orientation and aperture
        // fields below are disabled instead.
        fTargetLabel.setEditable(false);
    }

    public void setOrientValue(String orient)
    {
        // orient must be a decimal number string: "7.456" is parsed to 7.456 and shown as "7.46",
        // and "45" is shown as "45.00".
        double orientValue = (Double.parseDouble(orient));
        String orientStr = String.format("%4.2f",orientValue);
        fOrientLabel.setValue(orientStr);
        fOrientLabel.setEnabled(false);
    }

    public void setApertureValue(ApertureIF aperture)
    {
        // A null aperture is shown as N/A rather than as an empty field.
        String name = "N/A";
        if (aperture != null) {
            name = aperture.toString();
        }
        fApertureLabel.setValue(name);
        fApertureLabel.setEnabled(false);
    }

    public void setNameValue(String name)
    {
        // The html wrapper makes the JLabel render the name as a level-2 heading, with a smaller
        // StarView line beneath it.
        String fullName = "<html><h2>" + name + "</h2><h3>(StarView)</h3></html>";
        fNameLabel.setText(fullName);
    }

    protected void setPreviewAvailable(boolean available)
    {
        fSendAction.setEnabled(available);
    }

    class SendPreviewAction
        extends AbstractAction
    {
        public SendPreviewAction()
        {
            // The name becomes the button's text, and the short description becomes its tooltip.
            super("Load Preview Image");
            putValue(Action.SHORT_DESCRIPTION, "Load Preview Image in Aladin");
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
        }
    }
}

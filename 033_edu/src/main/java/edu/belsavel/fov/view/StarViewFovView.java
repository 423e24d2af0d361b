/*
 * Shows a FovModel's label, target, orientation and primary aperture as read-only fields in a
 * Swing panel, with a button driven by a preview action that is enabled only while the model has
 * an image location. refresh builds the whole layout from the model's current values, and
 * propertyChange then updates single fields as named properties change. The set methods write into
 * components that refresh creates, so refresh has to run before any of them, which the constructor
 * ensures.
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

public class StarViewFovView
  extends JPanel
  implements PropertyChangeListener, FovView
  {
      // data stuff
      FovModel fModel = null;

    // GUI stuff
    JLabel      fTitle = null;

    JPanel      fLabelPanel = null;
    JLabel      fNameLabel = null;
    LabeledTextField fTargetLabel = null;
    LabeledTextField fOrientLabel = null;
    LabeledTextField fApertureLabel = null;

    JPanel      fButtonPanel = null;
    JButton     fSendPreviewButton = null;
    
    /**
     * Field initializers run before the constructor body, so this action already exists when
     * refresh builds the button from it.
     */
    Action      fSendAction = new SendPreviewAction();

    
    public StarViewFovView(FovModel _model)
      {
        fModel = _model;
        
        // fModel must be assigned first because refresh reads every displayed value from it.
        refresh();
      }


    public FovModel getModel()
      {
        return fModel;
      }


    /**
     * Replaces only the reference; the fields keep showing the old model's values until refresh or
     * propertyChange updates them.
     */
    public void setModel(FovModel _model)
      {
        fModel = _model;
      }


    public void refresh()
      {
        this.setLayout(new BorderLayout());
        
        fTitle = new JLabel("<html><h1>StarView Aperture</h1></html>");
        
        fNameLabel = new JLabel();
        setNameValue(fModel.getLabel());
        // The name label goes north, the field column is added without a constraint and so takes
        // the BorderLayout center, and the button panel goes south.
        this.add(fNameLabel, BorderLayout.NORTH);
        
        fLabelPanel = new JPanel();
        fLabelPanel.setLayout(new BoxLayout(fLabelPanel, BoxLayout.Y_AXIS));
        
        fTargetLabel = new LabeledTextField("Target:", 15, null);
        setTargetValue(fModel.getTarget());
        fLabelPanel.add(fTargetLabel);
        
        fOrientLabel = new LabeledTextField("Orientation:", 8, null);
        setOrientValue(fModel.getOrient());
        fLabelPanel.add(fOrientLabel);
        
        fApertureLabel = new LabeledTextField("Aperture:", 10, null);
        setApertureValue(fModel.getPrimaryAperture());
        fLabelPanel.add(fApertureLabel);

        this.add(fLabelPanel);

        // And a button
        
        this.fButtonPanel = new JPanel();
        this.fSendPreviewButton = new JButton(fSendAction);
        AnalyticsAction.addListner(fSendPreviewButton, AnalyticsTracker.Category.ALADIN_TOOL);

        fButtonPanel.add(fSendPreviewButton);
        // Sets the initial enabled state; later changes arrive through the ImageLocation property.
        setPreviewAvailable(fModel.getImageLocation() != null);
        
        this.add(fButtonPanel, BorderLayout.SOUTH);
      }


    /**
     * Property names are matched exactly and any other name is ignored; for ImageLocation the
     * model is read again instead of using the event's new value.
     */
    public void propertyChange(PropertyChangeEvent event)
      {
        String sourceProperty = event.getPropertyName();        

        // Update local stuff
        if ("Target".equals(sourceProperty))
          setTargetValue((String)event.getNewValue());
        else if ("Orient".equals(sourceProperty))
          setOrientValue((String)event.getNewValue());
        else if ("PrimaryAperture".equals(sourceProperty))
          setApertureValue((ApertureIF)event.getNewValue());
        else if ("Label".equals(sourceProperty))
          setNameValue((String)event.getNewValue());
        
        else if ("ImageLocation".equals(sourceProperty))
          {
            setPreviewAvailable(fModel.getImageLocation() != null);
          }
      }


    public void setTargetValue(String _targetName)
      {
        fTargetLabel.setValue(_targetName);
        fTargetLabel.setEditable(false);
      }


    public void setOrientValue(String _orient)      
      {
        // The string must parse as a number, or parseDouble throws; "%4.2f" keeps two decimals, so
        // "45" shows as "45.00" and "3.14159" as "3.14".
        double orientValue = Double.parseDouble(_orient);
        String orientFormatted = String.format("%4.2f", orientValue);
        fOrientLabel.setValue(orientFormatted);
        fOrientLabel.setEnabled(false);
      }


    public void setApertureValue(ApertureIF _newAperture)      
      {
        // A null aperture is shown as "N/A" rather than failing on toString.
        String primApertureValue = "N/A";
        
        if (_newAperture != null)
          primApertureValue = _newAperture.toString();
        
        fApertureLabel.setValue(primApertureValue);
        fApertureLabel.setEnabled(false);
      }


    public void setNameValue(String _name)      
      {
        // The name is inserted into the HTML unescaped, so "M31" appears as a level-2 heading
        // above a smaller "(StarView)" line.
        String nameValue = "<html><h2>" + _name + "</h2><h3>(StarView)</h3></html>";
        fNameLabel.setText(nameValue);
      }


    protected void setPreviewAvailable(boolean _visible)
      {
        // Enabling or disabling the Action also enables or disables the button built from it,
        // since Swing buttons track their Action's enabled state.
        fSendAction.setEnabled(_visible);
      }


    // Inner classes - these actions get plugged into the GUI components

    
    class SendPreviewAction extends AbstractAction
      {
        public SendPreviewAction()
          {
            super("Load Preview Image");
            this.putValue(Action.SHORT_DESCRIPTION, "Load Preview Image in Aladin");
          }

        public void actionPerformed(ActionEvent e)
          {
          }
      }
  }

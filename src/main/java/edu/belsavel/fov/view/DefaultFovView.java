/*
 * Shows one FOV model as an editable Swing panel with a heading, Target, X/Y offset and Orient
 * text rows, five checkboxes and an aperture pulldown. Data flows both ways: the inner listener
 * classes turn each user edit into a model setter call, and propertyChange routes each model event
 * by name to the matching widget. refreshPanel builds every widget from the current model; the
 * constructor calls it, and setModel calls it through refresh. Proposed target, offset and orient
 * values from the model appear as red italic labels beside their fields.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.view.LabeledTextField;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DefaultFovView extends JPanel implements PropertyChangeListener, FovView {

  /**
   * Sentinel shown as the first pulldown entry when there is no primary aperture; ApertureListener
   * tests for it with ==, so it maps back to null only when this same constant instance is
   * selected.
   */
  protected static final String NONE_SELECTED = "None Selected";
  FovModel fModel = null;

  // Components that need to change sometimes.
  JCheckBox fShowWholeFovBox = new JCheckBox("Show Whole FOV");
  JCheckBox fRollableBox = new JCheckBox("Rollable");
  JCheckBox fMovableBox = new JCheckBox("Movable");
  JCheckBox fShowBox = new JCheckBox("Show");
  JCheckBox fInContextBox = new JCheckBox("In Context");
  /**
   * Listener instances are kept in fields so that refreshPanel and rebuildAperturePulldown can
   * remove and re-add the very same object; a new instance on each refresh would leave the earlier
   * ones attached and firing.
   */
  ApertureListener fApertureListener = new ApertureListener();
  ShowFovListener fShowFovListener = new ShowFovListener();
  RollableListener fRollableListener = new RollableListener();
  MovableListener fMovableListener = new MovableListener();
  ShowListener fShowListener = new ShowListener();
  InContextListener fInContextListener = new InContextListener();
  JComboBox<Object> fAperturePulldown = new JComboBox<Object>();
  /**
   * Must be non-null before rebuildAperturePulldown runs, because its size and contents are read
   * there.
   */
  List<ApertureIF> fAvailableApertures = null;
  /**
   * These two panels are created once and emptied and refilled on each refresh, unlike the row
   * panels, which refreshPanel creates anew each time.
   */
  JPanel fApertureArea = new JPanel();
  JPanel fBooleanArea = new JPanel();
  LabeledTextField fTargetField = null;
  LabeledTextField fOrientField = null;
  LabeledTextField fXOffsetField = null;
  LabeledTextField fYOffsetField = null;
  JLabel fProposedXYOffset = null;
  JLabel fLabel = null;
  JLabel fProposedTarget = null;
  JLabel fProposedOrient = null;
  /**
   * Formats the proposed orient with at most one fraction digit and no grouping, so "35638.58" is
   * shown as 35638.6.
   */
  protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();
  static {
    sProposedOrientFormatter.setMaximumFractionDigits(1);
    sProposedOrientFormatter.setGroupingUsed(false);  // Do not use commas, e.g., 35,638.58
  }

  /**
   * Pass the FOV model (model) that you want to view and edit.
   */
  public DefaultFovView(FovModel pModel, List<ApertureIF> pAvailableApertures) {
    fModel = pModel;
    // The view registers itself on the model here. setModel moves the registration to a model passed
    // in later.
    fModel.addPropertyChangeListener(this);
    // The aperture list has to be set before refreshPanel, which builds the pulldown from it.
    fAvailableApertures = pAvailableApertures;
    refreshPanel();
  }

  /**
   * Only the pulldown is rebuilt; the selection stays on the model's primary aperture if the new
   * list holds it, and otherwise falls to "None Selected".
   */
  public void setAvailableApertures(List<ApertureIF> pApertures) {
    fAvailableApertures = pApertures;
    rebuildAperturePulldown();
  }

  public List<ApertureIF> getAvailableApertures() {
    return fAvailableApertures;
  }

  /**
   * Removes every child and builds new label and text-field objects from the model, replacing the
   * field references, so later propertyChange calls update the newest widgets; the checkboxes and
   * the aperture and boolean panels are reused and re-filled.
   */
  public void refreshPanel() {
    this.removeAll();

    // Create a vertical box.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Now add components to this container, one on each row.
    fLabel = new JLabel(computeLabelText());
    final JPanel labelArea = new JPanel();
    labelArea.add(fLabel);
    add(labelArea);

    // The Target either comes from the text field or is the model default.
    fTargetField = new LabeledTextField("Target   ", 15, new TargetChangeListener());
    fTargetField.setValue(fModel.getTarget());

    // Create a row with Target, textField, and proposed target.
    final JPanel targetArea = new JPanel();
    ((FlowLayout) targetArea.getLayout()).setAlignment(FlowLayout.LEFT);

    targetArea.add(fTargetField);
    fProposedTarget = new JLabel(computeProposedTargetText());
    targetArea.add(fProposedTarget);
    add(targetArea);

    // Offsets
    fXOffsetField = new LabeledTextField("Offsets  X:", 5, new XOffsetChangeListener());
    // The primitive x is boxed to a Double for computeOffsetString, so 1.5 becomes "1.5" and 0
    // becomes "0.0".
    fXOffsetField.setValue(computeOffsetString(fModel.getXYOffset().x));
    fYOffsetField = new LabeledTextField("   Y:", 5, new YOffsetChangeListener());
    fYOffsetField.setValue(computeOffsetString(fModel.getXYOffset().y));

    // Create a row with the X and Y offsets and the proposed offset.
    final JPanel offsetsArea = new JPanel();
    ((FlowLayout) offsetsArea.getLayout()).setAlignment(FlowLayout.LEFT);
    fProposedXYOffset = new JLabel(computeProposedXYOffsetText());
    offsetsArea.add(fXOffsetField);
    offsetsArea.add(fYOffsetField);
    offsetsArea.add(fProposedXYOffset);
    add(offsetsArea);

    // The Orient either comes from the text field or is the model default.
    fOrientField = new LabeledTextField("Orient   ", 15, new OrientChangeListener());
    fOrientField.setValue(fModel.getOrient());

    // Create a row with Orient, textField, and proposed orient.
    final JPanel orientArea = new JPanel();
    ((FlowLayout) orientArea.getLayout()).setAlignment(FlowLayout.LEFT);
    orientArea.add(fOrientField);
    fProposedOrient = new JLabel(computeProposedOrientText());
    orientArea.add(fProposedOrient);
    add(orientArea);

    // ShowWholeFov, Rollable, Movable, Show, and InContext checkboxes.
    fBooleanArea.removeAll();  // Clear existing components.
    ((FlowLayout) fBooleanArea.getLayout()).setAlignment(FlowLayout.LEFT);
    // The text string will be to the left of the checkbox.
    fShowWholeFovBox.removeItemListener(fShowFovListener);
    fShowWholeFovBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fBooleanArea.add(fShowWholeFovBox);
    fShowWholeFovBox.setSelected(fModel.getShowWholeFov());
    fShowWholeFovBox.addItemListener(fShowFovListener);

    // The text string will be to the left of the checkbox.
    fRollableBox.removeItemListener(fRollableListener);
    fRollableBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fBooleanArea.add(fRollableBox);
    fRollableBox.setSelected(fModel.getRollable());
    fRollableBox.addItemListener(fRollableListener);

    fMovableBox.removeItemListener(fMovableListener);
    fMovableBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fBooleanArea.add(fMovableBox);
    fMovableBox.setSelected(fModel.getMovable());
    fMovableBox.addItemListener(fMovableListener);

    fShowBox.removeItemListener(fShowListener);
    fShowBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fBooleanArea.add(fShowBox);
    fShowBox.setSelected(fModel.getShow());
    fShowBox.addItemListener(fShowListener);

    fInContextBox.removeItemListener(fInContextListener);
    fInContextBox.setHorizontalTextPosition(SwingConstants.LEFT);
    fBooleanArea.add(fInContextBox);
    fInContextBox.setSelected(fModel.getInContext());
    fInContextBox.addItemListener(fInContextListener);

    add(fBooleanArea);

    // The pulldown will be a JComboBox inside a panel with headings to left.
    fApertureArea.removeAll();
    // Set up the pulldown, which holds all available apertures

    rebuildAperturePulldown();

    ((FlowLayout) fApertureArea.getLayout()).setAlignment(FlowLayout.LEFT);
    final JPanel selectApertureLabelArea = new JPanel();
    selectApertureLabelArea.add(new JLabel("Select Aperture"));
    fApertureArea.add(selectApertureLabelArea);

    fApertureArea.add(fAperturePulldown);
    add(fApertureArea);
  }

  /**
   * Rebuild the aperture pulldown, using the available apertures
   * and a special "None Selected" entry for the case where there is no primary aperture.
   */
  protected void rebuildAperturePulldown() {
    ApertureIF primaryAperture = fModel.getPrimaryAperture();
    // A null primary aperture is mapped to the sentinel so the contains test below always finds
    // it.
    Object primaryApertureAsObject = (primaryAperture == null) ? NONE_SELECTED : primaryAperture;

    // Load the pulldown with the available apertures and a default entry.
    Vector<Object> apertures = new Vector<>(fAvailableApertures.size() + 1);
    apertures.add(NONE_SELECTED);
    apertures.addAll(fAvailableApertures);

    // Detached so that loading the new combo model and restoring the current selection do not call
    // back into the model's aperture setters.
    fAperturePulldown.removeActionListener(fApertureListener);
    fAperturePulldown.setModel(new DefaultComboBoxModel<>(apertures));
    // A primary aperture in the list, or the sentinel, is selected with no callback. Otherwise the
    // listener is attached first, so selecting index 0 fires it and the model's primary and
    // reference apertures are both set to null.
    if (apertures.contains(primaryApertureAsObject)) {
      fAperturePulldown.setSelectedItem(primaryApertureAsObject);
      fAperturePulldown.addActionListener(fApertureListener);
    } else {
      fAperturePulldown.addActionListener(fApertureListener);
      fAperturePulldown.setSelectedIndex(0);
    }
  }

  @Override
  public FovModel getModel() {
    return fModel;
  }

  @Override
  public void setModel(FovModel pModel) {
    // Unregisters from the old model first so its events no longer reach this view; the current
    // model must be non-null here, then the panel is rebuilt from the new one.
    fModel.removePropertyChangeListener(this);
    fModel = pModel;
    fModel.addPropertyChangeListener(this);
    refresh();
  }

  @Override
  public void refresh() {
    refreshPanel();
  }

  protected String computeLabelText() {
    String labelValue = fModel.getLabel();
    // A null or empty label shows as "unspecified"; label "M31" yields "<html><h2>FOV:
    // M31</h2></html>".
    if (labelValue == null || labelValue.equals("")) {
      labelValue = "unspecified";
    }
    labelValue = "<html><h2>FOV:  " + labelValue;
    labelValue += "</h2></html>";
    return labelValue;
  }

  protected String computeProposedTargetText() {
    String targetValue = fModel.getProposedTarget();
    // A null proposed target gives an empty red italic label.
    if (targetValue == null) {
      targetValue = "";
    }
    String proposedTargetValue = "<html><font color=\"#FF0000\"><i>" + targetValue;
    proposedTargetValue += "</i></font></html>";
    return proposedTargetValue;
  }

  protected String computeProposedXYOffsetText() {
    // With no proposed offset the label text is empty; (1.5, -2.0) becomes "1.5, -2.0" in red
    // italics.
    String proposedXYOffsetValue = "";
    Point2D.Double xyPoint = fModel.getProposedXYOffset();
    if (xyPoint != null) {
      String xValue = computeOffsetString(xyPoint.x);
      String yValue = computeOffsetString(xyPoint.y);
      proposedXYOffsetValue = xValue + ", " + yValue;
      proposedXYOffsetValue = "<html><font color=\"#FF0000\"><i>" + proposedXYOffsetValue;
      proposedXYOffsetValue += "</i></font></html>";
    }
    return proposedXYOffsetValue;
  }

  /**
   * Non-null values use Double.toString, so 3 is shown as "3.0".
   */
  protected String computeOffsetString(Double pOffsetDouble) {
    // Note: the default offset value (0) can come from a null pOffsetDouble.
    String offsetValue = "0";
    if (pOffsetDouble != null) {
      offsetValue = pOffsetDouble.toString();
    }
    return offsetValue;
  }

  // The proposed orientation value is formatted in this method.
  protected String computeProposedOrientText() {
    String proposedFovOrientation = fModel.getProposedOrient();
    if (proposedFovOrientation == null) {
      proposedFovOrientation = "";
    }
    // A non-empty proposed orient must parse as a double or parseDouble throws
    // NumberFormatException; "123.456" is shown as "123.5".
    if (!proposedFovOrientation.equals("")) {
      double proposedOrientDouble = Double.parseDouble(proposedFovOrientation);
      proposedFovOrientation = sProposedOrientFormatter.format(proposedOrientDouble);
    }
    final String orientWithHTML = "<html><font color=\"#FF0000\"><i>" + proposedFovOrientation;
    return orientWithHTML + "</i></font></html>";
  }

  @Override
  public void propertyChange(PropertyChangeEvent changeEvent) {
    // Property names must match those the model fires, and new values are cast to String, Boolean
    // or Point2D.Double by name. The checkbox listeners stay attached here, so a box that changes
    // calls the model setter back with the value just reported.
    String propertyName = changeEvent.getPropertyName();

    if ("Target".equals(propertyName)) {
      fTargetField.setValue((String) changeEvent.getNewValue());
    } else if ("Orient".equals(propertyName)) {
      fOrientField.setValue((String) changeEvent.getNewValue());
    } else if ("ProposedTarget".equals(propertyName)) {
      fProposedTarget.setText(computeProposedTargetText());
    } else if ("ProposedOrient".equals(propertyName)) {
      fProposedOrient.setText(computeProposedOrientText());
    } else if ("ShowWholeFov".equals(propertyName)) {
      fShowWholeFovBox.setSelected((Boolean) changeEvent.getNewValue());
    } else if ("Rollable".equals(propertyName)) {
      fRollableBox.setSelected((Boolean) changeEvent.getNewValue());
    } else if ("Movable".equals(propertyName)) {
      fMovableBox.setSelected((Boolean) changeEvent.getNewValue());
    } else if ("Show".equals(propertyName)) {
      fShowBox.setSelected((Boolean) changeEvent.getNewValue());
    } else if ("InContext".equals(propertyName)) {
      fInContextBox.setSelected((Boolean) changeEvent.getNewValue());
    } else if ("ApertureMap".equals(propertyName)) {
    } else if ("PrimaryAperture".equals(propertyName)) {
      // Change the valueObject currently selected in the aperture pulldown.
      Object pulldownObject = changeEvent.getNewValue();
      if (pulldownObject == null) {
        pulldownObject = NONE_SELECTED;
      }
      // The pulldown listener is attached, so this selection also fires ApertureListener, which
      // sets the item as both primary and reference aperture in the model.
      fAperturePulldown.setSelectedItem(pulldownObject);
    } else if ("Label".equals(propertyName)) {
      // Recompute the label
      fLabel.setText(computeLabelText());
    } else if ("XYOffset".equals(propertyName)) {
      // Change the value in the xOffset and yOffset fields.
      fXOffsetField.setValue(computeOffsetString(((Point2D.Double) changeEvent.getNewValue()).x));
      fYOffsetField.setValue(computeOffsetString(((Point2D.Double) changeEvent.getNewValue()).y));
    } else if ("ProposedXYOffset".equals(propertyName)) {
      // Recompute the proposedXYOffsetText label.
      fProposedXYOffset.setText(computeProposedXYOffsetText());
    }
  }

  protected class ApertureListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent pActionEvent) {
      // When the user changes the selection in the pulldown, make the
      // selected aperture both the primary and the reference aperture of the model.

      // Get the selected item from the pulldown.
      Object shapeObject = fAperturePulldown.getSelectedItem();
      // Identity comparison against the constant, so the sentinel becomes a null aperture.
      if (shapeObject == NONE_SELECTED) {
        shapeObject = null;
      }

      ApertureIF newAperture = (ApertureIF) shapeObject;
      fModel.setPrimaryAperture(newAperture);
      // The same aperture, or null, becomes both the primary and the reference aperture.
      fModel.setReferenceAperture(newAperture);
    }
  }

  protected class ShowFovListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent pItemEvent) {
      // SELECTED maps to true and DESELECTED to false.
      boolean state = (pItemEvent.getStateChange() == ItemEvent.SELECTED);
      fModel.setShowWholeFov(state);
    }
  }

  protected class RollableListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent pItemEvent) {
      boolean state = (pItemEvent.getStateChange() == ItemEvent.SELECTED);
      fModel.setRollable(state);
    }
  }

  protected class MovableListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent pItemEvent) {
      boolean state = (pItemEvent.getStateChange() == ItemEvent.SELECTED);
      fModel.setMovable(state);
    }
  }

  protected class ShowListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent pItemEvent) {
      boolean state = (pItemEvent.getStateChange() == ItemEvent.SELECTED);
      fModel.setShow(state);
    }
  }

  protected class InContextListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent pItemEvent) {
      boolean state = (pItemEvent.getStateChange() == ItemEvent.SELECTED);
      fModel.setInContext(state);
    }
  }

  protected class TargetChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
      // The field's new text is passed to the model unchanged.
      fModel.setTarget((String) pPropertyChangeEvent.getNewValue());
    }
  }

  protected class XOffsetChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
      // Text that is not a number, such as "abc" or an empty field, makes Double.valueOf throw
      // NumberFormatException. Otherwise only x is replaced on the point returned by getXYOffset,
      // and that point is handed back to setXYOffset.
      Double newXOffset = Double.valueOf((String) pPropertyChangeEvent.getNewValue());
      Point2D.Double xyOffset = fModel.getXYOffset();
      xyOffset.x = newXOffset;
      fModel.setXYOffset(xyOffset);
    }
  }

  protected class YOffsetChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
      // Mirrors the X listener: only y is replaced, and non-numeric text throws
      // NumberFormatException.
      Double newYOffset = Double.valueOf((String) pPropertyChangeEvent.getNewValue());
      Point2D.Double xyOffset = fModel.getXYOffset();
      xyOffset.y = newYOffset;
      fModel.setXYOffset(xyOffset);
    }
  }

  protected class OrientChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
      fModel.setOrient((String) pPropertyChangeEvent.getNewValue());
    }
  }

}

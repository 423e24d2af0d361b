/*
 * Panel that shows and edits the group-level properties of a FovGroupModel: its label, orient,
 * proposed orient, and the rollable, movable, show and in-context flags. Binding runs both ways:
 * propertyChange copies model events into the widgets, while the check-box listeners and
 * OrientChangeListener call the model's setters. refresh rebuilds the panel from the current model
 * and must run after each model swap, as setModel does. The child add, remove and replace
 * callbacks leave the panel unchanged.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.view.LabeledTextField;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/* ****************************************************************************************************
    The view for item properties.
*/

public class DefaultFovGroupView extends JPanel implements FovGroupView
    {

    //  Other data members
    protected FovGroupModel fModel = null;
    /**
     * Only the orient field follows this flag, applied on each refresh; the check boxes stay
     * clickable.
     */
    boolean fEditable = false;


    //  GUI components
    protected JLabel fLabel = null;
    LabeledTextField fOrientField = null;
    JLabel fProposedOrient = null;

    /**
     * These check boxes and their panel are built once per view and reused by every refresh, while
     * the label and the orient field are recreated each time.
     */
    JPanel fBooleanArea = new JPanel();
    JCheckBox fRollableBox = new JCheckBox("Rollable");
    JCheckBox fMovableBox = new JCheckBox("Movable");
    JCheckBox fShowBox = new JCheckBox("Show");
    JCheckBox fInContextBox = new JCheckBox("In Context");

    //  Event handling
    RollableListener fRollableListener = new RollableListener();
    MovableListener fMovableListener = new MovableListener();
    ShowListener fShowListener = new ShowListener();
    InContextListener fInContextListener = new InContextListener();

    /**
     * Shared by all views: at most one fraction digit and no grouping separators, formatted in the
     * default locale.
     */
    protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();

    static
        {
        sProposedOrientFormatter.setMaximumFractionDigits(1);
        sProposedOrientFormatter.setGroupingUsed(false);
        }


    //--CONSTRUCTOR AND INITIALIZATION METHODS-------------------------------------------------------

    public DefaultFovGroupView(FovGroupModel model, boolean editable)
        {
        fModel = model;
        fEditable = editable;
        // The view is registered on the model given here. setModel moves this registration to a
        // model passed in later.
        fModel.addPropertyChangeListener(this);
        refresh();
        }


    //--PROPERTY-CHANGE-LISTENER INTERFACE-----------------------------------------------------------

    public void propertyChange(PropertyChangeEvent evt)
        {
        String property = evt.getPropertyName();

        // "Orient" is tested in its own if, outside the else-if chain below; each other name
        // updates only its own widget, and unknown names are ignored.
        if ("Orient".equals(property)) fOrientField.setValue((String)evt.getNewValue());
        if ("ProposedOrient".equals(property))
            fProposedOrient.setText(computeProposedOrientText());
        else if ("Rollable".equals(property)) fRollableBox.setSelected(((Boolean)evt.getNewValue()).booleanValue());
        else if ("Movable".equals(property)) fMovableBox.setSelected(((Boolean)evt.getNewValue()).booleanValue());
        else if ("Show".equals(property)) fShowBox.setSelected(((Boolean)evt.getNewValue()).booleanValue());
        else if ("InContext".equals(property)) fInContextBox.setSelected(((Boolean)evt.getNewValue()).booleanValue());
        else if ("Label".equals(property)) resetLabelText();
        }


    //--ACCESS METHODS FOR CURRENT CHANGES-----------------------------------------------------------

    public FovGroupModel getModel()                             { return fModel; }
    /**
     * Moves this view's listener from the old model to the new one before rebuilding, so the old
     * model no longer drives this panel.
     */
    public void setModel(FovGroupModel model)                   { fModel.removePropertyChangeListener(this); fModel = model; fModel.addPropertyChangeListener(this); refresh(); }


    //--ACTION AND HELPER METHODS--------------------------------------------------------------------

    protected void resetLabelText()
        {
        // A null or empty label is shown as "unspecified", and the text is wrapped in HTML so it
        // renders as a heading.
        String label = fModel.getLabel(); if (label == null || label.equals("")) label = "unspecified";
        String header = "<html><h2>" + label;
        String html = header + "</h2></html>";
        fLabel.setText(html);
        }


    public void refresh()
        {
        //  Clear everything else
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        //  Label
        fLabel = new JLabel();
        resetLabelText();
        JPanel tmpPanel_1 = new JPanel();
        tmpPanel_1.add(fLabel);
        add(tmpPanel_1);

        // orient panel component
        fOrientField = new LabeledTextField("Orient   ", 15, new OrientChangeListener());
        fOrientField.setValue(fModel.getOrient());
        fOrientField.setEditable(fEditable);
        JPanel tmpPanel_2 = new JPanel();
        ((FlowLayout)tmpPanel_2.getLayout()).setAlignment(FlowLayout.LEFT);
        tmpPanel_2.add(fOrientField.getLabel());
        tmpPanel_2.add(fOrientField);
        fProposedOrient = new JLabel(computeProposedOrientText());
        tmpPanel_2.add(fProposedOrient);
        add(tmpPanel_2);


        //  Boolean area
        fBooleanArea.removeAll();
        ((FlowLayout)fBooleanArea.getLayout()).setAlignment(FlowLayout.LEFT);

        // Each box's listener is detached while setSelected loads the model value and is
        // reattached afterwards, so loading the state does not fire an ItemEvent that would call
        // the model's setter back.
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
        }

    protected String computeProposedOrientText()
        {
        // "45.27" becomes "45.3" and "1234" stays "1234" with no separator; null or "" gives an
        // empty red italic label. A non-empty value must parse as a double, or Double.parseDouble
        // throws NumberFormatException.
        String proposedOrient = fModel.getProposedOrient();
        if( proposedOrient == null ) proposedOrient = "";
        if (!proposedOrient.equals(""))
            proposedOrient = sProposedOrientFormatter.format(Double.parseDouble(proposedOrient));
        return "<html><font color=\"#FF0000\"><i>" + proposedOrient + "</i></font></html>";
        }



    /**
     * This panel shows no child models, so changes to the group's children need no update here.
     */
    public void fovAdded(FovGroupModel model, FovModel child, int index)    { }
    public void fovRemoved(FovGroupModel model, FovModel child, int index)  { }
    public void fovReplaced(FovGroupModel model, FovModel oldChild, FovModel newChild, int index)   { }

    protected class OrientChangeListener implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent evt)
            {
            // The text field reports its new text through a property change event, and that string
            // is passed straight to the model.
            fModel.setOrient((String)evt.getNewValue());
            }
        }


    //  Implementations of ItemListener for the check boxes
    protected class RollableListener implements ItemListener
        {
        public void itemStateChanged(ItemEvent evt)
            {
            // Any state other than SELECTED, that is DESELECTED, sets the flag to false; the other
            // three listeners apply the same rule to their own flags.
            boolean state = (evt.getStateChange() == ItemEvent.SELECTED);
            fModel.setRollable(state);
            }
        }


    protected class MovableListener implements ItemListener
        {
        public void itemStateChanged(ItemEvent evt)
            {
            boolean state = (evt.getStateChange() == ItemEvent.SELECTED);
            fModel.setMovable(state);
            }
        }


    protected class ShowListener implements ItemListener
        {
        public void itemStateChanged(ItemEvent evt)
            {
            boolean state = (evt.getStateChange() == ItemEvent.SELECTED);
            fModel.setShow(state);
            }
        }


    protected class InContextListener implements ItemListener
        {
        public void itemStateChanged(ItemEvent evt)
            {
            boolean state = (evt.getStateChange() == ItemEvent.SELECTED);
            fModel.setInContext(state);
            }
        }


    }

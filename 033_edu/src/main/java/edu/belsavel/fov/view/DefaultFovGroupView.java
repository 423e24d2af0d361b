/*
 * Swing panel that shows and edits a FovGroupModel: a heading with the group label, an Orient
 * field with the proposed orient in red, and checkboxes for Rollable, Movable, Show and In
 * Context. It registers itself as a property listener on the model, so model events update the
 * widgets, while inner listeners write widget edits back to the model. refresh rebuilds the whole
 * layout from the current model and runs on construction and on setModel.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.Showable;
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

public class DefaultFovGroupView extends JPanel implements FovGroupView {

	protected FovGroupModel fModel = null;
	/**
	 * Decides whether the Orient field accepts typing; it is set once in the constructor.
	 */
	boolean fEditable = false;
	
	protected JLabel fLabel = null;
	LabeledTextField fOrientField = null;
	JLabel fProposedOrient = null;
	/**
	 * The boolean area and checkboxes are created once and reused across refreshes, unlike the
	 * label and orient widgets, which refresh recreates.
	 */
	JPanel fBooleanArea = new JPanel();
	JCheckBox fRollableBox = new JCheckBox("Rollable");
	JCheckBox fMovableBox = new JCheckBox("Movable");
    JCheckBox fShowBox = new JCheckBox("Show");
	JCheckBox fInContextBox = new JCheckBox("In Context");
    
	RollableListener fRollableListener = new RollableListener();
	MovableListener fMovableListener = new MovableListener();
    ShowListener fShowListener = new ShowListener();
    InContextListener fInContextListener = new InContextListener();
    
	
    /**
     * Shared by all instances; it formats in the default locale with at most one fraction digit
     * and no grouping separators.
     */
    protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();
    static {
        sProposedOrientFormatter.setMaximumFractionDigits(1);
        sProposedOrientFormatter.setGroupingUsed(false);
    }


	public DefaultFovGroupView(FovGroupModel pModel, boolean pEditable) {
		fModel = pModel;
		fEditable = pEditable;
		// refresh reads the model, so the model is stored and listened to before the first build.
		fModel.addPropertyChangeListener(this);
		refresh();
	}

	public void propertyChange(PropertyChangeEvent pEvent) {
		String lPropertyName = pEvent.getPropertyName();
		// Orient is checked apart from the chain below; each remaining name updates one widget,
		// and unknown names are ignored.
		if ("Orient".equals(lPropertyName)) {
			fOrientField.setValue( (String)pEvent.getNewValue() );
		}
        if ("ProposedOrient".equals(lPropertyName)) {
            fProposedOrient.setText(computeProposedOrientText());
        } else if ("Rollable".equals(lPropertyName)) {
			fRollableBox.setSelected( (Boolean) pEvent.getNewValue());
		} else if ("Movable".equals(lPropertyName)) {
			fMovableBox.setSelected( (Boolean)pEvent.getNewValue() );
	    } else if (Showable.SHOW.equals(lPropertyName)) {
            fShowBox.setSelected( (Boolean)pEvent.getNewValue() );
		} else if ("InContext".equals(lPropertyName)) {
			fInContextBox.setSelected( (Boolean)pEvent.getNewValue() );
		} else if ("Label".equals(lPropertyName)) {
			resetLabelText();
		}
	}

	public FovGroupModel getModel() {
		return fModel;
	}
	public void setModel(FovGroupModel pModel) {
		// Detaching from the old model first keeps its later events from updating this view.
		fModel.removePropertyChangeListener(this);
		fModel = pModel;
		fModel.addPropertyChangeListener(this);
		refresh();
	}
	
	protected void resetLabelText() {
		String lText = fModel.getLabel();
		// A null or empty label shows as unspecified, and the text is wrapped in an HTML h2
		// heading.
		if (lText == null || lText.equals("")) {
			lText = "unspecified";
		}
		lText = "<html><h2>" + lText;
		lText += "</h2></html>";
		fLabel.setText(lText);
	}
	
	public void refresh() {
		// Everything is removed and rebuilt, so the label and orient fields are replaced with new
		// widgets here.
		removeAll();
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		fLabel = new JLabel();
		resetLabelText();
		JPanel lLabelContainer = new JPanel();
		lLabelContainer.add(fLabel);
		add(lLabelContainer);

		fOrientField = new LabeledTextField("Orient   ",15,new OrientChangeListener());
		fOrientField.setValue(fModel.getOrient());
		fOrientField.setEditable(fEditable);
		JPanel lOrientArea = new JPanel();
		((FlowLayout)lOrientArea.getLayout()).setAlignment(FlowLayout.LEFT);
		lOrientArea.add(fOrientField.getLabel());
		lOrientArea.add(fOrientField);
        fProposedOrient = new JLabel(computeProposedOrientText());
        lOrientArea.add(fProposedOrient);
		add(lOrientArea);
        
		// Boolean Stuff
		fBooleanArea.removeAll();
		((FlowLayout)fBooleanArea.getLayout()).setAlignment(FlowLayout.LEFT);
		// Each listener is removed before setSelected and added back after, so loading the model's
		// value fires no change back into the model, and repeated refreshes never attach a
		// listener twice.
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

    protected String computeProposedOrientText() {
        String proposedOrientText = fModel.getProposedOrient();
        // A null proposed orient counts as empty, which yields an empty red label.
        if (proposedOrientText == null) {
            proposedOrientText = "";
        }
        if (!proposedOrientText.equals("")) {
            // A non-empty value must parse as a double, or NumberFormatException propagates; 45.67
            // shows as 45.7, and 1234.5 shows without a grouping separator.
            double proposedOrient = Double.parseDouble(proposedOrientText);
            proposedOrientText = sProposedOrientFormatter.format(proposedOrient);
        }
        String lText = "<html><font color=\"#FF0000\"><i>" + proposedOrientText + "</i></font></html>";
        return lText;
    }
	
	protected class OrientChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent pEvent) {
			fModel.setOrient((String)pEvent.getNewValue());
		}
	}
	/**
	 * Each checkbox listener maps SELECTED to true and any other state to false, then writes that
	 * to the matching model flag.
	 */
	protected class RollableListener implements ItemListener {
		public void itemStateChanged(ItemEvent pEvent) {
			boolean lSelected = 
				pEvent.getStateChange() == ItemEvent.SELECTED;
			fModel.setRollable(lSelected);
		}
	}
	protected class MovableListener implements ItemListener {
		public void itemStateChanged(ItemEvent pEvent) {
			boolean lSelected = 
				pEvent.getStateChange() == ItemEvent.SELECTED;
			fModel.setMovable(lSelected);
		}
	}	
    protected class ShowListener implements ItemListener {
        public void itemStateChanged(ItemEvent pEvent) {
            boolean lSelected = 
            pEvent.getStateChange() == ItemEvent.SELECTED;
            fModel.setShow(lSelected);
        }
    }    
	protected class InContextListener implements ItemListener {
		public void itemStateChanged(ItemEvent pEvent) {
			boolean lSelected = 
				pEvent.getStateChange() == ItemEvent.SELECTED;
			fModel.setInContext(lSelected);
		}
	}	

	/**
	 * Adding, removing or replacing members needs no update in this view, so these callbacks do
	 * nothing.
	 */
	public void fovAdded(FovGroupModel pFovGroup, FovModel pFov, int pIndex) {}

	public void fovRemoved(FovGroupModel pFovGroup, FovModel pFov, int pIndex) {}

	public void fovReplaced(FovGroupModel pFovGroup, FovModel pNewFov, FovModel pOldFov, int pIndex) {}



}

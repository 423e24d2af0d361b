/*
 * Keeps a label, a slider and a text field in step around one double value. The slider only holds
 * integers, so the value is multiplied by a scale going in and divided coming out. Moving the
 * slider sets the value and rewrites the text. Leaving the text field parses it and moves the
 * slider. Either path tells the registered change listeners, with this group as the event source.
 */
package edu.belsavel.siaf.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class SliderGroup {
	
	private double fValue = 0.;
	/**
	 * Multiplier from the double value to slider positions; it also sets the step size, since one
	 * slider step equals 1/fScale in value.
	 */
	private double fScale = 0.;
	private double fInitialValue = 0.;
	public JLabel fLabel = null;
	public JSlider fSlider = null;
	public JTextField fTextField = null;

    protected EventListenerList listenerList = new EventListenerList();
    protected transient ChangeEvent changeEvent = null;

	public SliderGroup (
		JLabel iLabel,
		double iMin,
		double iMax,
		double iInitialValue,
		double iScale) {
    	fLabel = iLabel;    	
    	fInitialValue = iInitialValue;
    	fValue = iInitialValue;
    	fScale = iScale;
    	fTextField = createTextField();
        fSlider = createSlider(iMin, iMax, iInitialValue, iScale);
        
        // Listeners are not yet registered here, and the slider already holds the initial
        // position, so this call notifies nobody.
        reset();
	}
	
	private JTextField createTextField() {
		JTextField lTextField = new JTextField();
        lTextField.setPreferredSize(new Dimension(60, 30));
        lTextField.setMinimumSize(new Dimension(60, 30));
        lTextField.addFocusListener(new TextFocusListener());
        addActionListener(lTextField);
        return lTextField;
	}
	
	public double getValue() {
		return fValue;
	}
	
	private JSlider createSlider(
		double min, double max, double init, double scale) {
        // Casts truncate, so bounds are rounded toward zero; with min 0.05, max 20, init 1 and
        // scale 20 the model spans 1..400 and starts at 20.
        DefaultBoundedRangeModel brm = new DefaultBoundedRangeModel(
                (int)(init*scale), 0, (int)(min*scale), (int)(max*scale));
        JSlider slider = new JSlider(brm);
        slider.setPreferredSize(new Dimension(100, 30));
        slider.setMinimumSize(new Dimension(100, 30));
        slider.addChangeListener(new SliderListener());
		return slider;
	}

	public void reset() {
        fTextField.setText(Double.toString(fInitialValue));
        fSlider.setValue((int)(fInitialValue*fScale));
	}
	
	private void addActionListener(JTextField lField) {
		lField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField lTextField = (JTextField) e.getSource();
				// Moving focus away fires focusLost, so pressing Enter commits the typed text the
				// same way as clicking elsewhere.
				lTextField.transferFocus();
			}
		});
	}

	// Listeners
	class SliderListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// The typed value is re-derived from the slider, so it drops to the slider's
			// resolution: with scale 20, typing 1.23 sets position 24, which reads back as 1.2.
			fValue = fSlider.getValue() / fScale;
	        fTextField.setText(Double.toString(fValue));
			fireStateChanged();
		}
	}
	
	class TextFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			try {
				fValue = Double.parseDouble(fTextField.getText());
		        // If the slider position changes, its listener then rewrites the text and notifies
		        // listeners once more before the call below.
		        fSlider.setValue((int)(fValue*fScale));
		    } catch (NumberFormatException ex) { 
		        fSlider.setValue(0);
		    }
			fireStateChanged();
		}
	}
    
    // ChangeListeners

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener in pairs, so the loop steps by two from the
        // end, calling the newest listener first; one ChangeEvent is built lazily and reused.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}

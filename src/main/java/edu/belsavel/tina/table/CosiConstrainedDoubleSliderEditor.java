package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider-based cell editor for double type constrained fields
 *
 */
public class CosiConstrainedDoubleSliderEditor extends ConstrainedSliderEditor
{
	/** A helper object factory that can be used by renderers or cell editors.  This ensures that an expensive component is not created unnecessarily. */
	public static final HelperFactory<CosiConstrainedDoubleSliderEditor, CosiConstrainedDouble> FACTORY = new HelperFactory<CosiConstrainedDoubleSliderEditor,CosiConstrainedDouble>()
	{
		@Override
		public CosiConstrainedDoubleSliderEditor makeInstance(CosiConstrainedDouble iField)
		{
			return new CosiConstrainedDoubleSliderEditor(iField);
		}
	};

	// The amount to precisely mark the slider.  For example, if this is 100,
	// then the slider displays every hundredth of a whole number
	// (i.e. one hundredth, two hundredths, three hundredths, etc.)
	private static int precisionScalar = 1000;
	
	// Uses this slider to set values
	private JSlider fDoubleSlider = new JSlider(JSlider.HORIZONTAL);
	// A text field to display the current value of a double type
	private DoubleField fDoubleField;
	// The constrained double to give this slider an appropriate range
	private CosiConstrainedDouble fConstrainedDouble;
	// Whether the slider and field listeners have already been attached
	private boolean fListenersAdded = false;

	public CosiConstrainedDoubleSliderEditor(CosiConstrainedDouble iDouble)
	{
		fDoubleSlider.setPaintTicks(true);
		fDoubleSlider.setMinimumSize(SLIDER_DIMENSION);
		fDoubleSlider.setMaximumSize(SLIDER_DIMENSION);
		fDoubleSlider.setPreferredSize(SLIDER_DIMENSION);
		fDoubleField = new DoubleField();
		fDoubleField.setMinimumSize(FIELD_DIMENSION);
		fDoubleField.setMaximumSize(FIELD_DIMENSION);
		fDoubleField.setPreferredSize(FIELD_DIMENSION);
		fConstrainedDouble = iDouble;
	}

	@Override
	@SuppressWarnings("serial")
	public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, -5));
		panel.add(fDoubleSlider);
		panel.add(fDoubleField);

		// Non-CosiConstrainedDouble values get the bare panel; the bounds always come from the
		// field given to the constructor, never from the cell value.
		if (!(value instanceof CosiConstrainedDouble)) return panel;

		fDoubleSlider.setMinimum((int) (fConstrainedDouble.getMin().doubleValue() * precisionScalar));
		fDoubleSlider.setMaximum((int) (fConstrainedDouble.getMax().doubleValue() * precisionScalar));
		fDoubleSlider.setValue((int) (fConstrainedDouble.getValue().doubleValue() * precisionScalar));
		fDoubleField.setValue(String.valueOf(fConstrainedDouble.getValue()));
		update();

		// Listeners to change the field when the slider moves or to change the slider when the field is edited
		if (fListenersAdded) return panel; // The listeners are only added once
		fListenersAdded = true;

		fDoubleSlider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e) 
			{
				fDoubleField.setValue(String.valueOf((double)fDoubleSlider.getValue() / precisionScalar));
			}
		});
		fDoubleSlider.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {pushValue();}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {}
		});

		/*
		 * When the user presses enter or tabs away, change the slider and remove focus
		 */
		fDoubleField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Text that is not a number throws NumberFormatException here; the text is
				// truncated to the slider's precision before being pushed.
				CosiConstrainedDoubleSliderEditor.this.fDoubleSlider.setValue(
						(int) (Double.parseDouble(CosiConstrainedDoubleSliderEditor.this.fDoubleField.getValue()) * precisionScalar));
				pushValue();
			}			
		});
		fDoubleField.addFocusListener(new FocusAdapter()
				{
					@Override
					public void focusLost(FocusEvent iEvent) {
						// Temporary focus loss, such as opening a popup, is ignored so the edit is
						// not ended early.
						if (!iEvent.isTemporary()) {
							CosiConstrainedDoubleSliderEditor.this.fDoubleSlider.setValue(
									(int) (Double.parseDouble(CosiConstrainedDoubleSliderEditor.this.fDoubleField.getValue()) * precisionScalar));
							stopFieldEditing();
						}
					}
				}
				);		
		// Start field editing when the double edit field gains focus
		fDoubleField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent iEvent) {
				if (!iEvent.isTemporary()) startFieldEditing();
			}
		});

		return panel;
	}

	@Override
	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	@Override
	protected void commitValue()
	{
		registerUndo(fConstrainedDouble, fConstrainedDouble.getValue(), getCellEditorValue(), getToolName());
		fConstrainedDouble.setValue(getCellEditorValue());		
	}

	/**
	 * The value read back has at most three decimals, so the field can lose precision after
	 * editing.
	 */
	@Override
	public Double getCellEditorValue()
	{
		return (double)fDoubleSlider.getValue() / precisionScalar;
	}

	@Override
	public void update()
	{
		double lDouble = fConstrainedDouble.getValue().doubleValue();
		fDoubleSlider.setEnabled(fConstrainedDouble.isEditable());
		fDoubleField.setEnabled(fConstrainedDouble.isEditable());
		// Only the slider is refreshed here; the text field keeps its old text until the slider
		// moves or the editor is rebuilt.
		fDoubleSlider.setValue((int) (lDouble * precisionScalar));
		fDoubleSlider.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());
	}

}

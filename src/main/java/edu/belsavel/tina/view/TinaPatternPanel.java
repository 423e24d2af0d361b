/*
 * Keeps each pattern parameter in step across three places: an integer slider, a text field
 * showing the slider value divided by SCALE_FACTOR, and the matching setting on a
 * TinaPatternCanvas shown beside the controls. Spinner and slider moves go through
 * ParameterListener, which updates the text and the canvas. Typed text is committed when its field
 * loses focus, and Enter moves focus on, so it commits the same way. Clicks on the canvas toggle
 * pattern mask cells. User changes fire a PATTERN_VALUE property change, while the public setters
 * clear fFirePropChangeEnabled so their updates reach the controls and canvas without firing it.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaPattern;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>This panel implements the main functions of the Pattern Controls panel.
 * A {@link TinaPatternCanvas} draws the pattern. {@link JSpinner}s, {@link JSlider}s
 * and {@link JTextField}s control its parameters.
 *
 */

public class TinaPatternPanel extends JPanel {

    /**
     * Read by firePropChange. The public setters clear it around their updates, so the change
     * events those updates trigger synchronously reach the canvas without announcing PATTERN_VALUE
     * to outside listeners.
     */
    private boolean fFirePropChangeEnabled = true;
    
    // property change fired when a change to the pattern occurs
    public static final String PATTERN_VALUE = "PatternValue";
    
    /**
     * Every listener in this panel writes parameters into this canvas, and getPattern delegates to
     * it.
     */
    private TinaPatternCanvas fCanvas = new TinaPatternCanvas();
    
    // rows
    private JSpinner fRows;
    
    // columns
    private JSpinner fCols;
    
    // row overlap
    private JSlider fRowOverlap;
    private JTextField fRowOverlapField;
    
    // column overlap
    private JSlider fColOverlap;
    private JTextField fColOverlapField;
    
    // skew in x
    private JSlider fSkewXAngle;
    private JTextField fSkewXAngleField;
    
    // skew in y
    private JSlider fSkewYAngle;
    private JTextField fSkewYAngleField;
    
    // orientation
    private JSlider fOrientationAngle;
    private JTextField fOrientationAngleField;
    
    // slider units per displayed unit
    private static final double SCALE_FACTOR = 10.0;
    
    // applies spinner and slider changes to the canvas
    class ParameterListener implements ChangeListener {
        /**
         * Each spinner and slider gets its own instance, so only the branch matching the event
         * source runs. Slider branches divide the int value by SCALE_FACTOR; for example, a slider
         * at -455 shows "-45.5" and sets -45.5 on the canvas. JSlider and JSpinner notify
         * synchronously, so this also runs inside the public setters, the focus handlers and the
         * reset button.
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            if (e.getSource() == fRows) {
                // A SpinnerNumberModel built from int arguments holds Integer values, so this cast
                // matches the spinners created in the constructor.
                fCanvas.setRows(((Integer) fRows.getValue()).intValue());
                firePropChange();
            }
            if (e.getSource() == fCols) {
                fCanvas.setCols(((Integer) fCols.getValue()).intValue());
                firePropChange();
            }
            if (e.getSource() == fRowOverlap) {
                // The field is rewritten from the slider, so after typed or programmatic input it
                // shows the truncated, clamped slider value rather than the text that was entered.
                fRowOverlapField.setText(Double.toString(fRowOverlap.getValue() / SCALE_FACTOR));
                fCanvas.setRowOverlap(fRowOverlap.getValue() / SCALE_FACTOR);
                firePropChange();
            }
            if (e.getSource() == fColOverlap) {
                fColOverlapField.setText(Double.toString(fColOverlap.getValue() / SCALE_FACTOR));
                fCanvas.setColOverlap(fColOverlap.getValue() / SCALE_FACTOR);
                firePropChange();
            }
            if (e.getSource() == fSkewXAngle) {
                fSkewXAngleField.setText(Double.toString(fSkewXAngle.getValue() / SCALE_FACTOR));
                fCanvas.setSkewXAngle(fSkewXAngle.getValue() / SCALE_FACTOR);
                firePropChange();
            }
            if (e.getSource() == fSkewYAngle) {
                fSkewYAngleField.setText(Double.toString(fSkewYAngle.getValue() / SCALE_FACTOR));
                fCanvas.setSkewYAngle(fSkewYAngle.getValue() / SCALE_FACTOR);
                firePropChange();
            }
            if (e.getSource() == fOrientationAngle) {
                fOrientationAngleField.setText(Double.toString(fOrientationAngle.getValue() / SCALE_FACTOR));
                fCanvas.setOrientationAngle(fOrientationAngle.getValue() / SCALE_FACTOR);
                firePropChange();
            }
            // Repaint runs on every change event, including those raised while a setter has
            // cleared the fire flag.
            repaintCanvas();
        }
    }
    
    /**
     * Old and new values are both null, so Component.firePropertyChange never drops the event as
     * unchanged; listeners have to read the new state through getPattern.
     */
    private void firePropChange() {
        if (fFirePropChangeEnabled) {
            firePropertyChange(PATTERN_VALUE, null, null);
        }
    }
    
    // create a horizontal slider with ticks that reports to a ParameterListener
    private JSlider setSlider(double min, double max, double value) {
        // The leading 0 is SwingConstants.HORIZONTAL. The double bounds are truncated to int
        // slider units, so callers pass ranges already multiplied by SCALE_FACTOR. The initial
        // value set here fires no change event, because the listener is added afterward.
        final JSlider slider = new JSlider(0, (int) min, (int) max, (int) value);
        
        slider.setPaintTicks(true);
        slider.addChangeListener(new ParameterListener());
        slider.setPreferredSize(new Dimension(150, 0));
        return slider;
    }
    
    // add an action listener to set next focus upon hitting the enter key
    private void addActionListener(final JTextField field) {
        // Enter in a JTextField fires an action event. Moving focus away then runs that field's
        // focusLost handler, which is where the text is parsed and committed.
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ((JTextField) ae.getSource()).transferFocus();
            }
        });
    }
    

    public TinaPatternPanel() {
        // The outer grid has two cells: the control box and, to its right, the canvas.
        super(new GridBagLayout());
        
        // clicking an aperture toggles it in the pattern mask
        fCanvas.addMouseListener(new MouseListener() {
            
            // Tests every mask cell against the click point using that cell's offset, so
            // getOffsets must have at least the mask's shape. Each aperture containing the point
            // is toggled, so overlapping apertures toggle together. PATTERN_VALUE fires once
            // afterward, even when the click hit nothing.
            @Override
            public void mouseClicked(MouseEvent e) {
                
                for (int r = 0; r < fCanvas.getPattern().getPatternMask().length; r++) {
                    for (int c = 0; c < fCanvas.getPattern().getPatternMask()[r].length; c++) {
                        if (fCanvas.apertureContains(e.getX(), e.getY(), fCanvas.getPattern().getOffsets()[r][c])) {
                            fCanvas.getPattern().togglePatternMask(r, c);
                            fCanvas.repaint();
                        }
                    }
                }
                firePropChange();
            }
            
            // The other mouse callbacks are empty; only completed clicks edit the mask.
            @Override
            public void mouseEntered(MouseEvent e) {
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
       
        // The arguments are initial value, minimum, maximum and step, so rows start at 1 and range
        // from 1 to 101. The listener pushes each new value to the canvas.
        fRows = new JSpinner(new SpinnerNumberModel(1, 1, 101, 1));
        fRows.addChangeListener(new ParameterListener());
        fCols = new JSpinner(new SpinnerNumberModel(1, 1, 101, 1));
        fCols.addChangeListener(new ParameterListener());
        
        // The focus handler below reads fRowOverlap only when focus is lost, so the slider can be
        // created later by setSlider, as long as that happens before the field can lose focus.
        fRowOverlap = null;
        fRowOverlapField = new JTextField();
        fRowOverlapField.addFocusListener(new FocusListener() {
            
            @Override
            public void focusGained(FocusEvent e) {
            }
            
            // Setting the slider fires ParameterListener, which rewrites the field and sets the
            // canvas; the second parse then reads that rewritten text. For example, typing 12.37
            // gives slider 123, field "12.3" and canvas 12.3, and typing 250 clamps the slider to
            // 1000, giving 100.0. If the slider value does not change, no event fires, and the
            // typed text reaches the canvas as written.
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    fRowOverlap.setValue((int) (Double.parseDouble(fRowOverlapField.getText()) * SCALE_FACTOR));
                    fCanvas.setRowOverlap(Double.parseDouble(fRowOverlapField.getText()));
                } catch (NumberFormatException ne) {
                    // reset to 0 if it's not a valid number
                    fRowOverlap.setValue(0);
                    // Set explicitly because the slider notifies, and so updates the canvas, only
                    // when its value actually changes. The field text is rewritten to "0.0" only
                    // in that case too.
                    fCanvas.setRowOverlap(0.0);
                }
                // Fires even after the slider's own event has fired, so one edit can produce two
                // PATTERN_VALUE events.
                firePropChange();
                repaintCanvas();
            }
        });
        // Enter moves focus on, which runs the commit above.
        addActionListener(fRowOverlapField);
        
        // Wired like row overlap: the slider is assigned later, and text is committed on focus
        // loss.
        fColOverlap = null;
        fColOverlapField = new JTextField();
        fColOverlapField.addFocusListener(new FocusListener() {
            
            @Override
            public void focusGained(FocusEvent e) {
            }
            
            // Same commit order as the row overlap field. Input is clamped to the 0 to 1000 slider
            // range, which is 0.0 to 100.0 as shown.
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    fColOverlap.setValue((int) (Double.parseDouble(fColOverlapField.getText()) * SCALE_FACTOR));
                    fCanvas.setColOverlap(Double.parseDouble(fColOverlapField.getText()));
                } catch (NumberFormatException ne) {
                    // reset to 0 if it's not a valid number
                    fColOverlap.setValue(0);
                    fCanvas.setColOverlap(0.0);
                }
                firePropChange();
                repaintCanvas();
            }
        });
        addActionListener(fColOverlapField);
        
        // The skew X slider spans -900 to 900, so committed text is clamped to -90.0 to 90.0 and
        // truncated toward zero. For example, -12.37 becomes -123 and shows "-12.3".
        fSkewXAngle = null;
        fSkewXAngleField = new JTextField();
        fSkewXAngleField.addFocusListener(new FocusListener() {
            
            @Override
            public void focusGained(FocusEvent e) {
            }
            
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    fSkewXAngle.setValue((int) (Double.parseDouble(fSkewXAngleField.getText()) * SCALE_FACTOR));
                    fCanvas.setSkewXAngle(Double.parseDouble(fSkewXAngleField.getText()));
                } catch (NumberFormatException ne) {
                    // reset to 0 if it's not a valid number
                    fSkewXAngle.setValue(0);
                    fCanvas.setSkewXAngle(0.0);
                }
                firePropChange();
                repaintCanvas();
            }
        });
        addActionListener(fSkewXAngleField);
        
        // Mirrors skew X, with the same -90.0 to 90.0 range.
        fSkewYAngle = null;
        fSkewYAngleField = new JTextField();
        fSkewYAngleField.addFocusListener(new FocusListener() {
            
            @Override
            public void focusGained(FocusEvent e) {
            }
            
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    fSkewYAngle.setValue((int) (Double.parseDouble(fSkewYAngleField.getText()) * SCALE_FACTOR));
                    fCanvas.setSkewYAngle(Double.parseDouble(fSkewYAngleField.getText()));
                } catch (NumberFormatException ne) {
                    // reset to 0 if it's not a valid number
                    fSkewYAngle.setValue(0);
                    fCanvas.setSkewYAngle(0.0);
                }
                firePropChange();
                repaintCanvas();
            }
        });
        addActionListener(fSkewYAngleField);
        
        // The orientation slider spans -1800 to 1800, so committed values fall within -180.0 to
        // 180.0.
        fOrientationAngle = null;
        fOrientationAngleField = new JTextField();
        fOrientationAngleField.addFocusListener(new FocusListener() {
            
            @Override
            public void focusGained(FocusEvent e) {
            }
            
            @Override
            public void focusLost(FocusEvent e) {
                try {
                    fOrientationAngle.setValue((int) (Double.parseDouble(fOrientationAngleField.getText()) * SCALE_FACTOR));
                    fCanvas.setOrientationAngle(Double.parseDouble(fOrientationAngleField.getText()));
                } catch (NumberFormatException ne) {
                    // reset to 0 if it's not a valid number
                    fOrientationAngle.setValue(0);
                    fCanvas.setOrientationAngle(0.0);
                }
                firePropChange();
                repaintCanvas();
            }
        });
        addActionListener(fOrientationAngleField);
        
        // create the sliders using a separate method
        fRowOverlap = setSlider(0.0, 1000.0, 0.0);
        // The slider's initial value fires no change event, so the matching text has to be written
        // here.
        fRowOverlapField.setText(Double.toString(0.0));
        fColOverlap = setSlider(0.0, 1000.0, 0.0);
        fColOverlapField.setText(Double.toString(0.0));
        // Skew sliders hold tenths of a degree, centred at 0.
        fSkewXAngle = setSlider(-900.0, 900.0, 0.0);
        fSkewXAngleField.setText(Double.toString(0.0));
        fSkewYAngle = setSlider(-900.0, 900.0, 0.0);
        fSkewYAngleField.setText(Double.toString(0.0));
        fOrientationAngle = setSlider(-1800.0, 1800.0, 0.0);
        fOrientationAngleField.setText(Double.toString(0.0));
        
        // Stacks the size spinners above the parameter grid.
        final Box box = Box.createVerticalBox();
        box.setPreferredSize(new Dimension(300, 300));
        
        // One row of two cells, so the Rows and Cols groups sit side by side.
        final JPanel sizePanel = new JPanel(new GridLayout(1, 2));
        sizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Pattern Size"));
        
        final JPanel rowsPanel = new JPanel(new FlowLayout());
        final JLabel rowsLabel = new JLabel("Rows: ");
        rowsPanel.add(rowsLabel);
        rowsPanel.add(fRows);
        
        final JPanel colsPanel = new JPanel(new FlowLayout());
        final JLabel colsLabel = new JLabel("Cols: ");
        colsPanel.add(colsLabel);
        colsPanel.add(fCols);
        
        sizePanel.add(rowsPanel);
        sizePanel.add(colsPanel);
        box.add(sizePanel);
        
        // pattern controls: label, slider and text field per row
        GridBagConstraints gbc_controlsPanel = new GridBagConstraints();
        // Horizontal weights indexed by gridx: 1.0 for the label column and Float.MAX_VALUE for
        // the slider and field columns, so nearly all extra width goes to the sliders and fields.
        double[] weightArray = new double[] {1.0, Float.MAX_VALUE, Float.MAX_VALUE};
        // Incremented after each label, slider and field triple, so each parameter gets its own
        // grid row.
        int row = 0; // track all rows
        
        // One GridBagConstraints object is reused for every cell. GridBagLayout copies constraints
        // when a component is added, and each field that differs between cells is reassigned
        // before each add.
        final JPanel controlsPanel = new JPanel(new GridBagLayout());
        controlsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Pattern Controls"));
        
        // row overlap
        gbc_controlsPanel.anchor = GridBagConstraints.WEST;
        gbc_controlsPanel.fill = GridBagConstraints.NONE;
        gbc_controlsPanel.gridx = 0;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(new JLabel("Row Overlap (%):"), gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.CENTER;
        // The slider fills its cell both ways, labels keep their natural size anchored west, and
        // fields stretch horizontally anchored east.
        gbc_controlsPanel.fill = GridBagConstraints.BOTH;
        gbc_controlsPanel.gridx = 1;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fRowOverlap, gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 2;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fRowOverlapField, gbc_controlsPanel);
        ++row;
        
        // col overlap
        gbc_controlsPanel.anchor = GridBagConstraints.WEST;
        gbc_controlsPanel.fill = GridBagConstraints.NONE;
        gbc_controlsPanel.gridx = 0;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(new JLabel("Col Overlap (%):"), gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.CENTER;
        gbc_controlsPanel.fill = GridBagConstraints.BOTH;
        gbc_controlsPanel.gridx = 1;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fColOverlap, gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 2;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fColOverlapField, gbc_controlsPanel);
        ++row;
        
        // skew x angle
        gbc_controlsPanel.anchor = GridBagConstraints.WEST;
        gbc_controlsPanel.fill = GridBagConstraints.NONE;
        gbc_controlsPanel.gridx = 0;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(new JLabel("Skew X (Deg):"), gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.CENTER;
        gbc_controlsPanel.fill = GridBagConstraints.BOTH;
        gbc_controlsPanel.gridx = 1;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fSkewXAngle, gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 2;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fSkewXAngleField, gbc_controlsPanel);
        ++row;
        
        // skew y angle
        gbc_controlsPanel.anchor = GridBagConstraints.WEST;
        gbc_controlsPanel.fill = GridBagConstraints.NONE;
        gbc_controlsPanel.gridx = 0;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(new JLabel("Skew Y (Deg):"), gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.CENTER;
        gbc_controlsPanel.fill = GridBagConstraints.BOTH;
        gbc_controlsPanel.gridx = 1;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fSkewYAngle, gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 2;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fSkewYAngleField, gbc_controlsPanel);
        ++row;
        
        // orientation
        gbc_controlsPanel.anchor = GridBagConstraints.WEST;
        gbc_controlsPanel.fill = GridBagConstraints.NONE;
        gbc_controlsPanel.gridx = 0;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(new JLabel("Orient:"), gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.CENTER;
        gbc_controlsPanel.fill = GridBagConstraints.BOTH;
        gbc_controlsPanel.gridx = 1;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fOrientationAngle, gbc_controlsPanel);
        
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 2;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(fOrientationAngleField, gbc_controlsPanel);
        ++row;
        
        // reset button
        JButton reset = new JButton("Reset");
        // Moves only the sliders. Each setValue that changes a value fires ParameterListener,
        // which updates the field and the canvas and fires PATTERN_VALUE. 100 slider units show as
        // 10.0 for both overlaps, and the angles return to 0. Rows, columns and the mask are left
        // unchanged.
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fRowOverlap.setValue(100);
                fColOverlap.setValue(100);
                fSkewXAngle.setValue(0);
                fSkewYAngle.setValue(0);
                fOrientationAngle.setValue(0);
            }
        });
        gbc_controlsPanel.anchor = GridBagConstraints.EAST;
        gbc_controlsPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_controlsPanel.gridx = 1;
        // Starts at the slider column and spans three columns. gridwidth is not reset afterward;
        // this is the last cell placed with these constraints.
        gbc_controlsPanel.gridwidth = 3;
        gbc_controlsPanel.gridy = row;
        gbc_controlsPanel.weightx = weightArray[gbc_controlsPanel.gridx];
        controlsPanel.add(reset, gbc_controlsPanel);
        ++row;
        
        box.add(controlsPanel);
        
        // Both outer constraints keep the default RELATIVE grid positions, so the canvas lands to
        // the right of the box in the same row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(box, gbc);
        
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.EAST;
        gbc2.fill = GridBagConstraints.BOTH;
        add(fCanvas, gbc2);
        
    }
    
    /**
     * Every listener path ends here, after the canvas parameters have been set.
     */
    private void repaintCanvas() {
        fCanvas.repaint();
    }
    
    /**
     * Delegates to the canvas, the same accessor the mouse handler uses when toggling mask cells.
     */
    public TinaPattern getPattern() {
        return fCanvas.getPattern();
    }    
    
    // Sets rows
    public void setRows(int rows) {
        // The spinner's change event updates the canvas without firing PATTERN_VALUE while the
        // flag is cleared. A value equal to the current one fires no event and changes nothing.
        fFirePropChangeEnabled = false;
        fRows.setValue(rows);
        fFirePropChangeEnabled = true;
    }
    
    // Sets cols
    public void setCols(int cols) {
        // Same silent update as setRows, for the columns spinner.
        fFirePropChangeEnabled = false;
        fCols.setValue(cols);
        fFirePropChangeEnabled = true;
    }
    
    // Sets Row Overlap
    public void setRowOverlap(double rowOverlap) {
        // The value round-trips through the text field and is truncated to slider units, and the
        // slider's change event then rewrites the field and sets the canvas. For example, 33.38
        // gives slider 333, field "33.3" and canvas 33.3. The canvas is set only through that
        // event, so a value that leaves the slider unchanged updates only the field text.
        fFirePropChangeEnabled = false;
        fRowOverlapField.setText(String.valueOf(rowOverlap));
        fRowOverlap.setValue((int) (Double.parseDouble(fRowOverlapField.getText()) * SCALE_FACTOR));
        fFirePropChangeEnabled = true;
    }
    
    // Sets Col Overlap
    public void setColOverlap(double colOverlap) {
        // Same silent round trip as setRowOverlap, clamped to the 0 to 1000 slider range.
        fFirePropChangeEnabled = false;
        fColOverlapField.setText(String.valueOf(colOverlap));
        fColOverlap.setValue((int) (Double.parseDouble(fColOverlapField.getText()) * SCALE_FACTOR));
        fFirePropChangeEnabled = true;
    }
    
    // Sets Skew In X
    public void setSkewX(double skewX) {
        // Same round trip for skew X; values beyond -90.0 or 90.0 clamp to the slider bounds.
        fFirePropChangeEnabled = false;
        fSkewXAngleField.setText(String.valueOf(skewX));
        fSkewXAngle.setValue((int) (Double.parseDouble(fSkewXAngleField.getText()) * SCALE_FACTOR));
        fFirePropChangeEnabled = true;
    }
    
    // Sets Skew In Y
    public void setSkewY(double skewY) {
        // Same round trip for skew Y, with the same -90.0 to 90.0 bounds.
        fFirePropChangeEnabled = false;
        fSkewYAngleField.setText(String.valueOf(skewY));
        fSkewYAngle.setValue((int) (Double.parseDouble(fSkewYAngleField.getText()) * SCALE_FACTOR));
        fFirePropChangeEnabled = true;
    }  
    
    // Sets Orientation
    public void setOrient(double orient) {
        // Same round trip for orientation; values outside -180.0 to 180.0 clamp to the slider
        // bounds.
        fFirePropChangeEnabled = false;
        fOrientationAngleField.setText(String.valueOf(orient));
        fOrientationAngle.setValue((int) (Double.parseDouble(fOrientationAngleField.getText()) * SCALE_FACTOR));
        fFirePropChangeEnabled = true;
    }     
}

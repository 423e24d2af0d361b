/*
 * Control panel for the kinds of items the 2D view draws. For each Siaf2DItems value it offers a
 * colour swatch button and a visibility toggle, plus a crossbar spinner when the item's crossbar
 * count is not negative. The visibility and crossbar listeners write into the maps taken from the
 * view and then repaint it. Colours live in an EnumColorMap built from the view's default map and
 * handed back to the view, and every change is saved. A colour button records the item and button
 * being edited, then opens one shared modal chooser. Chooser changes are applied at once, and
 * Cancel puts back the colour the item had when the dialog opened.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.view.EnumColorMap;
import edu.belsavel.util.view.SwingHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ItemPropertiesPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private Siaf2DViz f2DPanel = null;
    private Font fTextFont = new Font("Arial", Font.PLAIN, 10);

    private EnumMap<Siaf2DItems, Boolean> fIsShown = null;
    private EnumMap<Siaf2DItems, Integer> fCrossbars = null;
    /**
     * Holds each item's colour button so that Restore Default Colors can recolour them all.
     */
    private EnumMap<Siaf2DItems, SelectableColorButton> fButtonMap = new EnumMap<Siaf2DItems, SelectableColorButton>(Siaf2DItems.class);

    private EnumColorMap<Siaf2DItems> fColorMap = null;
    private EnumColorMap<Siaf2DItems> fDefaultColorMap = null;

    /**
     * These three are set only while the colour dialog is open. fCurrentlyEditingColor is the
     * colour from before the edit, which Cancel puts back.
     */
    private Siaf2DItems fCurrentlyEditingItem = null;
    private SelectableColorButton fCurrentlyEditingButton = null;
    private Color fCurrentlyEditingColor = null;
    
    JColorChooser fColorChooser = new JColorChooser();
    private ActionListener fOKActionListener;
    private ActionListener fCancelActionListener;
    JDialog fColorDialog;

    public ItemPropertiesPanel(Siaf2DViz i2DPanel) {
        fColorChooser.getSelectionModel().addChangeListener(new ColorChooserListener());
        // OK needs no action, since every chooser change has already been applied by
        // ColorChooserListener.
        fOKActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        fCancelActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fCurrentlyEditingColor != null) {
                    setEditedColor(fCurrentlyEditingColor);
                }
            }
        };
        // The dialog is modal, so setVisible(true) in ColorButtonListener blocks until it is
        // closed.
        fColorDialog = JColorChooser.createDialog(this, "", true, fColorChooser, fOKActionListener, fCancelActionListener);
        
        f2DPanel = i2DPanel;

        // Kept so that resetFromDefault can build a fresh map from the defaults later.
        fDefaultColorMap = f2DPanel.getColorMap();
        // fColorMap must exist before addButtons, which reads each item's colour from it.
        resetFromDefault();
        
        fColorMap.restore();

        fIsShown = f2DPanel.getIsShownMap();
        fCrossbars = f2DPanel.getCrossbarsMap();

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEtchedBorder());

        
        addButtons();
    }

    /**
     * Each reset builds a new map and gives it to the view, so the view draws with the reset
     * colours.
     */
    private void resetFromDefault() {
        fColorMap = new EnumColorMap<Siaf2DItems>(fDefaultColorMap, "/.siafTool/SiafColors.txt");
        f2DPanel.setColorMap(fColorMap);
    }

    private void setButtonColorsFromMap() {
        for (Siaf2DItems lItem : Siaf2DItems.values()) {
            SelectableColorButton lButton = fButtonMap.get(lItem);
            if (lButton != null) {
                lButton.setDisplayColor(fColorMap.get(lItem));
            }
        }
    }

    private void addButtons() {
        int row = 1;

        for (Siaf2DItems lItem : Siaf2DItems.values()) {                
            JToggleButton lToggleButton = new JToggleButton(lItem.toString());
            // Every item needs an entry in the visibility and crossbar maps, because both values
            // are unboxed here.
            lToggleButton.setSelected(fIsShown.get(lItem));
            lToggleButton.setFont(fTextFont);
            lToggleButton.addItemListener(new ToggleVisibilityListener(lItem));

            SelectableColorButton lColorButton = new SelectableColorButton("", fColorMap.get(lItem));
            lColorButton.setFont(fTextFont); 
            lColorButton.addActionListener(new ColorButtonListener(lItem, lColorButton));
            fButtonMap.put(lItem, lColorButton);

            int lNumCrossbars = fCrossbars.get(lItem);
            // A negative count means the item takes no crossbars, so it gets no spinner. The start
            // value must lie in 0..50, or the SpinnerNumberModel constructor throws
            // IllegalArgumentException.
            if (lNumCrossbars >= 0) {
                SpinnerNumberModel lSpinnerModel = new SpinnerNumberModel(lNumCrossbars, 0, 50, 1);
                JSpinner lCrossbarSpinner = new JSpinner(lSpinnerModel);
                lCrossbarSpinner.addChangeListener(new CrossbarListener(lItem));
                SwingHelper.addToGridBag(this, lCrossbarSpinner, 2, row, null, null, null, null, null, null, null, null, null);
            }

            SwingHelper.addToGridBag(this, lToggleButton, 1, row, null, null, null, null, null, 2, null, null, null);
            SwingHelper.addToGridBag(this, lColorButton, 0, row++, null, null, null, null, null, null, null, null, null);
        }
        
        JButton lResetButton = new JButton("Restore Default Colors");
        lResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This order matters: build the fresh default map, recolour the buttons from it,
                // then save it.
                resetFromDefault();
                setButtonColorsFromMap();
                fColorMap.save();
            }
        });
        SwingHelper.addToGridBag(this, lResetButton, 0, row++, 2, null, null, null, null, null, null, null, null);
    }

    class ToggleVisibilityListener implements ItemListener {
        Siaf2DItems fItem = null;
        
        public ToggleVisibilityListener(Siaf2DItems iItem) {
            fItem = iItem;
        }
        
        @Override
        public void itemStateChanged(ItemEvent e) {
            int state = e.getStateChange();
            // SELECTED stores true and DESELECTED stores false, so the map always follows the
            // toggle's state.
            fIsShown.put(fItem, state == ItemEvent.SELECTED);
            f2DPanel.repaint();
        }
    }
    
    class CrossbarListener implements ChangeListener {
        Siaf2DItems fItem = null;
        
        public CrossbarListener(Siaf2DItems iItem) {
            fItem =iItem;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // The value is an Integer because the model was built with int bounds and step.
            fCrossbars.put(fItem, (Integer)((JSpinner)e.getSource()).getValue());
            f2DPanel.repaint();
        }
        
    }


    class ColorButtonListener implements ActionListener {
        Siaf2DItems fItem = null;
        SelectableColorButton fButton = null;
        
        public ColorButtonListener(Siaf2DItems iItem, SelectableColorButton iButton) {
            fItem = iItem;
            fButton = iButton;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            fColorDialog.setTitle(fItem.toString() + " Color");
            // setColor fires the chooser's change event before fCurrentlyEditingItem and
            // fCurrentlyEditingButton are set. Both are still null then, so that event changes
            // nothing.
            fColorChooser.setColor(fCurrentlyEditingColor = fColorMap.get(fItem));
            fCurrentlyEditingItem = fItem;
            fCurrentlyEditingButton = fButton;
            fColorDialog.setVisible(true);
            // Cleared after the blocking dialog returns, so later chooser events cannot change
            // this item's colour.
            fCurrentlyEditingButton = null;
            fCurrentlyEditingItem = null;
        }
    }

    class ColorChooserListener implements ChangeListener {

        public ColorChooserListener() {
        }
        
        @Override
        public void stateChanged(ChangeEvent e) {
           Color lNewColor = fColorChooser.getColor();

           setEditedColor(lNewColor);
        }
        
    }

    /**
     * Each call recolours the swatch, stores the colour, repaints the view and saves the map, so
     * dragging through the chooser saves many times.
     */
    private void setEditedColor(Color lNewColor) {
        if (fCurrentlyEditingButton != null) {
            fCurrentlyEditingButton.setDisplayColor(lNewColor);
        }
        
        if (fCurrentlyEditingItem != null) {
            fColorMap.put(fCurrentlyEditingItem, lNewColor);

            f2DPanel.repaint();
            
            fColorMap.save();
        }
    }
}

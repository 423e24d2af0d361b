/*
 * Edits a guide-star acquisition scenario field, as an inline table-cell panel or inside a popup
 * dialog. The panel holds four value combos, an override checkbox and a scenario name field.
 * updateUIFromField copies the field's current definition into the widgets, under a flag that
 * stops the widgets' listeners from writing back. A user change goes through updateGSAcqScenario,
 * which builds a new definition (adding a gyro mode taken from the visit or the document), stores
 * it in fNewValue and pushes it; commitValue then records undo and writes it to the field. A
 * "Value" property listener on the field re-runs updateUIFromField, so outside changes reach the
 * widgets.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.hst.apt.model.GSAcqScenarioDefinition;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.table.TinaAccessibleComboBox;
import edu.belsavel.tina.table.TinaEditorWithHook;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class GSAcqScenarioEditor extends TinaEditorWithHook {

    // Model in this editor
    protected GSAcqScenarioField fGSAcqScenario;

    // Components used to display data
    protected JComboBox<String> fNumGSComboBox;
    /**
     * In every combo, index 0 is the "None Selected" placeholder, which stands for an unset value;
     * the valid values follow from index 1.
     */
    protected JComboBox<String> fSAAFreeComboBox;
    protected JComboBox<String> fAllowFGS3ComboBox;
    protected JComboBox<String> fAllowExtendedComboBox;
    protected JCheckBox fOverrideCheckbox;
    protected JTextField fScenarioTextField;
    protected JPanel fPanel;

    /**
     * True selects dialog mode in getTableCellEditorComponent; false embeds the panel directly in
     * the cell.
     */
    protected boolean fPopupEditor;
    /**
     * Set while updateUIFromField changes widgets, so the action events this fires are ignored by
     * updateGSAcqScenario.
     */
    protected boolean fUpdateUIInProgress = false;
    // Value holder for cell contents
    GSAcqScenarioDefinition fNewValue;

    public GSAcqScenarioEditor(GSAcqScenarioField pScenario, boolean pPopupEditor) {

        fGSAcqScenario = pScenario;
        fPopupEditor = pPopupEditor;

        // Set up combo boxes
        fNumGSComboBox = new TinaAccessibleComboBox(new String[]{"None Selected"});
        for (int i = 0; i < GSAcqScenarioField.sValidNumGSValues.length; i++) {
            fNumGSComboBox.addItem(GSAcqScenarioField.sValidNumGSValues[i]);
        }
        fSAAFreeComboBox = new TinaAccessibleComboBox(new String[]{"None Selected"});
        for (int i = 0; i < GSAcqScenarioField.sValidAvoidSAAValues.length; i++) {
            fSAAFreeComboBox.addItem(GSAcqScenarioField.sValidAvoidSAAValues[i]);
        }
        fAllowFGS3ComboBox = new TinaAccessibleComboBox(new String[]{"None Selected"});
        for (int i = 0; i < GSAcqScenarioField.sValidAllowFGS3Values.length; i++) {
            fAllowFGS3ComboBox.addItem(GSAcqScenarioField.sValidAllowFGS3Values[i]);
        }
        fAllowExtendedComboBox = new TinaAccessibleComboBox(new String[]{"None Selected"});
        for (int i = 0; i < GSAcqScenarioField.sValidAllowExtendedValues.length; i++) {
            fAllowExtendedComboBox.addItem(GSAcqScenarioField.sValidAllowExtendedValues[i]);
        }

        // And set up other components
        fOverrideCheckbox = new JCheckBox();
        fOverrideCheckbox.setText(("Override"));

        fScenarioTextField = new JTextField();
        fScenarioTextField.setEnabled(false);

        // Grid of three columns and four rows: name field and override checkbox on the left of the
        // first two rows, then a label and combo pair on each row.
        fPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // First row
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.insets = new Insets(0, 10, 0, 10);
        c.gridx = 0;
        c.gridy = 0;
        fPanel.add(fScenarioTextField, c);
        c.gridx = 1;
        c.gridy = 0;
        fPanel.add(new JLabel("Number of Guide Stars:"), c);
        c.gridx = 2;
        c.gridy = 0;
        fPanel.add(fNumGSComboBox, c);

        // Second row
        c.gridx = 0;
        c.gridy = 1;
        fPanel.add(fOverrideCheckbox, c);
        c.gridx = 1;
        c.gridy = 1;
        fPanel.add(new JLabel("SAA Free Orbits Only:"), c);
        c.gridx = 2;
        c.gridy = 1;
        fPanel.add(fSAAFreeComboBox, c);

        // Third row
        c.gridx = 1;
        c.gridy = 2;
        fPanel.add(new JLabel("FGS3 Allowed:"), c);
        c.gridx = 2;
        c.gridy = 2;
        fPanel.add(fAllowFGS3ComboBox, c);

        // Fourth row
        c.gridx = 1;
        c.gridy = 3;
        fPanel.add(new JLabel("Extended:"), c);
        c.gridx = 2;
        c.gridy = 3;
        fPanel.add(fAllowExtendedComboBox, c);


        fPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // Fills the widgets before any listener is attached, so the first selections cannot
        // trigger an update.
        updateUIFromField();

        // Register listeners for easier updating
        fNumGSComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pActionEvent) {
                updateGSAcqScenario();
            }
        });
        fSAAFreeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pActionEvent) {
                updateGSAcqScenario();
            }
        });
        fAllowFGS3ComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pActionEvent) {
                updateGSAcqScenario();
            }
        });
        fAllowExtendedComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pActionEvent) {
                updateGSAcqScenario();
            }
        });
        fOverrideCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent pEvent) {
                updateGSAcqScenario();
            }
        });

        // Name edits are picked up only when focus leaves the field, not on each keystroke.
        fScenarioTextField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                updateGSAcqScenario();
            }

            @Override
            public void focusGained(FocusEvent e) {

            }
        });


        // We may update our display if the underlying model changes
        fGSAcqScenario.addPropertyChangeListener("Value", new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent pEvent) {
                updateUIFromField();
            }
        });
    }

    // If the scenario is overridden, the combos are reset and disabled and the name becomes editable;
    // otherwise the combos reflect the values of the underlying scenario
    public void updateUIFromField() {
        if (fGSAcqScenario == null) {
            return;
        }
        // Selecting items below fires the combo listeners; this flag turns those callbacks into
        // no-ops until the end of the method.
        fUpdateUIInProgress = true;

        // A null definition throws here, before any widget is touched.
        Preconditions.checkNotNull(fGSAcqScenario.getValue());

        GSAcqScenarioDefinition gsDef = fGSAcqScenario.getValue();
        if (gsDef.isOverride()) {
            // In override mode the combos are reset to the placeholder and locked, and only the
            // name is editable.
            disableComboBox(fNumGSComboBox);
            disableComboBox(fSAAFreeComboBox);
            disableComboBox(fAllowFGS3ComboBox);
            disableComboBox(fAllowExtendedComboBox);
            fOverrideCheckbox.setSelected(true);
            fScenarioTextField.setEnabled(true);
        } else {

            fNumGSComboBox.setEnabled(true);
            fSAAFreeComboBox.setEnabled(true);
            fAllowFGS3ComboBox.setEnabled(true);
            fAllowExtendedComboBox.setEnabled(true);

            // A null value maps to the placeholder. A value missing from the list leaves the old
            // selection, because a non-editable JComboBox ignores setSelectedItem for unknown
            // items.
            if (gsDef.getNumGS() == null) {
                fNumGSComboBox.setSelectedIndex(0);
            } else {
                fNumGSComboBox.setSelectedItem(gsDef.getNumGS());
            }
            if (gsDef.getAvoidSAA() == null) {
                fSAAFreeComboBox.setSelectedIndex(0);
            } else {
                fSAAFreeComboBox.setSelectedItem(gsDef.getAvoidSAA());
            }
            if (gsDef.getAllowFGS3() == null) {
                fAllowFGS3ComboBox.setSelectedIndex(0);
            } else {
                fAllowFGS3ComboBox.setSelectedItem(gsDef.getAllowFGS3());
            }
            if (gsDef.getAllowExtended() == null) {
                fAllowExtendedComboBox.setSelectedIndex(0);
            } else {
                fAllowExtendedComboBox.setSelectedItem(gsDef.getAllowExtended());
            }
            fOverrideCheckbox.setSelected(false);
            fScenarioTextField.setEnabled(false);
        }
        // The name is shown in both modes, so the text always matches the definition.
        fScenarioTextField.setText(gsDef.getName());
        fUpdateUIInProgress = false;
    }

    @Override
    public boolean stopCellEditing() {
        boolean edits_stopped = super.stopCellEditing();
        return edits_stopped;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable pTable, final Object pValue, final boolean pIsSelected, final int pRow, final int pColumn) {
        // Inline mode returns the shared panel as the editor.
        if (!fPopupEditor) {
            return fPanel;
        }

        // show the popup later on the event thread so that getTableCellEditorComponent
        // can finish up and return.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TinaOptionPane.showMessageDialog(pTable, fPanel, "GS Acq Scenario Config", -1);
                stopCellEditing();
            }
        });

        // this is the value we initially want to show, while the popup is up
        return new JLabel(fGSAcqScenario.toString());
    }

    @Override
    public void update() {
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the field object itself, not the staged fNewValue; the new definition reaches
        // the field through commitValue.
        return fGSAcqScenario;
    }

    protected void updateGSAcqScenario() {

        // Changes made by updateUIFromField must not become new values, or loading a scenario
        // would push an edit.
        if (fUpdateUIInProgress) {
            return;
        }


        // Get the individual set of data from the combo boxes
        String newNumGS = (String) fNumGSComboBox.getSelectedItem();
        String newAvoidSAA = (String) fSAAFreeComboBox.getSelectedItem();
        String newAllowFGS3 = (String) fAllowFGS3ComboBox.getSelectedItem();
        String newAllowExtended = (String) fAllowExtendedComboBox.getSelectedItem();

        // get gyro mode from the visit when the exposure has a parent
        String gyroModeToSave = null;

        // A gyro mode can only be found when the field has exposure requirements with a parent;
        // without one, gyroModeToSave stays null.
        boolean exp_ok = fGSAcqScenario.getExposureRequirements() != null && fGSAcqScenario.getExposureRequirements().getParent() != null;
        if (exp_ok) {
            gyroModeToSave = fGSAcqScenario.getExposureRequirements().getParent().getVisit().getGyroMode();
        }
        if (gyroModeToSave == null) {
            // no gyro mode on the visit, get the default doc based gyro mode
            HstProposalSpecification doc = exp_ok ? (HstProposalSpecification) fGSAcqScenario.getExposureRequirements().getParent().getTinaDocument() : null;
            if (doc != null) {
                gyroModeToSave = doc.getGyroModeOperationalDefault();
            }
        }

        // build the value only, field value remains the same
        fNewValue = new GSAcqScenarioDefinition(fScenarioTextField.getText(), gyroModeToSave, newNumGS, newAvoidSAA, newAllowFGS3, newAllowExtended, fOverrideCheckbox.isSelected());
        pushValue();
    }


    protected void disableComboBox(JComboBox pComboBox) {
        // Resets to the placeholder before disabling; the resulting action event is ignored when
        // this runs inside updateUIFromField.
        pComboBox.setSelectedIndex(0);
        pComboBox.setEnabled(false);
    }

    @Override
    public boolean shouldGrowToFill() {
        return false;
    }

    @Override
    protected void commitValue() {
        // The undo entry is recorded before setValue, while getValue still returns the old
        // definition; reversing the order would record the new value as both old and new.
        registerUndo(fGSAcqScenario, fGSAcqScenario.getValue(), fNewValue, getToolName());
        fGSAcqScenario.setValue(fNewValue);

        // After a commit the text field shows the value's name.
        fScenarioTextField.setText(fGSAcqScenario.getValue().getName());
    }

}

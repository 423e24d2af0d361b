/*
 * Edits a guide-star acquisition scenario field through three combo boxes, an override checkbox
 * and a name text field, shown either inline in a table cell or in a pop-up dialog. Changes flow
 * from the controls into a new GSAcqScenarioDefinition set on the field. A "Value" listener on the
 * field pushes every change back into the controls through updateUIFromField. The
 * fUpdateUIInProgress flag breaks that loop: while the controls are being refreshed, their action
 * events are ignored. With override on, the combos are reset and disabled and the typed name
 * becomes the scenario; otherwise the combos drive it.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.GSAcqScenarioDefinition;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class GSAcqScenarioEditor extends AbstractCellEditor implements TinaTableCellEditor {

    protected GSAcqScenarioField fGSAcqScenario;
    protected JComboBox fNumGSComboBox;
    protected JComboBox fSAAFreeComboBox;
    protected JComboBox fAllowFGS3ComboBox;
    protected JCheckBox fOverrideCheckbox;
    protected JTextField fScenarioTextField;
    protected JPanel fPanel;
    protected boolean fPopupEditor;

    /**
     * Set true only for the span of updateUIFromField; while it is true, updateGSAcqScenario
     * returns at once.
     */
    protected boolean fUpdateUIInProgress = false;

    public GSAcqScenarioEditor(GSAcqScenarioField aGSAcqScenario, boolean aPopupEditor) {

        fGSAcqScenario = aGSAcqScenario;
        fPopupEditor = aPopupEditor;

        // Create UI
        fNumGSComboBox = new JComboBox(new String[] {"None Selected"});
        // Each combo starts with a "None Selected" item at index 0, followed by the valid values;
        // disableComboBox relies on that index.
        for(int i = 0; i < GSAcqScenarioField.sValidNumGSValues.length; i++) {
            fNumGSComboBox.addItem(GSAcqScenarioField.sValidNumGSValues[i]);
        }

        fSAAFreeComboBox = new JComboBox(new String[] {"None Selected"});
        for(int i = 0; i < GSAcqScenarioField.sValidAvoidSAAValues.length; i++) {
            fSAAFreeComboBox.addItem(GSAcqScenarioField.sValidAvoidSAAValues[i]);
        }

        fAllowFGS3ComboBox = new JComboBox(new String[] {"None Selected"});
        for(int i = 0; i < GSAcqScenarioField.sValidAllowFGS3Values.length; i++) {
            fAllowFGS3ComboBox.addItem(GSAcqScenarioField.sValidAllowFGS3Values[i]);
        }

        fOverrideCheckbox = new JCheckBox();
        fOverrideCheckbox.setText("Override");

        fScenarioTextField = new JTextField();
        // The name field starts disabled and is enabled only when the stored definition is in
        // override mode.
        fScenarioTextField.setEnabled(false);

        // Three grid rows: the name field and override checkbox sit in column 0 of the first two
        // rows, with labels in column 1 and combos in column 2.
        fPanel = new JPanel(new GridBagLayout());
        GridBagConstraints lGBC = new GridBagConstraints();
        lGBC.fill = GridBagConstraints.HORIZONTAL;
        lGBC.weightx = .5;
        lGBC.insets = new Insets(0,10,0,10);

        lGBC.gridx = 0;
        lGBC.gridy = 0;
        fPanel.add(fScenarioTextField, lGBC);
        lGBC.gridx = 1;
        lGBC.gridy = 0;
        fPanel.add(new JLabel("Number of Guide Stars:"), lGBC);
        lGBC.gridx = 2;
        lGBC.gridy = 0;
        fPanel.add(fNumGSComboBox, lGBC);

        lGBC.gridx = 0;
        lGBC.gridy = 1;
        fPanel.add(fOverrideCheckbox,lGBC);
        lGBC.gridx = 1;
        lGBC.gridy = 1;
        fPanel.add(new JLabel("SAA Free Orbits Only:"), lGBC);
        lGBC.gridx = 2;
        lGBC.gridy = 1;
        fPanel.add(fSAAFreeComboBox, lGBC);

        lGBC.gridx = 1;
        lGBC.gridy = 2;
        fPanel.add(new JLabel("FGS3 Allowed:"), lGBC);
        lGBC.gridx = 2;
        lGBC.gridy = 2;
        fPanel.add(fAllowFGS3ComboBox, lGBC);

        fPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // Set UI contents to reflect field contents
        updateUIFromField();

        // Listeners
        // Comboboxes
        fNumGSComboBox.addActionListener(new ActionListener() {

            // JComboBox also fires action events when its selection is changed in code, as
            // updateUIFromField does; the flag checked in updateGSAcqScenario filters those out.
            @Override
            public void actionPerformed(ActionEvent aE) {
                updateGSAcqScenario();
            }

        });

        fSAAFreeComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aE) {
                updateGSAcqScenario();
            }

        });

        fAllowFGS3ComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent aE) {
                updateGSAcqScenario();
            }

        });

        // Override checkbox
        fOverrideCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent aE) {
                updateGSAcqScenario();
            }
        });


        // User created scenario
        fScenarioTextField.addKeyListener(new KeyAdapter() {

            // While the field is enabled (override mode), each released key stores the typed text
            // as the scenario name, with a null gyro mode and null combo values.
            @Override
            public void keyReleased(KeyEvent aE) {
                if (fScenarioTextField.isEnabled()) {
                    fGSAcqScenario.setValue(new GSAcqScenarioDefinition(fScenarioTextField.getText(),
                            null,
                            null,
                            null,
                            null,
                            fOverrideCheckbox.isSelected()));
                }
            }
        });


        // Listen to object for changes
        fGSAcqScenario.addPropertyChangeListener("Value", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent aEvent) {
                // This also fires after this editor's own setValue calls, so the controls are
                // refreshed from what the field actually stored.
                updateUIFromField();
            }
        });
    }

    public void updateUIFromField() {
        if (fGSAcqScenario != null) {

            // With no stored definition, the controls keep whatever they last showed.
            if (fGSAcqScenario.getValueObject() == null) {
                return;
            }

            // Example: setSelectedItem below fires a combo action event, which would call
            // updateGSAcqScenario and set a new value mid-refresh; with the flag set, that call
            // returns immediately.
            fUpdateUIInProgress = true;
            GSAcqScenarioDefinition lTemp = ((GSAcqScenarioDefinition)fGSAcqScenario.getValueObject());

            // Override mode: the combos are reset to "None Selected" and locked, and the name
            // field becomes editable.
            if (lTemp.isOverride()){
                disableComboBox(fNumGSComboBox);
                disableComboBox(fSAAFreeComboBox);
                disableComboBox(fAllowFGS3ComboBox);

                fOverrideCheckbox.setSelected(true);
                fScenarioTextField.setEnabled(true);
            } else {
                fNumGSComboBox.setEnabled(true);
                fSAAFreeComboBox.setEnabled(true);
                fAllowFGS3ComboBox.setEnabled(true);

                fNumGSComboBox.setSelectedItem(lTemp.getNumGS());
                fSAAFreeComboBox.setSelectedItem(lTemp.getAvoidSAA());
                fAllowFGS3ComboBox.setSelectedItem(lTemp.getAllowFGS3());

                fOverrideCheckbox.setSelected(false);
                fScenarioTextField.setEnabled(false);
            }

            // The name is shown in both modes; in override mode it is the text the user typed.
            fScenarioTextField.setText(lTemp.getName());

            fUpdateUIInProgress = false;
        }
    }


    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }


    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {

        // Inline mode returns the panel itself as the cell editor.
        if (!fPopupEditor) {
            return fPanel;
        } else {
            // Editable cell displayed in table, dialog pops up
            SwingUtilities.invokeLater(new Runnable() {
                // Runs after this method returns, so the table first installs the returned label;
                // editing stops as soon as showMessageDialog returns.
                public void run() {
                    TinaOptionPane.showMessageDialog(table, fPanel, "GS Acq Scenario Config", -1);
                    GSAcqScenarioEditor.this.stopCellEditing();
                }
            });

            // A placeholder showing the current value while the dialog is open; the cast assumes
            // getValue returns a String.
            return new JLabel((String)fGSAcqScenario.getValue());
        }
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    @Override
    public void update() {
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the field object rather than a string; the edits have already been stored in it
        // through setValue.
        return fGSAcqScenario;
    }

    protected void updateGSAcqScenario() {

        // Ignore events that occur when the combo boxes are "updated" when the UI is refreshed from the model
        if (fUpdateUIInProgress) {
            return;
        }

        // Get UI contents
        String aNumGS = (String)fNumGSComboBox.getSelectedItem();
        String aAvoidSAA = (String)fSAAFreeComboBox.getSelectedItem();
        String aAllowFGS3 = (String)fAllowFGS3ComboBox.getSelectedItem();
        // The gyro mode has no control on the panel; it is read from the visit of the exposure
        // that is parent of this field's exposure requirements.
        ExposureSpecification lTempExp = (ExposureSpecification)(fGSAcqScenario.getExposureRequirements()).getParent();
        String aGyroMode = lTempExp.getVisit().getGyroMode();

        fGSAcqScenario.setValue(new GSAcqScenarioDefinition(fScenarioTextField.getText(),
                aGyroMode,
                aNumGS,
                aAvoidSAA,
                aAllowFGS3,
                fOverrideCheckbox.isSelected()));

        // Shows the name the stored definition reports, instead of keeping whatever text the field
        // held before.
        fScenarioTextField.setText(((GSAcqScenarioDefinition)(fGSAcqScenario.getValueObject())).getName());
    }

    protected void disableComboBox(JComboBox aComboBox) {
        // Index 0 is the "None Selected" item, so a disabled combo never shows a stale choice.
        aComboBox.setSelectedIndex(0);
        aComboBox.setEnabled(false);
    }
}

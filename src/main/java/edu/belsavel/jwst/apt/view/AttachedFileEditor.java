package edu.belsavel.jwst.apt.view;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;

public class AttachedFileEditor extends TinaFieldEditor {
    /**
     * Holder for the field being edited; it is null when the cell value passed in is not a
     * TinaCosiStringField, and every button and constraint checks it before use.
     */
    protected final CosiObject<TinaCosiStringField> fField = new CosiObject<TinaCosiStringField>();
    /**
     * One filter per extension given to the constructor, shared by the open dialog in
     * associateFile and the save dialog of Copy to Disk.
     */
    private final FileExtensionFilter[] fFileExtensionFilters;
    /**
     * Select and Replace both run associateFile; update shows Select only when nothing is attached
     * and the field is editable, and shows Replace only when something is attached.
     */
    private final JButton fSetAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Select") {
        @Override
        public void actionPerformed(ActionEvent e) {
            associateFile();
        }
    }), AnalyticsTracker.Category.FE);
    private final JButton fRemoveAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Remove from Proposal") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // An empty value is what update treats as no attachment, so committing it detaches the
            // file.
            fFieldValue = "";
            stopCellEditing();
        }
    }), AnalyticsTracker.Category.FE);
    private final JButton fReplaceAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Replace") {
        @Override
        public void actionPerformed(ActionEvent e) {
            associateFile();
        }
    }), AnalyticsTracker.Category.FE);
    private final JButton fSaveAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Copy to Disk") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Without a bound field and its container there is no document whose file holds the
            // entry.
            if (fField.get() == null || fField.get().getContainer() == null) {
                return;
            }
            TinaDocument doc = fField.get().getContainer().getTinaDocument();
            if (doc == null) {
                return;
            }
            // Cancelling the save dialog leaves everything unchanged.
            if (TinaFileChooser.showSaveDialog(fFileExtensionFilters) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File selectedFile = TinaFileChooser.getSelectedFile();
            saveGivenFullInternalName(fField.get().getContainer().getTinaDocument().getFile(), selectedFile, fField.get().get());
        }
    }), AnalyticsTracker.Category.FE);

    private final JButton fSendAssociatedImageToAladin = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send to Aladin") {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (fField.get() == null || fField.get().getContainer() == null) {
                return;
            }
            TinaDocument doc = fField.get().getContainer().getTinaDocument();
            if (doc == null) {
                return;
            }
            if (fField.get().get().startsWith("internal://")) {
            }
        }

    }), AnalyticsTracker.Category.FE);
    private final JButton fDownloadAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Download") {
        public void actionPerformed(ActionEvent e) {
            if (fFieldValue == null) {
                return;
            }
            assert (fFieldValue.startsWith("http://"));
            // In batch mode no browser is opened; the URL is printed to standard output instead.
            if (TinaOptionPane.sIsBatch) {
                System.out.println(fFieldValue);
            } else {
                BrowserLauncher.openURL(fFieldValue, true);
            }
        }
    }), AnalyticsTracker.Category.FE);
    /**
     * Working value changed by the buttons, reset from the field by updateInternalValue and
     * returned by getCellEditorValue.
     */
    protected String fFieldValue;
    protected final JLabel fAttachedFileLabel = new JLabel();
    /**
     * One panel is reused for every cell; update shows or hides its buttons instead of rebuilding
     * them.
     */
    protected final Box fPanel = Box.createHorizontalBox();

    public AttachedFileEditor(Collection<String> fileExtensions) {
        super();
        fPanel.add(fAttachedFileLabel);
        fPanel.add(fSetAssociatedImage);
        fPanel.add(fSaveAssociatedImage);
        fPanel.add(fDownloadAssociatedImage);
        fPanel.add(fReplaceAssociatedImage);
        fPanel.add(fRemoveAssociatedImage);
        // Each extension becomes its own filter, so ["apt", "xml"] gives two; transform returns a
        // lazy view, and toArray builds it once here.
        fFileExtensionFilters = Collections2.transform(fileExtensions, new Function<String, FileExtensionFilter>() {
            @Override
            public FileExtensionFilter apply(String extension) {
                return new FileExtensionFilter(false, true).addExtension(extension);
                
            }
        }).toArray(new FileExtensionFilter[0]);

        // Placed last so Cosi initialization runs after every field and the panel have been set
        // up.
        Cosi.completeInitialization(this, AttachedFileEditor.class);
    }


    /**
     * Returns the component to be used in the cell, which is always the same: the fPanel object as set up above.
     *
     * @see Component
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Any other value, including null, unbinds the field, so update falls back to the
        // not-present state and the save button does nothing.
        if (value instanceof TinaCosiStringField) {
            fField.set((TinaCosiStringField) value);
        } else {
            fField.set(null);
        }
        return fPanel;
    }

    /**
     * Commits the value when the user is finished editing.
     */
    @Override
    public void stopFieldEditing() {
        // Commits the working value before the base class ends field editing.
        stopCellEditing();
        super.stopFieldEditing();
    }

    /**
     * Stops the editing of the cell.
     */
    @Override
    public boolean stopCellEditing() {
        // Always reports success, since no check here can reject the value.
        pushValue();
        return true;
    }

    /**
     * Returns the value in the field editor.
     */
    @Override
    public String getCellEditorValue() {
        return fFieldValue;
    }

    public static void saveGivenFullInternalName(File jarFile, File destination, String fullName) {
        String name = fullName.substring("internal://".length());
        saveFile(jarFile, destination, name);
    }

    private static void saveFile(File jarFile, File destination, String name) {
        try {
            JarFile jar = new JarFile(jarFile);

            // Scans the entries for an exact name match and copies only the first; if none
            // matches, no destination file is written.
            Enumeration enumEntries = jar.entries();
            while (enumEntries.hasMoreElements()) {
                JarEntry entry = (JarEntry) enumEntries.nextElement();
                if (!entry.getName().equals(name)) {
                    continue;
                }
                InputStream is = jar.getInputStream(entry);

                FileOutputStream fos = new FileOutputStream(destination);

                // Streams the entry's bytes into the destination file.
                JwstProposalFile.saveFile(fos, is);
                fos.close();
                is.close();
                break;
            }
            jar.close();
        } catch (IOException e) {
            // An I/O failure is printed and shown to the user in a dialog, not rethrown.
            e.printStackTrace();
            TinaOptionPane.showInputDialog(null, "Failed to save file: " + e);
        }

    }

    /**
     * Pops up the file chooser, and lets the user select the file to associate with this proposal. Then updates the field with the name of
     * the file.
     */
    private void associateFile() {
        if (TinaFileChooser.showOpenDialog(fFileExtensionFilters) == JFileChooser.APPROVE_OPTION) {
            File file = TinaFileChooser.getSelectedFile();
            fFieldValue = "file://" + file.getAbsolutePath();
            // Commits at once, so picking a file updates the field without more input.
            stopCellEditing();
        }
    }

    /**
     * Updates the buttons on the panel to indicate that the attachment is not present.
     */
    private void attachmentNotPresent() {
        fAttachedFileLabel.setText("Not present.");
        fSaveAssociatedImage.setToolTipText("");
        // Select is offered only for a bound, editable field.
        boolean setVisible = fField.get() == null ? false : fField.get().isEditable();
        fSetAssociatedImage.setVisible(setVisible);
        fSaveAssociatedImage.setVisible(false);
        fDownloadAssociatedImage.setVisible(false);
        fReplaceAssociatedImage.setVisible(false);
        fSendAssociatedImageToAladin.setVisible(false);
        fRemoveAssociatedImage.setVisible(false);
    }

    @CosiConstraint(priority = 40)
    public void update() {
        String fieldValue = fField.get() == null ? null : fField.get().get();
        fAttachedFileLabel.setVisible(false);
        if (fieldValue == null || fieldValue.isEmpty()) {
            attachmentNotPresent();
            return;
        }
        if (fieldValue.startsWith("http://")) {
            fAttachedFileLabel.setText("Online.");
            fSaveAssociatedImage.setToolTipText("");
            fSetAssociatedImage.setVisible(false);
            fSaveAssociatedImage.setVisible(false);
            fDownloadAssociatedImage.setVisible(true);
            // An online attachment can be replaced but not removed from here.
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(false);
            return;
        }
        if (fieldValue.startsWith("internal://")) {
            fAttachedFileLabel.setText("In apt file.");
            fSaveAssociatedImage.setToolTipText("" + fieldValue.substring("internal://".length()));
            fSetAssociatedImage.setVisible(false);
            fSaveAssociatedImage.setVisible(true);
            fDownloadAssociatedImage.setVisible(false);
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(fField.get().isEditable());
            return;
        }
        if (fieldValue.startsWith("file://")) {
            fAttachedFileLabel.setText("File.");
            fSetAssociatedImage.setVisible(false);
            fSaveAssociatedImage.setVisible(false);
            fSaveAssociatedImage.setToolTipText("");
            fDownloadAssociatedImage.setVisible(false);
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(fField.get().isEditable());
            return;
        }
        // Any other prefix is treated the same as having no attachment.
        attachmentNotPresent();
    }

    @CosiConstraint(priority = 40)
    public void updateInternalValue() {
        if (fField.get() == null) {
            fFieldValue = "";
        } else {
            fFieldValue = fField.get().get();
        }
    }

    protected void commitValue() {
        // fFieldValue gets set as the user edits,
        // so write it to the field and record
        // an undo for the change.
        TinaCosiStringField field = fField.get();
        // Read before the write so the undo entry holds the value to restore; newValue and
        // getCellEditorValue() both return fFieldValue.
        String oldValue = field.getValueAsString();
        String newValue = fFieldValue;
        field.setValueFromString(getCellEditorValue());
        createThroughStringUndo((TinaField) field, oldValue, newValue, getToolName());
    }

}

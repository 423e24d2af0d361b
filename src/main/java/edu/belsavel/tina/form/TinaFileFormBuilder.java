/*
 * Builds the form section for a TinaFile model: a labelled editor row with Add, Replace and Remove
 * buttons, a line showing the original path, and a clickable link that opens the file content in a
 * separate read-only dialog. appendEditors lays out these rows, while configureButtons shows or
 * hides the widgets depending on whether the model currently holds a file. Add and Replace both
 * run the same chooser-and-load action, and Remove clears the model's file. The content link
 * carries a mouse listener that keeps at most one content dialog open and forgets it once that
 * dialog is closed.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.tina.model.fields.TinaFile.UserFile;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;

public class TinaFileFormBuilder extends TinaFormBuilder<TinaFile> {

    /**
     * Add and Replace run the same action; configureButtons makes exactly one of them visible
     * whenever a model is set, so the user sees only one of the two.
     */
    private final JButton fReplaceFileButton = new JButton("Replace File");
    private final JButton fRemoveFileButton;
    private final JButton fAddFileButton;
    private final Box fButtonBox;
    private final JLabel fFileNameLabel;

    public TinaFileFormBuilder() {
        fReplaceFileButton.addActionListener((ActionEvent e) -> loadNewFileAction());

        fRemoveFileButton = new JButton("Remove File");
        fRemoveFileButton.addActionListener((ActionEvent e) -> getFormModel().clearFile());

        fAddFileButton = new JButton("Add File");
        fAddFileButton.addActionListener((ActionEvent e) -> loadNewFileAction());

        fButtonBox = Box.createHorizontalBox();
        fButtonBox.add(fAddFileButton);
        fButtonBox.add(fReplaceFileButton);
        fButtonBox.add(fRemoveFileButton);

        fFileNameLabel = new JLabel();

        // Each nested subclass constructor repeats this call with its own class after this
        // constructor has returned.
        Cosi.completeInitialization(this, TinaFileFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven columns: a right-aligned label column at least 85dlu wide, a 5dlu gap, then three
        // left-aligned columns split by 3dlu gaps, the last of which takes any extra width.
        return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        TinaFile formModel = getFormModel();
        // Without a model nothing is appended, so the section stays empty.
        if (formModel == null) {
            return;
        }

        appendFieldLabel(formModel.getFileLabel());
        appendFieldEditor(formModel.getFileLabel(), 1);
        append(fButtonBox);
        nextLine();

        // The second row holds the original-path label, and the content link after it is indented
        // by two columns.
        appendComponentAsRow(fFileNameLabel, -1000);
        setLeadingColumnOffset(2);
        append(convertJComponentToHtmlLink(fDisplayContentLabel), -1000);
        nextLine();

        fDisplayContentLabel.setBorder(BorderFactory.createSoftBevelBorder(SoftBevelBorder.RAISED));
        fDisplayContentLabel.setForeground(Color.black);
        // Resetting the offset keeps the indent from carrying into rows appended after this
        // section.
        setLeadingColumnOffset(0);
        nextLine();
    }

    private void loadNewFileAction() {
        // The chooser has no parent window, and its title is built from the model's label, so a
        // label of "Spectrum" gives "Select Spectrum"; cancelling leaves the model untouched.
        if (TinaFileChooser.showOpenDialog(null, String.format("Select %s", getFormModel().getFileLabel())) == JFileChooser.APPROVE_OPTION) {
            try {
                getFormModel().loadFile(TinaFileChooser.getSelectedFile());
            } catch (IOException e) {
                // A load failure is shown to the user in a message dialog instead of escaping into
                // the Swing event handler.
                TinaOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }

    private final String RIGHT_TRIANGLE = "\u25B6";
    /**
     * Package-visible and initialized before the constructor body runs, so the instance
     * initializer further down can attach the content listener to it.
     */
    final JLabel fDisplayContentLabel = new JLabel(" " + RIGHT_TRIANGLE + " View File Content");

    // Select a button type depending on whether or not a file is present.
    @CosiConstraint
    private void configureButtons() {
        TinaFile formModel = getFormModel();

        if (formModel != null) {
            Optional<UserFile> file = formModel.getFile();
            // With no file only Add is visible; with a file, Replace, Remove, the content link and
            // the original-path label are shown instead.
            fAddFileButton.setVisible(file.isEmpty());
            fReplaceFileButton.setVisible(file.isPresent());
            fRemoveFileButton.setVisible(file.isPresent());
            fDisplayContentLabel.setVisible(file.isPresent());
            fFileNameLabel.setVisible(file.isPresent());
            // The HTML prefix renders the path line small and italic; the label text is only
            // updated while a file is present.
            file.ifPresent((UserFile userFile) -> fFileNameLabel.setText(String.format("%s Original file: %s", "<html><small><i>", userFile.originalPath())));

        }
    }

    private final MouseListener fViewContentListener = new MouseAdapter() {

        // If the dialog is visible, this field holds a reference to it. 
        // This is initialized to null, then populated the first time a user clicks on the content-viewing widget. 
        // After this, clicking on the widget is just going to bring the open dialog to the front again.
        // When the user closes the dialog, the WindowListener will reset this back to null. 
        JDialog fDialog = null;

        @Override
        public void mouseClicked(MouseEvent mouse) {
            // If this is null, then this click event comes from a user opening the dialog.

            // Each subsequent click event is a request to bring the open dialog back to the foreground.
            if (fDialog != null) {
                // A second click only raises the existing dialog, so at most one content dialog is
                // open per builder.
                fDialog.toFront();
                return;
            }

            Optional<UserFile> file = getFormModel().getFile();
            // With no file, the dialog still opens and shows a placeholder message instead of
            // content.
            String content = file.map(UserFile::content).orElse("No File Selected");

            JDialog newDialog;
            {
                // A typed null owner selects the JDialog(Frame, String) constructor; a bare null
                // would match several overloads.
                Frame noOwner = null;
                newDialog = new JDialog(noOwner, file.map(UserFile::name).orElse("No file selected"));
            }
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setText(content);
            newDialog.add(new JScrollPane(textArea));
            newDialog.setSize(new Dimension(1000, 800));
            newDialog.setLocationRelativeTo(getComponent());
            // Disposing on close is what makes windowClosed fire, which clears fDialog so the next
            // click builds a fresh dialog with the current file.
            newDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            newDialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                    fDialog = null;
                }
            });
            // The dialog is recorded before it is shown, so any later click finds it and raises it
            // instead of opening another.
            fDialog = newDialog;
            newDialog.setVisible(true);
        }
    };

    {
        // Runs after the field initializers above it, so both the label and the listener already
        // exist; moving this block above them would dereference null.
        fDisplayContentLabel.addMouseListener(fViewContentListener);
    }

    /**
     * Adds nothing but a further initialization call bound to this class.
     */
    static public class TinaFileFormBuilder1 extends TinaFileFormBuilder {

        public TinaFileFormBuilder1() {
            Cosi.completeInitialization(this, TinaFileFormBuilder1.class);
        }

    }

    static public class TinaFileFormBuilder2 extends TinaFileFormBuilder {

        public TinaFileFormBuilder2() {
            Cosi.completeInitialization(this, TinaFileFormBuilder2.class);
        }

    }

}

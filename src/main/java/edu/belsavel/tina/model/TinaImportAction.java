package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.util.FileExtensionFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * Base for menu-driven imports: the action prompts for a file with a chooser, while importFile
 * lets callers supply one directly and skip the dialog.
 */
public abstract class TinaImportAction
    extends AbstractAction
    implements TinaImporter
    {

    private TinaController fController;

    public TinaImportAction()
        {
        super();
        }

    public TinaImportAction(String name)
        {
        super(name);
        }

    public TinaImportAction(String name, Icon icon)
        {
        super(name, icon);
        }

    @Override
    public void actionPerformed(ActionEvent event)
        {
        // A menu click has no file or hint, so importFile opens the chooser; the action performer
        // passed in is this action's controller.
        importFile(null, getController(), null);
        }

    public final void setController(TinaController controller)
        {
        fController = controller;
        }

    public TinaController getController()
        {
        return fController;
        }

    public abstract void setExtension(String extension);

    /**
     * Implementation of TinaImporter.getType
     */
    @Override
    public abstract String getType();

    public abstract String getImportDialogTitle();

    public abstract FileExtensionFilter getImportDialogFilter();

    protected abstract void doImport(File file, TinaActionPerformer controller, Object importHint);

    public abstract void importFromText(String string, TinaActionPerformer actionPerformer, Object importHint);

    /**
     * @inheritDoc
     */
    @Override
    public final void importFile(File file, TinaActionPerformer controller, Object importHint)
        {
        // A null file means "ask the user"; a cancelled or rejected dialog leaves file null and
        // nothing is imported.
        if (file == null)
            {
            int dialogResult = TinaFileChooser.showOpenDialog(new FileExtensionFilter[] {getImportDialogFilter()}, getImportDialogTitle());

            if (dialogResult == JFileChooser.APPROVE_OPTION)
                {
                file = TinaFileChooser.getSelectedFile();
                }
            }

        // This is reached with null when the dialog is cancelled, so doImport is only ever called
        // with a non-null file.
        if (file != null)
            {
            doImport(file, controller, importHint);
            }
        }

    /**
     * Whether or not this action should be shown as a menu item in the GUI.
     *
     * Return false to indicate that people should call importFile directly. Use
     * this if the action you're implementing expects to always be passed a File.
     *
     * By default, all TinaImportActions will show up on the menu for manual
     * importing of a file, asking users to choose a file.
     */
    public boolean shouldShowInGuiMenu()
        {
        return true;
        }

    }

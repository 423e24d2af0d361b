package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.form.table.TinaDocumentElementDialogEditor;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Some things can be active with respect to TINA, but we want to launch dialog
 * boxes specifically to change their states.  These widgets need to fire 'future
 * construction' requests in these forms.
 *
 */
public class TinaDocumentElementPopupDialogRequest extends AbstractAction {


    private final TinaDocumentElement fToPopup;
    private final TinaActionPerformer fPerformer;



    public TinaDocumentElementPopupDialogRequest(String iName,
            Icon iIcon,
            String iToolTip,
            TinaDocumentElement iTdeToPopup,
            TinaActionPerformer iPerformer) {
        super(iName, iIcon);
        // Tooltip text is stored under the standard Swing short description key.
        putValue(SHORT_DESCRIPTION, iToolTip);
        fToPopup = iTdeToPopup;
        fPerformer = iPerformer;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // A new dialog editor is made on every invocation; the element and performer are handed to
        // it unchanged.
        TinaDocumentElementDialogEditor dialog = new TinaDocumentElementDialogEditor(fToPopup, fPerformer);
        dialog.setVisible(true);
    }
}

package edu.belsavel.tina.view;

import javax.swing.JDialog;

/**
 * Tina Browser's default JDialog<br>
 * sets appropriate parent for the current browser
 */
public class TinaDialog extends JDialog
{
    /**
     * The owner is whatever browser TinaBrowser.DefaultTinaBrowser holds when the dialog is
     * created.
     */
    public TinaDialog()
    {
        super(TinaBrowser.DefaultTinaBrowser);
    }

    public TinaDialog(String pTitle)
    {
        super(TinaBrowser.DefaultTinaBrowser, pTitle);
    }
}

/*
 * Non-modal, resizable dialog that shows the undo stack as read-only text in a scrolling area.
 * Each setContent call replaces the whole text, and Escape hides the dialog rather than disposing
 * it, so it can be shown again.
 */
package edu.belsavel.tina.undo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;

public class UndoStackView extends JDialog {

    private final JTextArea fStackView;
    private final JScrollPane fScrollPane;
    private ActionListener fClosingActionListener;

    public UndoStackView(JFrame iFrame, boolean iShown) {
        super(iFrame);

        this.fStackView = new JTextArea(30, 20);
        fStackView.setEditable(false);

        final DefaultCaret caret = (DefaultCaret) fStackView.getCaret();
        // With NEVER_UPDATE the caret does not follow document changes, so replacing the text does
        // not scroll the view to the caret.
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

        fScrollPane = new JScrollPane(fStackView);

        fClosingActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };

        final KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Fires while any component in this window has focus.
        this.getRootPane().registerKeyboardAction(fClosingActionListener, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        getContentPane().setLayout(new BorderLayout());
        this.setTitle("Undo stack");
        this.setModal(false);
        this.setResizable(true);
        // Window locations are screen coordinates: the left edge, 500 pixels down.
        this.setLocation(0, 500);
        this.setAlwaysOnTop(false);
        this.setVisible(iShown);
        getContentPane().add(fScrollPane, BorderLayout.CENTER);

        pack();
    }


    public void setContent(final String iContent) {
        fStackView.setText(iContent);
    }

}

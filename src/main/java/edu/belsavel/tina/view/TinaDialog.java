package edu.belsavel.tina.view;

import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

public class TinaDialog extends JDialog {

	/**
	 * Implemented by the model of a dialog's form that must tidy up once the dialog is closed.
	 */
	public interface TinaDialogCloseListener {
		public void afterClose();
	}

	public TinaDialog() {
		// Only this constructor installs the tooltip reset; the other two do not.
		super(TinaBrowser.DefaultTinaBrowser);	
		registerWindowClosingKeysAndUndo();
		closeTooltipOnFocusChange();
	}

	public TinaDialog(String iTitle) {
		// Delegates to the three-argument constructor, so closeTooltipOnFocusChange() is not
		// called.
		this(TinaBrowser.DefaultTinaBrowser, iTitle);
	}
	
	public TinaDialog(Window iContainer, String iTitle) {
		super(iContainer, iTitle);	
        registerWindowClosingKeysAndUndo();
	}

    /**
     * Binds ESCAPE and Cmd-W (Mac) or Ctrl-W to the given action in any window with a root pane,
     * as the dialog does for itself.
     */
    public static void registerWindowClosingKeys(RootPaneContainer iWindow, ActionListener iCloseAction) {
        int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        iWindow.getRootPane().registerKeyboardAction(iCloseAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        iWindow.getRootPane().registerKeyboardAction(iCloseAction, KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // register key bindings to close the window on the ESCAPE key and Cmd-W (on Mac)
    private void registerWindowClosingKeysAndUndo() {
    	
    	// Turn on the default click action on the 'x' in the titlebar
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // register the ESCAPE key to close the window
        KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires whichever child of the dialog has focus.
        getRootPane().registerKeyboardAction(fClosingActionListener, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // register CMD-W (MAC) or CTRL-W (Windows/Linux) to close the window
        int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier);
        getRootPane().registerKeyboardAction(fClosingActionListener, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Captured once, at construction. Undo is allowed only while the index is above it, so
        // undo never goes past the state the dialog opened with. Example: starting at 5 with two
        // edits (index 7), two undos are possible.
        final int lLocalUndoStartingPoint = TinaUndoManager.getInstance().getCurrentUndoIndex();
        //register CMD-Z (MAC) or CTRL-Z (Windows/Linux) for undo
        getRootPane().registerKeyboardAction(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
                if (TinaUndoManager.getInstance().canUndo() && TinaUndoManager.getInstance().getCurrentUndoIndex() > lLocalUndoStartingPoint) {
                    TinaUndoManager.getInstance().undo();
                }
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_Z, lPlatformSpecificModifier), JComponent.WHEN_IN_FOCUSED_WINDOW);
                
        //register CMD-Shift-Z (MAC) or CTRL-Shift-Z (Windows/Linux) for redo
        getRootPane().registerKeyboardAction(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
                // Redo has no such lower bound. It is bound to the menu modifier plus Shift; the
                // mask bits are distinct, so adding them works.
                if (TinaUndoManager.getInstance().canRedo()) {
                    TinaUndoManager.getInstance().redo();
                }
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_Z, lPlatformSpecificModifier+ActionEvent.SHIFT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    protected void closeTooltipOnFocusChange() {
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                // Ends with true, so tooltips are enabled again after focus leaves.
                TinaBrowser.enableTooltips(false);
                TinaBrowser.enableTooltips(true);
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {
                // no-op
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * key bindings register it.
     */
    private ActionListener fClosingActionListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Same effect as the title bar close under DISPOSE_ON_CLOSE.
			dispose();
		}
	};
}

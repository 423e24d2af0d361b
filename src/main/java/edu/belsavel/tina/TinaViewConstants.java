package edu.belsavel.tina;

import java.awt.Toolkit;

/**
 * This class contains useful constants used throughout the view layer
 * of Tina.
 */
public class TinaViewConstants {

    /**
     * Taken once when the class loads, from the platform toolkit, so it matches the menu shortcut
     * key of the running system.
     */
    public static int ACTIONKEYMASK = Toolkit.getDefaultToolkit().
        getMenuShortcutKeyMask();
    
}

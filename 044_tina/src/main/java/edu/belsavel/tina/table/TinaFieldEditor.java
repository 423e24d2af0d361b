package edu.belsavel.tina.table;

import javax.swing.AbstractCellEditor;

public abstract class TinaFieldEditor extends AbstractCellEditor implements TinaTableCellEditor {

	/**
	 * Stop any active editing (as represented by ACTIVE_EDITOR)
	 */
	public static void stopCurrentEditing() {
		// ACTIVE_EDITOR is static, so at most one editor across all tables is active at any time.
		if (ACTIVE_EDITOR != null) {
			ACTIVE_EDITOR.stopFieldEditing();
		}
	}
	
	/**
	 * The Field Editor that is currently editing
	 */
	public static TinaFieldEditor ACTIVE_EDITOR = null;
	
	/**
	 * Called from a subclass when actual editing of this editor (via getting an 
	 * editor component from the table) is starting.
	 */
	public void startFieldEditing() {
		// Starting one editor first stops whichever other editor was active.
		if (ACTIVE_EDITOR != null && ACTIVE_EDITOR != this) {
			ACTIVE_EDITOR.stopFieldEditing();
		}
		ACTIVE_EDITOR = this;
	}
	
    /**
     * Called from a subclass when editing of this editor should be stopped.
     */
    public void stopFieldEditing() {

    	// ACTIVE_EDITOR is cleared before stopCellEditing, so a nested stopFieldEditing call made
    	// by listeners does nothing.
    	if (ACTIVE_EDITOR == this) {
        	ACTIVE_EDITOR = null;
    		stopCellEditing();
    	}

    }

   /**
     *  Fill the editor to it's maximum allowed height. Default is true. Should be
     *  true for multi-line fields probably and false for single line fields.
     * @return true if the editor should fill the allowed height
     */
    public boolean fillEditor() {
    	return true;
    }

}

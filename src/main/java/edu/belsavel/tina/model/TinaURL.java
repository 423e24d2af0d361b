/*
 * A file-valued document field that, on each setValue, refreshes an error diagnostic about whether
 * the file exists on the local file system. Its table editor is created on first request and
 * limited to PDF files.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaURLDialogEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.io.File;

import javax.swing.table.TableCellEditor;

public class TinaURL extends DefaultTinaField {

	public TinaURL(TinaDocumentElement element, String fieldName) {
		this(element, fieldName, null, false);
	}
	
	public TinaURL(TinaDocumentElement element, String fieldName, boolean editable) {
		this(element, fieldName, null, editable);
	}
	
	public TinaURL(TinaDocumentElement element, String fieldName, File value) {
		this(element, fieldName, value, false);
	}
	
	public TinaURL(TinaDocumentElement element, String fieldName, File value, boolean editable) {
		super(element, fieldName, editable);
        fValue = value;
		
	}
	
    public void setValue(File value) {
		super.setValue(value);
		
		// The final argument is true only when a non-null file is given that does not exist on
		// disk; a null value passes false.
		DiagnosticManager.
		    ensureDiagnostic(this, this, this,
		    		         Diagnostic.ERROR,
		    				 "Cannot find file " + value,
		    				 "The given file cannot be found on the local file system",
		    				 (value != null && !value.exists()));
	}
	

    private TableCellEditor fTableEditor = null;

    /**
     * Return the table cell editor.
     */
    public TableCellEditor getTableCellEditor() {
        // Created once and reused, so the PDF filter stays fixed for the life of this field.
        if (fTableEditor == null) {
        	fTableEditor = new TinaURLDialogEditor("pdf", "PDF Files");
        }
        return fTableEditor;
    }
}

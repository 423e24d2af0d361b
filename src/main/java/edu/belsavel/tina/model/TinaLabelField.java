/*
 * Read-only display field that holds label text and an icon fixed at construction; reads report
 * through valueAccessed, and setValue fires a change only when the text differs.
 */
package edu.belsavel.tina.model;

import javax.swing.Icon;

/**
 * Tina field that can display a string as a label in the GUI
 *
 */
public class TinaLabelField
    extends AbstractTinaField<String>
    {
    private String fLabel = null;
    private Icon fIcon = null;

    public TinaLabelField(TinaDocumentElement parent, String name, String label, Icon icon)
        {
        super(parent, name);
        setEditable(false);
        fLabel = label;
        fIcon = icon;
        }

    @Override
    public String getValue()
        {
        valueAccessed();
        return fLabel;
    	}
    
    public Icon getIcon()
    	{
        return fIcon;
    	}

    @Override
    public void setValue(String newLabel)
	    {
	    // Null-safe comparison, so null over null or equal text sends no event to listeners.
	    if ((fLabel == null && newLabel != null) ||
	        (fLabel != null && !fLabel.equals(newLabel)))
		    {
		    String oldLabel = fLabel;
		    fLabel = newLabel;
		    super.setValueAndFirePropertyChange(newLabel, oldLabel);
		    }
	    }
    }

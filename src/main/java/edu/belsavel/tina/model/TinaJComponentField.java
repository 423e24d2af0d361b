/*
 * Holds a Swing component as a field value: reads go through valueAccessed, and setValue fires a
 * property change only when the held component really changes.
 */
package edu.belsavel.tina.model;

import javax.swing.JComponent;

public class TinaJComponentField 
    extends AbstractTinaField<JComponent> 
    {
	private JComponent fComponent = null;
    public TinaJComponentField(TinaDocumentElement parent, String name, JComponent jcomp)
        { 
        super(parent, name);
        fComponent = jcomp;
        }

    @Override
    public JComponent getValue ()
    	{
    	valueAccessed();
    	return fComponent;
    	}
    
    @Override
    public void setValue(JComponent newValue)
	    {
	    // Null-safe comparison, so null over null or an equal component fires nothing.
	    if ((fComponent == null && newValue != null) || (fComponent != null && !fComponent.equals(newValue)))
		    {
		    JComponent oldValue = fComponent;
		    fComponent = newValue;
		    super.setValueAndFirePropertyChange(newValue, oldValue);
		    }
	    }
    }

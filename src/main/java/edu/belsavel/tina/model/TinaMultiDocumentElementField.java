package edu.belsavel.tina.model;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Multi-field that presents its document elements as table rows; subclasses define the columns and
 * per-cell access.
 */
public abstract class TinaMultiDocumentElementField<T extends TinaDocumentElement>
    extends AbstractTinaMultiField<T>
    {
    /**
     * Constructor
     * @param parent
     * @param name
     */
    public TinaMultiDocumentElementField(TinaDocumentElement parent, String name)
        {
		super(parent, name);
    	}

    /**
     * Returns the number of columns in the table
     *
     * @return the number of columns in the table
     */
    abstract public int getColumnCount();

    /**
	 * Returns the class for the specified column
	 * @param columnIndex the column index
	 * @return the class for the specified column
	 */
    abstract public Class<?> getColumnClass(int columnIndex);

    /**
	 * Sets the value of a field
	 * @param aValue The new value
	 * @param rowIndex the field to modify
	 * @param columnIndex the fields property to modify
	 */
    abstract public void setValueAt(Object aValue, int rowIndex, int columnIndex);

    /**
     * Returns the name of a column.
     *
     * @param column the column index
     * @return the name of the specified column
     */
    abstract public String getColumnName(int column);

    /**
     * Returns the value of a field
     * @param rowIndex the row, i.e. field index
     * @param columnIndex the column - the field property to extract
     * @return the value of the property
     */
    abstract public Object getValueAt(int rowIndex, int columnIndex);
    
    /**
     * Add an element to the collection. Place it correctly in the doc element hierarchy, and set it up to listen to required events
     */
    @Override
    public int addField(T newField)
        {
        // Add property change listener to each field, to listen for changes in field validity.
        TinaField[] newFieldProperties = newField.getProperties();
        // Listening for IsValid on every property lets this field recheck completeness when any
        // row's validity changes.
        for (TinaField eachField : newFieldProperties)
	        {
	        eachField.addPropertyChangeListener("IsValid", this);
	        }

        // The element must be in fFields before the change fires and before indexOf, or the
        // reported row index would be wrong.
        fFields.add(newField);
        super.setValueAndFirePropertyChange(fFields, null);
        // The parent is set to the container before it is added to it, so the element sits under
        // that container in the hierarchy.
        newField.setParent(getContainer());
        getContainer().add(newField, false);
        newField.addPropertyChangeListener(this);

        int index = fFields.indexOf(newField);
        // The insert event is for a single row at the new element's index, so table views add
        // exactly that row.
        fireTableModelEvent(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        checkForIncompleteFields();
        
        return index;
        }

    /**
     * Configure the editors for this field. This is a convenience
     * method that prevents editors from having a lot of default
     * configuration in the form field class. Each configure could call
     * out to a set of static methods that put a set of required
     * default values into the passed table.
     * 
     *  @param table the table to be configured
     */
    abstract public void configureDefaultEditors(JTable table);
    
    @Deprecated
    @Override
    protected void removeField(T tinaDocumentElement)
        {
        // These listeners mirror the ones added in addField and are removed before the element
        // leaves the container.
        TinaField[] removedFieldProperties = tinaDocumentElement.getProperties();
        for (TinaField eachField : removedFieldProperties)
	        {
            eachField.removePropertyChangeListener("IsValid", this);
            }

       getContainer().remove(tinaDocumentElement);

       super.removeField(tinaDocumentElement);
       }
    }

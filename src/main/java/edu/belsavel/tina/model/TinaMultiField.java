package edu.belsavel.tina.model;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The value is the whole row list, and the same object also serves as the TableModel for those
 * rows.
 */
public interface TinaMultiField<T> extends TinaField<List<T>>, TableModel {

	/**
	 * Service methods which must be provided. newField gives a new, unattached entry, to be
	 * added with addField or insertField.
	 */
	public T newField();

	/**
	 * Appends the entry and returns its row.
	 */
	public int addField(T inputField);

	public void insertField(int rowIndex, T inputField);

	public T getField(int rowIndex);

	public Object getFieldValue(T inputField);

	public void setFieldValue(T inputField, Object inputValue);

	/**
	 * Services provided to TableModel clients
	 */
	public void removeField(int rowIndex);

	/**
	 * Define the editors that this table will use if asked for a default table cell editor or renderer.
	 */
	public void configureDefaultEditors(JTable inputTable);

	/**
	 * Needed to restore PropertyChangeListener Interface
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Use this to remove listeners that were added with the one-argument
	 * addPropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

}

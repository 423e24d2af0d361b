package edu.belsavel.tina.table;

import javax.swing.table.TableModel;

/**
 * Table model whose rows are TableRows of Tina fields.
 */
public interface TinaTableModel extends TableModel {
}

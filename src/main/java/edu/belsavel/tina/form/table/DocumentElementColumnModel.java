package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * This column model holds only DocumentElementColumns and keeps the model
 * index of each column equal to its position.
 *
 */
public class DocumentElementColumnModel<T> extends DefaultTableColumnModel {

    public enum SpecialColumn {
        DIAGNOSTICS {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new DiagnosticColumn();
            }
        },
        ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new RowNumberColumn();
            }
        },
        /** The row number column of tables whose elements may take several rows; each row is numbered. */
        MULTI_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new RowNumberColumn();
            }
        },
        SHADOW_TABLE_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new ShadowTableRowNumberColumn();
            }
        },
        /** The row number column of shadow tables whose elements may take several rows. */
        MULTI_SHADOW_ROW_NUMBER {
            @Override
            DocumentElementColumn<TinaDocumentElement> makeColumn() {
                return new ShadowTableRowNumberColumn();
            }
        },;

        abstract DocumentElementColumn<TinaDocumentElement> makeColumn();
    }

    public static DocumentElementColumnModel makeDocumentElementColumnModel(SpecialColumn[] iSpecialCols, String... iPropertiesToRender) {
        DocumentElementColumnModel lModel = new DocumentElementColumnModel();

        // Special columns are added before property columns, so they come first; each enum
        // constant makes a fresh column.
        for (SpecialColumn lCol : iSpecialCols) {
            lModel.addColumn(lCol.makeColumn());
        }

        for (String lProp : iPropertiesToRender) {
            lModel.addColumn(new FieldColumn(lProp));
        }

        return lModel;
    }

    /** Special columns first, then the given column, then one column per property. */
    public static DocumentElementColumnModel makeDocumentElementColumnModel(SpecialColumn[] iSpecialCols, DocumentElementColumn iColumn, String... iPropertiesToRender) {
        return makeDocumentElementColumnModel(iSpecialCols, new DocumentElementColumn[] {iColumn}, iPropertiesToRender);
    }

    /** Special columns first, then the given columns, then one column per property. */
    public static DocumentElementColumnModel makeDocumentElementColumnModel(SpecialColumn[] iSpecialCols, DocumentElementColumn[] iColumns, String... iPropertiesToRender) {
        DocumentElementColumnModel lModel = makeDocumentElementColumnModel(iSpecialCols);
        for (DocumentElementColumn lCol : iColumns) {
            lModel.addColumn(lCol);
        }
        for (String lProp : iPropertiesToRender) {
            lModel.addColumn(new FieldColumn(lProp));
        }
        return lModel;
    }

    public static DocumentElementColumnModel makeDefaultDocumentElementColumnModel(String...iPropertiesToRender) {
        // The default layout puts the diagnostics column first.
        return makeDocumentElementColumnModel(new SpecialColumn[] {SpecialColumn.DIAGNOSTICS}, iPropertiesToRender);
    }



    @Override
    public DocumentElementColumn getColumn(int columnIndex) {
        return (DocumentElementColumn)super.getColumn(columnIndex);
    }

    public List<DocumentElementColumn> getColumnList() {
        // Capacity is only a size hint; the list holds exactly the current columns.
        List<DocumentElementColumn> lColumns = new ArrayList<>(tableColumns.capacity());

        for (TableColumn lCol:tableColumns) {
            if (lCol instanceof DocumentElementColumn) {
                lColumns.add((DocumentElementColumn)lCol);
            } else {
                // Only DocumentElementColumns may be here; addColumn rejects others, so this
                // catches anything that slipped in.
                throw new IllegalStateException("Found " + lCol + " class = " +
                        lCol.getClass() + " but can only hold subclasses of " +
                        DocumentElementColumn.class);
            }
        }

        return lColumns;
    }


    /**
     * Adds a field column for each property name, in order.
     */
    public void addColumns(String... iPropertiesToRender) {
        for (String lProp : iPropertiesToRender) {
            addColumn(new FieldColumn(lProp));
        }
    }

    public void addColumn(TableColumn column) {
        if (column instanceof DocumentElementColumn){
            super.addColumn(column);
            // Renumbering after every add keeps each column's model index equal to its position,
            // e.g. the third column gets index 2.
            renumberColumns();
        } else {
            throw new IllegalArgumentException(column.getClass() + " is an illegal column type.");
        }
    }

    //ensure that every column has a model index equal to it's screen index
    private void renumberColumns(){
        int i = 0;
        for(DocumentElementColumn lCol : getColumnList()) {
            lCol.setModelIndex(i++);
        }
    }

    //renumber the model indexes when a column is moved by the user.
    @Override
    protected void fireColumnMoved (TableColumnModelEvent e){
        // Moves to the same index are also fired while dragging; renumbering is only needed on a
        // real move, and it happens before listeners are told.
        if (e.getFromIndex() != e.getToIndex()){
            //column has actually been moved
             renumberColumns();
        }
        super.fireColumnMoved(e);
    }
}

/*
 * Numbers each element by its parent's 1-based position among the parent's siblings of exactly the
 * same type, in a narrow column.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

public class ShadowTableRowNumberColumn extends RowNumberColumn
{

    public static Integer getOrderNumber(final TinaDocumentElement iElement)
    {
        final Integer index = DocumentElementRowModel.getAllSiblingsOfExactType(iElement).indexOf(iElement);
        // An indexOf result of -1 means the element is not among its siblings, which yields null
        // rather than 0.
        return index == -1 ? null : index + 1;
    }

    public ShadowTableRowNumberColumn()
    {
        setMaxWidth(30);
    }

    @Override
    public Integer getColumnCellValue(final TinaDocumentElement iElement)
    {
        return getOrderNumber(iElement.getParent());
    }

} // ShadowTableRowNumberColumn

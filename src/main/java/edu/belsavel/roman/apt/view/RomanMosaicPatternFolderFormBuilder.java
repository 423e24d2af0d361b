/*
 * Builds the editing form for a folder of mosaic patterns: a headed, editable table of the
 * folder's RomanMosaicPattern entries, followed by a heading and an editor for the folder's
 * Comment field. The static block registers the nested editors-info class as this builder's
 * FormCellEditorProvider, and that class assigns the big string editor to Comment.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class RomanMosaicPatternFolderFormBuilder extends TinaFormBuilder<RomanMosaicPatternFolder>
{

  public RomanMosaicPatternFolderFormBuilder()
  {
    Cosi.completeInitialization(this, RomanMosaicPatternFolderFormBuilder.class );
  }

  public static class RomanMosaicPatternEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanMosaicPatternFolderFormBuilder>
  {
    public RomanMosaicPatternEditorsInfo()
    {
      setEditorForField(TinaCosiStringField.class, "Comment", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
    }
  }

  static
  {
    TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternEditorsInfo.class, RomanMosaicPatternFolderFormBuilder.class,
        new Class[] {FormCellEditorProvider.class});
  }

  @Override
  protected void appendEditors()
  {
    // The pattern table comes first, then the comment heading and its editor, each followed by
    // nextLine so that each gets its own row.
    appendMosaicPatternTable();
    append(new JLabel("<html><h3>Comments:</h3></html>"), -1000);
    nextLine();
    appendFieldEditor("Comment", -1000);
    nextLine();
  }

  private void appendMosaicPatternTable()
  {

    append(new JLabel("<html><h3>Mosaic Patterns:</h3></html>"), -1000);

    nextLine();

    // The table shows three named columns; a navigation column bound to "MosaicPattern" is added
    // after the controls are built, with a minimum width of 140.
    DocumentElementColumnModel columnsModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(new String[] {"Number", "Label", "Number of Tiles"});

    NavigationColumn navcolumn = new NavigationColumn(this, "MosaicPattern");
    // Rows are the RomanMosaicPattern elements of the folder being edited, laid out by
    // columnsModel.
    DocumentElementRowModel<RomanMosaicPattern> dataModel = new DocumentElementRowModel<>(
        getFormModel(), RomanMosaicPattern.class, columnsModel);

    DocumentElementJTable romanMosaicPatternTable = new DocumentElementJTable(dataModel);
    // New rows are created through the folder's fNewMosaicAction.
    DocumentElementTableControls romanMosaicPatternControls =
        new DocumentElementTableControls(romanMosaicPatternTable, getFormModel().fNewMosaicAction, FormFactory.getContext());

    navcolumn.setMinWidth(140);
    columnsModel.addColumn(navcolumn);

    // Cells can be edited in place, and the reorder and remove buttons are shown.
    dataModel.setTableAllowsEditing(true);
    romanMosaicPatternControls.setTablePreferredSize(600, 160);
    romanMosaicPatternControls.setShowOrderingButtons(true);
    romanMosaicPatternControls.setShowRemoveButton(true);

    append(romanMosaicPatternControls, -1000);
    nextLine();

  }

}

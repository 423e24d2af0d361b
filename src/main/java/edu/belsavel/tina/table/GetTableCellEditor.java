package edu.belsavel.tina.table;

import com.google.common.collect.MapMaker;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.model.TinaField;

import java.util.Map;

/**
 * Gets a table cell editor for a field from the table cell editor provider,
 * caching one editor per field.
 */

@Deprecated
public class GetTableCellEditor {
   /**
    * Weak keys and values let a field's entry go once the field or its editor is otherwise
    * unreachable. Weak keys are compared by identity, not equals.
    */
   private static Map<TinaField, TinaTableCellEditor> lEditors = new MapMaker().weakKeys().weakValues().makeMap();

   public static TinaTableCellEditor getTableCellEditor(TinaField lField) {
      TinaTableCellEditor lEditor = lEditors.get(lField);
      if (lEditor == null) {
         lEditor = TinaTableCellEditorProvider.getInstance().getCellEditor(lField);
         lEditors.put(lField, lEditor);
         // The tool name is set once, when the editor is first made.
         lEditor.setToolName(AnalyticsTracker.Category.SE.getName());
      }
      return lEditor;
   }
}

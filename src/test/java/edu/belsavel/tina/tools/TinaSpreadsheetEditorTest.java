/*
 * Checks that the spreadsheet editor builds tables from the context passed to setContext: after
 * one element is added to a context and selected, both the full tabbed model and the
 * selection-based model must hold a tab named after that element's type.
 */
package edu.belsavel.tina.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.DefaultTinaContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The spreadsheet tool shows the elements of the context it is given. */
class TinaSpreadsheetEditorTest {

    @Test
    void aNewContextsElementsFillTheTables() {
        RomanProposalSpecification program = new RomanProposalSpecification();
        // The context is built with null, the element is added, and then it is selected, with the
        // program as both the selection and its last argument.
        DefaultTinaContext context = new DefaultTinaContext(null);
        context.addElements(List.of(program));
        context.changeSelectedElements(List.of(program), null, program);

        TinaSpreadsheetEditor editor = new TinaSpreadsheetEditor();
        editor.setContext(context);

        // Each failure message lists the tab keys present, so a missing tab shows what was built
        // instead.
        assertTrue(editor.fEverythingTabbedTableModel.getTabs().containsKey(program.getTypeName()),
                "everything: " + editor.fEverythingTabbedTableModel.getTabs().keySet());
        assertTrue(editor.fInferredTabbedTableModel.getTabs().containsKey(program.getTypeName()),
                "tree & tool selection: " + editor.fInferredTabbedTableModel.getTabs().keySet());
    }
}

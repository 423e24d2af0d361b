/*
 * Builds the candidate-set form, with rows for the catalogs and for the primary and filler
 * candidate lists. A slit-source list is added only in MOS FS mode. The static block registers
 * CandidateSetsEditorsInfo as this builder's FormCellEditorProvider. That provider gives the
 * primary and filler selections an editor whose entries are indented by how deeply each catalog
 * sits below a top-level catalog.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.mptui.model.CandidateSets;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.TinaFormCellEditorsInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import java.awt.Component;

import javax.swing.JList;

public class CandidateSetsFormBuilder extends TinaFormBuilder<CandidateSets> {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Static initialization

    static {
        TinaAdapterFactory.registerTinaAdapter(CandidateSetsEditorsInfo.class, CandidateSetsFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Overridden methods

    @Override
    protected boolean shouldRebuildForm() {
        // Read the mode so that a change of it triggers a rebuild
        if (getFormModel() != null) {
            getFormModel().isMosFsMode();
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("MSA Catalogs", -1000);
        appendFieldRow("Primary Candidate List", -1000);
        appendFieldRow("Filler Candidate List", -1000);
        // The form has three rows outside MOS FS mode and four within it.
        if (getFormModel().isMosFsMode()) {
            appendFieldRow("Slit Source Candidate List", -1000);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Helper classes

    public static class CandidateSetsEditorsInfo extends TinaFormCellEditorsInfo<CandidateSetsFormBuilder> {
        public CandidateSetsEditorsInfo() {
            // Create a custom list entry renderer that indents nested candidate sets
            CosiFieldEditorFromSelection.DefaultListEntryRenderer<Object> renderer =
                    new CosiFieldEditorFromSelection.DefaultListEntryRenderer<Object>("BROKEN LINK TO: ", CosiConstrainedSelectionEditor.DEFAULT_CALCULATOR) {
                        // Each entry is drawn as its name with leading spaces from
                        // indentCandidateSet. The same renderer instance serves both the primary
                        // and the filler editors.
                        public Component getValueRenderer(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                            return renderStringAsComponent(list, indentCandidateSet(value), index, isSelected, cellHasFocus);
                        }
                    };
            setEditorForField(CosiConstrainedSelection.class, "Primary Candidate List",
                    (selection) -> new CosiConstrainedSelectionEditor((CosiConstrainedSelection) selection, renderer));
            setEditorForField(CosiConstrainedSelection.class, "Filler Candidate List",
                    (selection) -> new CosiConstrainedSelectionEditor((CosiConstrainedSelection) selection, renderer));
        }
    }

    /**
     * Entries are indented by two spaces per nesting level, so a catalog one level below a
     * top-level catalog gets two spaces before its name. Level zero returns the name directly
     * because a "%0s" format would throw. The argument must not be null, since toString is called
     * on it.
     */
    public static String indentCandidateSet(Object candidateSet) {
        int indentation = 2 * candidateSetNestingLevel(candidateSet);
        String name = candidateSet.toString();
        if (indentation == 0) {
            return name;
        } else {
            return String.format("%" + indentation + "s", "") + name;
        }
    }

    public static int candidateSetNestingLevel(Object candidateSet) {
        return candidateSetNestingLevel(candidateSet, 0);
    }

    /**
     * Walks up the parent chain, adding one per step until a top-level catalog is reached. Any
     * object on the chain that is not both a SourceCatalog and a TinaDocumentElement makes the
     * whole result 0, discarding the levels already counted.
     */
    private static int candidateSetNestingLevel(Object candidateSet, int level) {
        if (candidateSet instanceof SourceCatalog && candidateSet instanceof TinaDocumentElement) {
            if (((SourceCatalog) candidateSet).isTopLevelCatalog()) {
                return level;
            } else {
                return candidateSetNestingLevel(((TinaDocumentElement) candidateSet).getParent(), level + 1);
            }
        } else {
            return 0;
        }
    }

}

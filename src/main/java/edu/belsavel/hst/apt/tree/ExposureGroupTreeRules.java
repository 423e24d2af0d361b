package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstExposureGroupConstants;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaOptionPane;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Tree rules for an ExposureGroup. When the user tries to delete or cut an ExposureGroup that contains
 * Exposures, the user is asked whether to remove everything or only the container.
 *
 */
public class ExposureGroupTreeRules extends AbstractTinaDocumentElementTreeRules<ExposureGroup> implements HstExposureGroupConstants {

    // Options of the delete/cut dialog
    protected static final String DELETECHILDREN = "DELETE/CUT EVERYTHING";
    /**
     * The order of the options matters: index 0 deletes the children, index 1 keeps them.
     */
    protected static final String DONTDELETECHILDREN = "DELETE/CUT JUST THE GROUP";
    /**
     * deleteExpsInGroup reads the answer as an index into this array, so the dialog must be given
     * this same array.
     */
    protected static final String[] sDeleteOptions = new String[] { DELETECHILDREN, DONTDELETECHILDREN };

    @Override
    public boolean isUngroupAcceptable() {
        // Ungrouping needs an editable group with at least one child; a null child list counts as
        // empty.
        if (!getDelegate().isEditable() ||
                getDelegate().getChildren() == null ||
                getDelegate().getChildren().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteChildren() {
        // Delete and cut ask the same question; true means the children are removed along with the
        // group.
        return deleteExpsInGroup();
    }

    @Override
    public boolean cutChildren() {
        return deleteExpsInGroup();
    }

    private boolean deleteExpsInGroup() {
        int answer;
        if (getDelegate().getChildren() == null || getDelegate().getChildren().isEmpty()) {
            // No dialog is shown for an empty group; index 1 selects DONTDELETECHILDREN, so the
            // result is false.
            answer = 1;
        } else {
            answer =
                    TinaOptionPane.showOptionDialog(null, "To delete/cut the Exposure container (" + getDelegate() + ") along with all of the\n" +
                                     "Exposures it contains, select the option " + DELETECHILDREN + "." +
                                     "\n\n" +
                                     "To delete/cut just the Exposure container (" + getDelegate() + ") but still retain\n" +
                                     "the Exposures it contains, select the option " + DONTDELETECHILDREN + " ,\n" +
                                     "(Note that there is an Ungroup option under the Edit menu which will\n" +
                                     "do this directly.)",
                            "What do you want to delete/cut?",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            sDeleteOptions,
                            sDeleteOptions[0]);
        }

        return answer >= 0 && DELETECHILDREN.equals(sDeleteOptions[answer]);
    }

    /**
     * Clears the actual time and orbit number of every sub-exposure of the exposure, as undoable edits
     * so that users can recover their values.
     */
    private static void createUndoForSubExposures(ExposureSpecification expSpec) {
        for (ExposureCopy subExp : expSpec.getExposureCopies()) {
            // The edit records the current time and orbit number in its constructor, so it must be
            // built before redo clears them.
            SubExpClearDataEdit clearDataEdit = new SubExpClearDataEdit(subExp);
            TinaUndoManager.getInstance().addEdit(clearDataEdit);
            // The edit is registered first and then applied through redo, so the clearing can be
            // undone.
            clearDataEdit.redo();
        }
    }

    /**
     * Clears the actual time and orbit number of the sub-exposures of every exposure in the group.
     */
    private static void createUndoForSubExposures(ExposureGroup expGroup) {
        for (ExposureSpecification exp : expGroup.getExposures()) {
            createUndoForSubExposures(exp);
        }
    }

    /**
     * Resets the actual time and orbit numbers of the sub-exposures of the given exposure or group.
     */
    public static void resetTimeAndOrbitNumbers(TinaDocumentElement element) {
        // Any other element type is left unchanged.
        if (element instanceof ExposureSpecification) {
            // Dropped exposure, then we need to reset all of its sub-exposures
            createUndoForSubExposures((ExposureSpecification)element);
        } else if (element instanceof ExposureGroup) {
            // Dropped group, then we need to reset all of its sub-exposures
            createUndoForSubExposures((ExposureGroup)element);
        }
    }

    /**
     * Resets the time and orbit numbers of the dropped element.
     */
    @Override
    protected void postDrop(TinaDocumentElement child, int index) {
        // After a drop, each sub-exposure of a dropped exposure or group has its time and orbit
        // number cleared as its own undoable edit.
        resetTimeAndOrbitNumbers(child);
    }

    /**
     * An editable group accepts exposures and compatible groups that are not its own ancestors.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int index) {
        // Dropping into a group is refused when the group is not editable.
        if (getDelegate().isEditable()) {
            if (child instanceof ExposureSpecification) {
                return true;
            } else if (child instanceof ExposureGroup) {
                // A group that is an ancestor of this group is refused, because the tree would
                // then contain itself.
                if (isCompatibleGroup((ExposureGroup)child) && !getDelegate().getAncestors(TinaDocumentElement.class).contains(child)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Whether a group of the given type may be placed inside this group.
     */
    protected boolean isCompatibleGroup(ExposureGroup group) {
        String sourceGrpType = group.getType();
        String typeString = getDelegate().getType();

        if (("Pattern".equals(typeString) && "Parallel".equals(sourceGrpType))) {
            return true;
        } else if ((("Same Guide Stars".equals(typeString)) && (!"Same Guide Stars".equals(sourceGrpType)))) {
            return true;
        } else if ((("Same Obset".equals(typeString))) &&
                (("Same Alignment".equals(sourceGrpType)) ||
                        "Non-Interruptible Sequence".equals(sourceGrpType) ||
                        "Pattern".equals(sourceGrpType) ||
                        "Parallel".equals(sourceGrpType))) {
            return true;
        } else if ((("Non-Interruptible Sequence".equals(typeString))) &&
                (("Same Guide Stars".equals(sourceGrpType)) ||
                        "Same Obset".equals(sourceGrpType) ||
                        "Same Alignment".equals(sourceGrpType) ||
                        "Pattern".equals(sourceGrpType) ||
                        "Parallel".equals(sourceGrpType))) {
            return true;
        } else if ((("Same Alignment".equals(typeString))) &&
                (("Pattern".equals(sourceGrpType) ||
                        "Parallel".equals(sourceGrpType)))) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String getCutCopyPasteMsg(){
        return "Cannot remove Exposure Group because " + getDelegate().getVisit_2() + " has been completed or has failed.";
    }

    /**
     * Undoable edit that clears the actual time and orbit number of a sub-exposure.
     */
    private static final class SubExpClearDataEdit extends AbstractTinaUndoableEdit {

        private final ExposureCopy fExposureCopy;

        /**
         * Values saved at construction; undo puts them back.
         */
        private final HstTime fActualTime;
        private final Integer fOrbitNumber;

        public SubExpClearDataEdit(ExposureCopy exposureCopy) {
            super(exposureCopy.getTinaDocument());
            fExposureCopy = exposureCopy;

            fActualTime = exposureCopy.getActualTime();
            fOrbitNumber = exposureCopy.getOrbitNumber();
        }

        @Override
        public void undo() throws CannotUndoException {
            // The setter is given a number, so the saved time is converted to seconds; a null time
            // stays null.
            fExposureCopy.setActualTime(fActualTime == null ? null : fActualTime.getValueInUnits("Secs"));
            fExposureCopy.setOrbitNumber(fOrbitNumber);
        }

        @Override
        public void redo() throws CannotRedoException {
            // The casts select the Double and Integer setters for the null arguments.
            fExposureCopy.setActualTime((Double)null);
            fExposureCopy.setOrbitNumber((Integer)null);
        }

    }
}

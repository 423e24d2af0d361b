/*
 * Tree rules for an exposure group node decide which elements it accepts, whether it can be
 * ungrouped, and whether a delete or cut also takes its children. A drop accepts any exposure
 * specification, or another group whose type may nest inside this one and which is not an ancestor
 * of this group. After a drop, resetTimeAndOrbitNumbers clears the actual time and orbit number on
 * the exposure copies under the dropped element, recording one undoable edit per copy. Delete and
 * cut share one dialog, and the children go along only when the user picks the first option.
 */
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

public class ExposureGroupTreeRules extends AbstractTinaDocumentElementTreeRules<ExposureGroup> implements HstExposureGroupConstants {

    /**
     * These labels are both the dialog button texts and the values deleteExpsInGroup compares the
     * chosen entry against, so editing one text changes both.
     */
    protected static final String DELETECHILDREN = "DELETE/CUT EVERYTHING";
    protected static final String DONTDELETECHILDREN = "DELETE/CUT JUST THE GROUP";

    protected static final String[] sDeleteOptions = {DELETECHILDREN, DONTDELETECHILDREN};


    @Override
    public boolean isUngroupAcceptable() {
        // Ungrouping needs an editable group with at least one child; a null or empty child list
        // returns false.
        return getDelegate().isEditable() && getDelegate().getChildren() != null && !getDelegate().getChildren().isEmpty();
    }

    @Override
    public boolean deleteChildren() {
        return deleteExpsInGroup();
    }

    @Override
    public boolean cutChildren() {
        return deleteExpsInGroup();
    }

    /**
     * Returns true only when the group has children and the user picks the delete/cut everything
     * option; a group with no children returns false without showing the dialog.
     */
    private boolean deleteExpsInGroup() {
        // If there are children, ask the user if we should delete them
        boolean deleteChildren = false;

        if (getDelegate().getChildren() != null && !getDelegate().getChildren().isEmpty()) {
            int option = TinaOptionPane.showOptionDialog(
                    null,
                    "To delete/cut the Exposure container (" + getDelegate() + ") along with all of the\n"
                    + "Exposures it contains, select the option "
                    + DELETECHILDREN + ".\n\n" + "To delete/cut just the Exposure container (" + getDelegate()
                    + ") but still retain\n" + "the Exposures it contains, select the option "
                    + DONTDELETECHILDREN + " ,\n" + "(Note that there is an Ungroup option under the Edit menu which will\n"
                    + "do this directly.)",
                    "What do you want to delete/cut?",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    sDeleteOptions,
                    sDeleteOptions[0]);
            // A negative result, as when the dialog closes with no choice, fails the first test
            // and yields false instead of indexing past the array.
            deleteChildren = (option >= 0 && DELETECHILDREN.equals(sDeleteOptions[option]));
        }

        return deleteChildren;
    }

    /**
     * Each edit is built before anything changes, so it captures the copy's current time and orbit
     * number; it is then registered with the undo manager, and redo applies the clearing.
     */
    private static void createUndoForSubExposures(ExposureSpecification exposure) {

        for (ExposureCopy expCopy : exposure.getExposureCopies()) {
            SubExpClearDataEdit undoEdit = new SubExpClearDataEdit(expCopy);
            TinaUndoManager.getInstance().addEdit(undoEdit);
            undoEdit.redo();
        }
    }

    private static void createUndoForSubExposures(ExposureGroup expGroup) {

        for (ExposureSpecification exposureSpecification : expGroup.getExposures()) {
            createUndoForSubExposures(exposureSpecification);
        }
    }

    /**
     * Elements other than an exposure specification or an exposure group fall through both tests,
     * and nothing is changed.
     */
    public static void resetTimeAndOrbitNumbers(TinaDocumentElement el) {
        if (el instanceof ExposureSpecification) {
            createUndoForSubExposures((ExposureSpecification)el);
        } else if (el instanceof ExposureGroup) {
            createUndoForSubExposures((ExposureGroup)el);
        }
    }

    @Override
    protected void postDrop(TinaDocumentElement dropElement, int index) {
        resetTimeAndOrbitNumbers(dropElement);
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {

        // Only an editable group takes any drop; a dropped group must pass isCompatibleGroup and
        // must not be among this group's ancestors, which would place a group inside its own
        // descendant.
        return (getDelegate().isEditable()) && (element instanceof ExposureSpecification || (element instanceof ExposureGroup && isCompatibleGroup((ExposureGroup) element) && !(getDelegate().getAncestors(TinaDocumentElement.class).contains(element))));
    }

    /**
     * The type values are compared by content, so types read from a file match the constants.
     */
    protected boolean isCompatibleGroup(ExposureGroup element) {

        // Both types are cast to String; a null type matches no constant because each comparison
        // calls equals on the constant.
        String dropGroupType = (String) element.getType();
        String destinationGroupType = (String) getDelegate().getType();

        // Each clause pairs one destination type with the drop types it takes; for example a
        // PATTERN destination takes only PARALLEL, while SAME_GUIDE_STARS takes every type except
        // SAME_GUIDE_STARS. A destination type with no clause rejects every group.
        return ((PATTERN.equals(destinationGroupType)) && (PARALLEL.equals(dropGroupType)))
                || (SAME_GUIDE_STARS.equals(destinationGroupType) && (!SAME_GUIDE_STARS.equals(dropGroupType)))
                || ((SAME_OBSET.equals(destinationGroupType)) && ((SAME_ALIGNMENT.equals(dropGroupType)) || (NON_INTERUPTABLE_SEQ.equals(dropGroupType)) || (PATTERN.equals(dropGroupType)) || (PARALLEL.equals(dropGroupType))))
                || ((NON_INTERUPTABLE_SEQ.equals(destinationGroupType)) && ((SAME_GUIDE_STARS.equals(dropGroupType)) || (SAME_OBSET.equals(dropGroupType)) || (SAME_ALIGNMENT.equals(dropGroupType)) || (PATTERN.equals(dropGroupType)) || (PARALLEL.equals(dropGroupType))))
                || ((SAME_ALIGNMENT.equals(destinationGroupType)) && ((PATTERN.equals(dropGroupType)) || (PARALLEL.equals(dropGroupType))));
    }

    @Override
    public String getCutCopyPasteMsg() {
        return "Cannot remove Exposure Group because " + getDelegate().getVisit_2() + " has been completed or has failed.";
    }

    private static final class SubExpClearDataEdit extends AbstractTinaUndoableEdit {

        /**
         * The time and orbit number are read in the constructor, before redo clears them, so undo
         * can put back the earlier values.
         */
        private final ExposureCopy fExposureCopy;
        private final HstTime fActualTime;
        private final Integer fOrbitNumber;

        public SubExpClearDataEdit(ExposureCopy exposureCopy) {

            super(exposureCopy.getTinaDocument());

            fExposureCopy = exposureCopy;

            fActualTime = fExposureCopy.getActualTime();
            fOrbitNumber = fExposureCopy.getOrbitNumber();
        }

        @Override
        public void undo() throws CannotUndoException {
            // The saved time is handed back as a number of seconds, and a null saved time is
            // restored as null.
            fExposureCopy.setActualTime(fActualTime == null ? null : fActualTime.getValueInUnits("Secs"));
            fExposureCopy.setOrbitNumber(fOrbitNumber);
        }

        @Override
        public void redo() throws CannotRedoException {
            fExposureCopy.setActualTime((Double) null);
            fExposureCopy.setOrbitNumber((Integer) null);
        }
    }

}

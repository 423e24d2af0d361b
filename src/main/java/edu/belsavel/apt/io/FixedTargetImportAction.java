package edu.belsavel.apt.io;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.ChooseOptionRequest;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Abstract superclass of Actions for importing FixedTargets.
 * These actions share a folder, responsible for where targets get put, but have unique
 * filters to parse the data as needed (according to whatever format is expected).
 * Once data is parsed, however, the code does not need to differentiate behavior between
 * these sub-classes.  As such, that functionality is handled here.
 *
 */
public abstract class FixedTargetImportAction<T extends FixedTarget> extends ColumnatedDataImportAction<T> {

    /**
     * A generic, almost enumerative way to access coordinate-specific code.
     * Examples include a list of column types that apply to the type, and
     * parsing logic, all localized to the type.
     */
    public enum TargetType {
        REGION ("Region", List.of(ColumnDataTypes.RADIUS)) {
            @Override
            public void assignTypeBasedFields(ColumnatedDataImporter<?> aImporter, FixedTarget aTarget, List<String> aColumnData) {
                aTarget.setPositionType("Region");
                // The position type is set before this cast, which relies on getPosition then
                // returning a RegionPosition.
                RegionPosition regPos = (RegionPosition) aTarget.getPosition();
                regPos.setRegionType("Circular");
                // The radius is taken as degrees. When it is absent, the position keeps its
                // existing radius.
                Double radius = aImporter.readSingularValue(ColumnDataTypes.RADIUS, aColumnData);
                if (radius != null) {
                    regPos.setRadius(new Angle(radius, AngleUnits.DEGREES));
                }
            }
        },
        EQUATORIAL ("Equatorial", List.of(ColumnDataTypes.RAUNC, ColumnDataTypes.DECUNC)) {
            @Override
            public void assignTypeBasedFields(ColumnatedDataImporter<?> aImporter, FixedTarget aTarget, List<String> aColumnData) {
                aTarget.setPositionType("Equatorial");

                EquatorialPosition eqPos = (EquatorialPosition) aTarget.getPosition();

                // Both uncertainties are always labelled in arcseconds.
                aImporter.ifSpecified(ColumnDataTypes.RAUNC, aColumnData, term -> {
                    eqPos.setRAUncert(term);
                    eqPos.setRAUncertUnits("Arcsec");
                });
                aImporter.ifSpecified(ColumnDataTypes.DECUNC, aColumnData, term -> {
                    eqPos.setDECUncert(term);
                    eqPos.setDECUncertUnits("Arcsec");
                });
            }
        };

        private final String fName;
        private final List<ColumnDataType<?>> fColumnTypes;

        TargetType(String aName, List<ColumnDataType<?>> aColumnTypes) {
            fName = aName;
            fColumnTypes = aColumnTypes;
        }

        /** The user-friendly name of the type. */
        public String toString() {
            return fName;
        }

        public List<ColumnDataType<?>> getColumnTypes() {
            return fColumnTypes;
        }

        /** Assigns the values for this target type, fields that pertain to it. */
        public abstract void assignTypeBasedFields(ColumnatedDataImporter<?> aImporter, FixedTarget aTarget, List<String> aColumnData);
    }

    public FixedTargetImportAction(ColumnatedDataImporter<T> aImporter) {
        super(aImporter);
    }

    /**
     * An enumeration of the responses that may be given when a user confronts the
     * question of what to do about an attempt to introduce a target with a duplicate name.
     */
    public static enum TargetCollisionResponse {
        CANCEL_IMPORT ("Cancel Import"),
        SKIP_ENTRY ("Skip Entry"),
        REPLACE_TARGET ("Replace Target"),
        REPLACE_ALL_TARGETS ("Replace All Targets");

        private final String fName;

        private TargetCollisionResponse(String aName) {
            fName = aName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Each subclass reveals its own Targets object, to which that subclass typically will add and import
     * targets.
     *
     * @return the <code>Targets</code> object maintained by the Proposal being edited.
     */
    abstract protected Targets getTargets();

    @Override
    public TinaDocumentElement verifyElementsThenAdd(List<T> aElements, TinaActionPerformer aPerformer, Component aUiComponent) {
        FixedTargetFolder targetFolder = getTargets().getFixedTargetFolder();
        // An empty list returns the folder without prompting or performing anything.
        if (aElements.isEmpty()) { return targetFolder; }

        reportAdditionProgress(10, "Finding Duplicates");

        // null means the user cancelled. An empty list, as when every target is skipped, also
        // returns null.
        List<TinaAction> actions = collectActionsQueryingUser(aElements, targetFolder, aPerformer, aUiComponent);
        if (actions == null || actions.isEmpty()) {
            return null;
        } else {
            double adjustment = 0;
            double total = actions.size();
            for (TinaAction action : actions) {
                ++adjustment;
                // Reports every tenth action, scaling the 90 percent left after the first 10: with
                // 50 actions the 20th reports 10 + 36 = 46. Actions include removals and
                // associated elements, so the count is of actions, not targets.
                if (adjustment % 10 == 0) {
                    double pctDone = adjustment / total * 90;
                    reportAdditionProgress(10 + pctDone, "Adding Target " + (int) adjustment);
                }
                aPerformer.performAction(action);
            }

            return targetFolder;
        }
    }

    /**
     * Queries the user as needed, compiling the list into actions.
     * - Adds the element, with replacement insertion if it conflicts with an existing target name
     * - If there are associated elements, insert them at their destination folder.
     * @return the actions, or null if the import was cancelled
     */
    private List<TinaAction> collectActionsQueryingUser(List<T> aElements, FixedTargetFolder aTargetFolder, TinaActionPerformer aPerformer, Component aUiComponent) {
        List<TinaAction> actions = Lists.newArrayList();
        List<FixedTarget> existingTargets = aTargetFolder.getChildren(FixedTarget.class);

        boolean replaceAll = false;

        for (FixedTarget target: aElements) {
            assert target != null;

            TinaAction targetAddition = new AddChildAction(aTargetFolder, target);

            List<TinaAction> associatedElementAdditions = new ArrayList<>();

            ColumnatedImporterAssociations associations = getImporter().getAssociations();
            if (associations != null) {
                // The destination folder is requested for every target, but a null folder only
                // matters when this target has associated elements.
                TinaDocumentElement folder = associations.ensureAssociatedElementDestinationFolder(aPerformer);
                List<TinaDocumentElement> associatedElements = associations.getAssociatedElements(target);
                for (TinaDocumentElement element : associatedElements) {
                    if (folder == null) {
                        TinaOptionPane.showMessageDialog(
                                null,
                                "You must create an Observation folder before importing targets with associated observations.",
                                "Missing Observation Folder",
                                JOptionPane.WARNING_MESSAGE);
                        // Returning null abandons the whole import, including actions already
                        // collected for earlier targets.
                        return null;
                    }
                    associatedElementAdditions.add(new AddChildAction(folder, element));
                }
            }

            // Only targets already in the folder are checked. Names repeated within aElements are
            // not compared with one another.
            Iterator<FixedTarget> targetIter = existingTargets.iterator();

            // A skip sets targetAddition to null, which ends this scan. The continue returns to
            // the while test, not to the next case.
            while (targetIter.hasNext() && (targetAddition != null)) {
                FixedTarget existingTarget = targetIter.next();

                if (targetNamesCollide(target, existingTarget)) {
                    // Once replace-all has been chosen, later collisions are replaced without
                    // asking.
                    TargetCollisionResponse collisionResponse = replaceAll ? TargetCollisionResponse.REPLACE_TARGET : targetCollisionUserResponse(aPerformer, aUiComponent, (T) target);

                    switch (collisionResponse) {
                    case CANCEL_IMPORT:
                        return null;
                    case SKIP_ENTRY:
                        targetAddition = null;
                        continue;
                    // Sets the flag for all remaining collisions, then falls through to replace
                    // this one.
                    case REPLACE_ALL_TARGETS:
                        replaceAll = true;
                        // No break -- intentional behavior.
                    case REPLACE_TARGET:
                        // The new target takes the old one's index and number. The removal is
                        // queued here, before the insertion that is queued after this loop, so the
                        // old target is gone when the new one is inserted.
                        int index = existingTarget.getParent().indexOf(existingTarget);
                        targetAddition = InsertDocumentElement.absolute(target, aTargetFolder, index, true); //TODO: Undesireable behavior. The insertion should "replace" the target already present.
                        target.setNumberFieldValue(existingTarget.getNumber());
                        actions.add(new RemoveDocumentElement(existingTarget));
                        // Removing it from the local list means later imports with the same name
                        // no longer match it.
                        targetIter.remove(); // Can't add and remove at the same time.  Saving this potential addition until the end of the for loop.
                        break;
                    default:
                        throw new IllegalStateException("Unexpected enum: " + collisionResponse);
                    }
                }
            }

            // Associated elements go in only with their target, so a skipped target drops them
            // too.
            if (targetAddition != null) {
                actions.add(targetAddition);
                actions.addAll(associatedElementAdditions);
            }
        }

        return actions;
    }

    private TargetCollisionResponse targetCollisionUserResponse(TinaActionPerformer aPerformer, Component aUiComponent, T target) {
        TargetCollisionResponse[] possibilities = new TargetCollisionResponse[] { TargetCollisionResponse.CANCEL_IMPORT, TargetCollisionResponse.SKIP_ENTRY, TargetCollisionResponse.REPLACE_TARGET, TargetCollisionResponse.REPLACE_ALL_TARGETS };
        return showOptionDialog(aPerformer, aUiComponent, DUPLICATE_TARGET_NAME,
                "A target already exists by the name " + target.getName() + ".  What should I do?\n\n"
                + "(Replace existing target, skip this entry and continue,\n"
                + "or cancel import.)",
                possibilities);
    }

    public static final String DUPLICATE_TARGET_NAME = "Duplicate Target Name";

    @Override
    public String getActionDescription() {
        return "Import Targets";
    }

    private TargetCollisionResponse showOptionDialog(TinaActionPerformer aPerformer, Component aUiComponent, String aTitle, String aMessage, TargetCollisionResponse[] aPossibleActions) {
        ChooseOptionRequest optionRequest = new ChooseOptionRequest(aUiComponent, ChooseOptionRequest.MessageType.QUESTION, aTitle, aMessage, aPossibleActions, TargetCollisionResponse.REPLACE_TARGET, TargetCollisionResponse.CANCEL_IMPORT);
        aPerformer.performAction(optionRequest);
        // The cast holds because only TargetCollisionResponse values are offered.
        return (TargetCollisionResponse) optionRequest.getUserChoice();
    }

    private boolean targetNamesCollide(FixedTarget aFirstTarget, FixedTarget aSecondTarget) {
        // Targets without a name never collide. Names are compared exactly, so names differing
        // only in case are distinct.
        return (aFirstTarget.getName() != null) && (Objects.equal(aFirstTarget.getName(), aSecondTarget.getName()));
    }

    /** To provide specifically popup, a class to extend the import action is needed. */
    public static class TargetImporterPopupAction extends TinaDocumentElementPopupDialogRequest {
        public TargetImporterPopupAction(TinaDocumentElement aElement, TinaActionPerformer aPerformer) {
            super("Import Targets...", FixedTarget.ICON, "Import Fixed Targets from whitespace, CSV, TSV, or VOTable", aElement, aPerformer);
        }
    }
}

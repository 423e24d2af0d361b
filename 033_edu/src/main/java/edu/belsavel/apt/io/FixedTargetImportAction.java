/*
 * Adds a batch of imported fixed targets to the fixed-target folder of a subclass-supplied Targets
 * and asks the user how to resolve name clashes with existing targets. verifyElementsThenAdd first
 * builds a list of actions without touching the document, then performs them in order through the
 * action performer, reporting progress for both phases. The enums list the user's collision
 * choices and the position kinds an import can produce, and each kind fills its own position
 * fields from the current row. The nested popup request is the entry that opens the import dialog.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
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

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

public abstract class FixedTargetImportAction<T extends FixedTarget> extends ColumnatedDataImportAction<T>
    {
    public FixedTargetImportAction(ColumnatedDataImporter importer)
        {
        super(importer);
        }

    protected abstract Targets getTargets();

    @Override
    public TinaDocumentElement verifyElementsThenAdd(Component parentComp, List<T> sources, TinaActionPerformer actionPerformer)
        {
        // Existing targets are captured once, before the loop. Entries replaced below are dropped
        // from this list, but targets added by this import are never put into it.
        FixedTargetFolder folder = getTargets().getFixedTargetFolder();
        List<TinaAction> actions = Lists.newArrayList();

        // Becomes true once the user picks Replace All Targets; from then on every later collision
        // is handled as a single replace without asking.
        boolean replaceAll = false;
        List<FixedTarget> existingTargets = folder.getChildren(FixedTarget.class);

        for (FixedTarget possibleTarget : sources)
            {
            // Progress stays at 10 throughout the duplicate search, which leaves the range from 10
            // to 100 for the adding phase.
            reportAdditionProgress(10, "Finding Duplicates");

            TinaAction action = new AddChildAction(folder, possibleTarget);
            // The scan stops early once action becomes null, which happens after the user chooses
            // to skip this entry.
            for (Iterator<FixedTarget> i = existingTargets.iterator(); i.hasNext() && action != null;)
                {
                FixedTarget existing = i.next();
                if (targetNamesCollide(possibleTarget, existing))
                    {
                    TargetCollisionResponse response;
                    if (replaceAll)
                        {
                        response = TargetCollisionResponse.REPLACE_TARGET;
                        }
                    else
                        {
                        TargetCollisionResponse[] options = new TargetCollisionResponse[]{
                                TargetCollisionResponse.CANCEL_IMPORT,
                                TargetCollisionResponse.SKIP_ENTRY,
                                TargetCollisionResponse.REPLACE_TARGET,
                                TargetCollisionResponse.REPLACE_ALL_TARGETS};
                        response = showOptionDialog(actionPerformer, parentComp, DUPLICATE_TARGET_NAME, "A target already exists by the name " + possibleTarget.getName() + ".  What should I do?"
                                + "\n\n(Replace existing target, skip this entry and continue,"
                                + "\nor cancel import.)", options);
                        }

                    switch (response)
                        {
                        // Falls through on purpose: Replace All sets the flag and then performs
                        // the same replacement as Replace Target.
                        case REPLACE_ALL_TARGETS:
                            replaceAll = true;
                        case REPLACE_TARGET:
                            // The new target is inserted at the old target's position and takes
                            // over its number. The removal is queued now, but the insert is queued
                            // only after the scan, so when the actions run the old target is
                            // already gone before the new one is placed at that index.
                            action = InsertDocumentElement.absolute(possibleTarget, folder, existing.getParent().indexOf(existing), true);
                            possibleTarget.setNumberFieldValue(existing.getNumber());
                            actions.add(new RemoveDocumentElement(existing));
                            // Dropping the replaced target from the local list means later sources
                            // cannot collide with a target that is already queued for removal.
                            i.remove();
                            break;
                        case SKIP_ENTRY:
                            action = null;
                            break;
                        case CANCEL_IMPORT:
                            // Cancelling returns null before any queued action has run, so the
                            // folder is left as it was.
                            return null;
                        default:
                            throw new IllegalStateException("Unexpected enum: " + response);
                        }
                    }
                }

            if (action != null)
                {
                actions.add(action);
                }
            }

        // The counts are doubles so that the progress fraction is not truncated by integer
        // division. With 50 actions, the tenth action reports 10 / 50 * 90 + 10 = 28 and the
        // fiftieth reports 100.
        double currentCount = 0;
        double total = actions.size();

        for (TinaAction action : actions)
            {
            currentCount++;
            if (currentCount % 10 == 0) // Don't send too many update notifications.
                {
                reportAdditionProgress(currentCount / total * 90.0 + 10.0, "Adding Target " + (int)currentCount);
                }
            actionPerformer.performAction(action);
            }

        // Returns the folder, not any single target, as the element the import changed.
        return folder;
        }

    public String getActionDescription()
        {
        return "Import Targets";
        }

    public static final String DUPLICATE_TARGET_NAME = "Duplicate Target Name";

    /**
     * These are the options offered in the duplicate-name dialog; toString returns the display
     * name given to each constant.
     */
    public enum TargetCollisionResponse
        {
        CANCEL_IMPORT("Cancel Import"),
        SKIP_ENTRY("Skip Entry"),
        REPLACE_TARGET("Replace Target"),
        REPLACE_ALL_TARGETS("Replace All Targets");
        private final String fName;

        TargetCollisionResponse(String name)
            {
            fName = name;
            }

        @Override
        public String toString()
            {
            return fName;
            }
        }

    /**
     * These are the kinds of position an imported target can take. Each constant lists the extra
     * column types that apply to it. In assignTypeBasedFields, each constant first sets the
     * target's position type to its own name and then casts getPosition() to the matching position
     * class.
     */
    public enum TargetType
        {
        REGION("Region", ImmutableList.of(ColumnDataTypes.RADIUS))
            {
            @Override
            public void assignTypeBasedFields(ColumnatedDataImporter importer, FixedTarget target, List<String> currentRow)
                {
                target.setPositionType(REGION.toString());
                RegionPosition position = (RegionPosition)target.getPosition();
                position.setRegionType("Circular");
                // The radius is read in degrees. When the row gives no radius, the circular region
                // keeps whatever radius it already had.
                Double radius = importer.readSingularValue(ColumnDataTypes.RADIUS, currentRow);
                if (radius != null)
                    {
                    position.setRadius(new Angle(radius, AngleUnits.DEGREES));
                    }
                }
            },
        EQUATORIAL("Equatorial", ImmutableList.of(ColumnDataTypes.RAUNC, ColumnDataTypes.DECUNC))
            {
            @Override
            public void assignTypeBasedFields(ColumnatedDataImporter importer, FixedTarget target, List<String> currentRow)
                {
                target.setPositionType(EQUATORIAL.toString());
                EquatorialPosition position = (EquatorialPosition)target.getPosition();
                // Each uncertainty is set, in arcseconds, only when a column has been mapped to
                // it; otherwise that uncertainty is left untouched.
                if (importer.columnSpecified(ColumnDataTypes.RAUNC))
                    {
                    position.setRAUncert(importer.readSingularValue(ColumnDataTypes.RAUNC, currentRow));
                    position.setRAUncertUnits("Arcsec");
                    }
                if (importer.columnSpecified(ColumnDataTypes.DECUNC))
                    {
                    position.setDECUncert(importer.readSingularValue(ColumnDataTypes.DECUNC, currentRow));
                    position.setDECUncertUnits("Arcsec");
                    }
                }
            };

        private final String fName;
        private final List<ColumnDataType> fColumnTypes;

        TargetType(String name, List<ColumnDataType> columnTypes)
            {
            fName = name;
            fColumnTypes = columnTypes;
            }

        @Override
        public String toString()
            {
            return fName;
            }

        public List<ColumnDataType> getColumnTypes()
            {
            return fColumnTypes;
            }

        public abstract void assignTypeBasedFields(ColumnatedDataImporter importer, FixedTarget target, List<String> currentRow);
        }

    public static class TargetImporterPopupAction extends TinaDocumentElementPopupDialogRequest
        {
        public TargetImporterPopupAction(TinaDocumentElement tinaDocumentElement, TinaActionPerformer parentActionPerformer)
            {
            super("Import Targets...", FixedTarget.ICON, "Import Fixed Targets from whitespace, CSV, TSV, or VOTable", tinaDocumentElement, parentActionPerformer);
            }
        }

    /**
     * Performs the choice request through the action performer, then reads back the option chosen
     * and casts it to a collision response.
     */
    private TargetCollisionResponse showOptionDialog(TinaActionPerformer actionPerformer, Component parentComp, String title, String content, TargetCollisionResponse[] options)
        {
        ChooseOptionRequest request = new ChooseOptionRequest(parentComp, ChooseOptionRequest.MessageType.QUESTION, title, content,
                options, TargetCollisionResponse.REPLACE_TARGET, TargetCollisionResponse.CANCEL_IMPORT);
        actionPerformer.performAction(request);
        return ((TargetCollisionResponse)request.getUserChoice());
        }

    private boolean targetNamesCollide(FixedTarget newTarget, FixedTarget existingTarget)
        {
        // A new target without a name never collides. Otherwise the names are compared with a
        // null-safe String equality, which is case-sensitive.
        return newTarget.getName() != null && Objects.equal(newTarget.getName(), existingTarget.getName());
        }
    }

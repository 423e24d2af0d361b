/*
 * Builds the action list for the targets element in this order: its target selector, whatever the
 * base class assembles, a columnar-data import popup, and an ETC target import request. The ETC
 * entry comes from a static factory that JwstFixedTargetFolderActions also calls, passing its
 * parent targets element.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;

import java.util.List;

import javax.swing.Action;

public class JwstTargetsActions extends AbstractTinaDocumentElementActions<JwstTargets> {

    /**
     * This is made static because the import menu action needs to also appear in the JwstFixedTargetFolderActions.
     */
    public static Action getEtcTargetImporterAction(JwstTargets targets, TinaActionPerformer performer) {
        // FIXME: Does not function yet
        return new TinaDocumentElementPopupDialogRequest("New Target from ETC (non-functional)", FixedTarget.ICON,
                "Import a Target from ETC Data",
                targets.getEtcTargetImporter(), performer);
    }

    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        // The base-class actions sit between the selector and the two import entries. The builder
        // keeps that order in an unmodifiable list.
        return ImmutableList.<Action>builder()
                .add(getDelegate().fTargetSelectorAction)
                .addAll(super.assembleActions(performer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getColumnarDataImporter(), performer))
                .add(getEtcTargetImporterAction(getDelegate(), performer))
                .build();
    }
}

/*
 * Gives a mosaic-pattern folder one action, its new-mosaic action converted for the given context,
 * in an immutable list. The delegate type is RomanMosaicPatternFolder, whatever the class name
 * says.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanSegmentsActions extends AbstractTinaDocumentElementActions<RomanMosaicPatternFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer context) {
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewMosaicAction, context))
                .build();
    }
}

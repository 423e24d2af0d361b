/*
 * Tree rules for moving-target shadow targets that refuse cut, copy, paste and delete outright and
 * inherit the rest from the numbered target rules.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.tree.NumberedTargetTreeRules;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

/**
 * Disables cut/copy/paste and delete for moving target shadow targets.
 *
 */
public class JwstMovingTargetShadowTreeRules<T extends JwstSolarSystemTarget.JwstMovingTargetShadow> extends NumberedTargetTreeRules<T> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * Message text offered when one of these operations is refused, saying the shadow is bound to
     * its science target.
     */
    @Override
    public String getCutCopyPasteMsg() {
        return "MT Shadow targets are bound to the associated science target";
    }
}

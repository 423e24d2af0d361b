/*
 * Holds JWST fixed targets under the JWST target tree, creating a JwstFixedTarget for each new
 * target.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

import java.util.List;

public class JwstFixedTargetFolder extends FixedTargetFolder {

    public JwstFixedTargetFolder() {
        Cosi.completeInitialization(this, JwstFixedTargetFolder.class);
    }


    // Override of parent element
    public JwstTargets getParent() {
        // Casts the parent to JwstTargets, so this folder is expected to sit under a JwstTargets
        // element.
        return (JwstTargets) super.getParent();
    }

    // ===============================================================================
    // Target Handling

    @Override
    public JwstFixedTarget createNewTarget() {
        return new JwstFixedTarget();
    }


    public List<JwstFixedTarget> getTargets() {
        return getChildren(JwstFixedTarget.class);
    }
}

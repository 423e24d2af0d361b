/*
 * A target group folder that returns JwstTargetGroup instances whenever the base folder asks for a
 * new group.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetGroupFolder;

public class JwstTargetGroupFolder extends TargetGroupFolder {

    public JwstTargetGroupFolder() {
        Cosi.completeInitialization(this, JwstTargetGroupFolder.class);
    }

    @Override
    protected TargetGroup makeTargetGroup(){
        return new JwstTargetGroup();
    }
}

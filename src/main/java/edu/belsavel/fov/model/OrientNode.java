/*
 * Tree node wrapping an AllFovMember with two orient values, an offset from the parent and a
 * nominal orient, both zero until set.
 */
package edu.belsavel.fov.model;

import javax.swing.tree.DefaultMutableTreeNode;

public class OrientNode extends DefaultMutableTreeNode {

	double fOffsetFromParent = 0.0;
	double fNominalOrient = 0.0;
	
	public OrientNode(AllFovMember pUserObject) {
		super(pUserObject);
	}

	public double getOffsetFromParent() {
		return fOffsetFromParent;
	}

	public void setOffsetFromParent(double pOffsetFromParent) {
		this.fOffsetFromParent = pOffsetFromParent;
	}

	public double getNominalOrient() {
		return fNominalOrient;
	}

	public void setNominalOrient(double pNominalOrient) {
		this.fNominalOrient = pNominalOrient;
	}


}

/*
 * Bundles a name, VO table text, colour and shape as strings set once in the constructor, with
 * getters and a field-by-field equals.
 */
package edu.belsavel.fov.model;

public class VoTableContainer {
	
	private String fName = null;
	
	private String fVoTable = null;

	private String fColor = null;
	
	private String fShape = null;

	/**
	 * Any of the arguments may be null.
	 */
	public VoTableContainer(String pName, String pVoTable, String pColor, String pShape) {
		fName = pName;
		fVoTable = pVoTable;
		fColor = pColor;
		fShape = pShape;
	}
	
	public String getName() {
		return fName;
	}

	public String getVoTable() {
		return fVoTable;
	}
	
	public String getColor() {
		return fColor;
	}
	
	public String getShape() {
		return fShape;
	}

	@Override
	public boolean equals(Object pObject) {
		boolean areSame = false;
		if (pObject instanceof VoTableContainer) {
			VoTableContainer lVo = (VoTableContainer)pObject;
            
            boolean voTablesAreSame = fVoTable == lVo.fVoTable;
			// Name, colour and shape compare null-safely: two nulls match, a null against a
			// non-null does not, and otherwise String.equals decides.
			boolean namesAreSame = getName() == null ? lVo.getName() == null : getName().equals(lVo.getName());
            boolean colorsAreSame = getColor() == null ? lVo.getColor() == null : getColor().equals(lVo.getColor());
            boolean shapesAreSame = getShape() == null ? lVo.getShape() == null : getShape().equals(lVo.getShape());

            areSame = voTablesAreSame && namesAreSame && colorsAreSame && shapesAreSame;
		}
		return areSame;
	}

}

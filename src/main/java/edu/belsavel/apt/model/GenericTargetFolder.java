/*
 * Abstract folder of generic targets whose "New Generic Target" action delegates creation to the
 * subclass's createNewTarget. It then applies the folder's editing phase to the new target.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;

public abstract class GenericTargetFolder extends AutoInvisibleTargetFolder {

	public static final String NEW_GENERIC_TARGET = "New Generic Target";
	public static final String NEW_GENERIC_TARGET_TOOLTIP = "Create a new Generic Target";

	public abstract GenericTarget createNewTarget();

	public String toString() {
		return "Generic Targets";
	}
	
	public GenericTargetFolder() {
		Cosi.completeInitialization(this, GenericTargetFolder.class);
	}

	/**
	 * Field initializers run before the constructor body, so this action already exists when
	 * Cosi.completeInitialization is called.
	 */
	public CreationAction fNewGenericTargetAction = new CreationAction<GenericTarget>(GenericTarget.class, this, NEW_GENERIC_TARGET, GenericTarget.ICON, NEW_GENERIC_TARGET_TOOLTIP) {

		public GenericTarget makeInstance() {
			final GenericTarget attachment = createNewTarget();
			attachment.propagateEditingMode(fPhase);
			return attachment;
		}

	};

}

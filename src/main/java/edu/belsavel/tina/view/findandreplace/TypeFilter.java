/*
 * Filters found fields by class. matches passes a field that is an instance of the allowed class,
 * so subclasses pass too, and every field passes when the allowed class is null. The allowed class
 * starts as TinaField, and getPossibleClasses offers TinaField and TinaCosiField as choices.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.List;

public class TypeFilter implements Filter {

	private final CosiObject<Class<?>> fField = new CosiObject<Class<?>>(TinaField.class);
	private final List<Class> fFields = CosiList.arrayList();

	public TypeFilter() {
		fFields.add(TinaField.class);
		fFields.add(TinaCosiField.class);
		Cosi.completeInitialization(this, TypeFilter.class);
	}

	@Override
	public boolean matches(TinaField field) {
		if (fField.get() == null) {
			return true;
		}

		return ((Class) fField.get()).isInstance(field);
	}

	public Collection<Class> getPossibleClasses() {
		return fFields;
	}

	public void setTypeToAllow(Class iType) {
		fField.set(iType);
	}

	public Class getTypeToAllow() {
		return fField.get();
	}

}

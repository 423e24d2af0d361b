/*
 * Filters find results by field class: a field matches when it is an instance of the allowed
 * class, which is kept in an observable COSI object so dependent results can follow changes. A
 * null allowed class matches every field, and the list of possible classes offers TinaField and
 * TinaCosiField as choices.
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
  
  private final CosiObject<Class<?>> fField = new CosiObject<>(TinaField.class);
  private final List<Class> fFields = CosiList.arrayList();

  public TypeFilter() {
    fFields.add(TinaField.class);
    fFields.add(TinaCosiField.class);
    Cosi.completeInitialization(this, TypeFilter.class);
  }
  
  @Override
  public boolean matches(TinaField field) {
    if(fField.get() == null)
      return true;
    return fField.get().isInstance(field);
  }
  
  public Collection<Class>  getPossibleClasses() {
    return fFields;
  }
  
  public void setTypeToAllow(Class type) {
    fField.set(type);
  }
  
  public Class getTypeToAllow() {
    return fField.get();
  }

}

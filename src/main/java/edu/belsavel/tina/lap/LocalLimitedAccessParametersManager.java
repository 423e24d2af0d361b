package edu.belsavel.tina.lap;

import edu.belsavel.CoSI.Cosi;

import java.util.List;
import java.util.Map;

/**
 * A simple implementation of a LAP manager that checks access against a local
 * map of allowed classes, fields and values.
 */
public class LocalLimitedAccessParametersManager implements LimitedAccessParametersManager {

    /**
     * Maps Class -> Field -> List of allowed values for that field.
     * A class is allowed if it is a key of the top map.
     * A field is allowed if its class is allowed and it is a key of the class's map.
     * A value is allowed if its field is allowed and it is in the field's list.
     */
    private final Map<Class<?>, Map<String, List<String>>> fAllowedValues;

    /**
     * Create a local manager that can check the fields and objects in the argument specification.
     *
     * @param iAllowedValues The specification of which objects and values are allowed.
     */
    public LocalLimitedAccessParametersManager(Map<Class<?>, Map<String, List<String>>> iAllowedValues) {
        // The map is kept as given, not copied, so later changes to it by the caller change what
        // is allowed.
        fAllowedValues = iAllowedValues;
        Cosi.completeInitialization(this, LocalLimitedAccessParametersManager.class);
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass, String iField, String iValue) {
        // && short-circuits, so the nested gets run only after the class and field checks have
        // passed.
        return isAccessAllowed(iObjectClass, iField)
                && fAllowedValues.get(iObjectClass).get(iField).contains(iValue);
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass, String iField) {
        return isAccessAllowed(iObjectClass) && fAllowedValues.get(iObjectClass).containsKey(iField);
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass) {
        // Classes are matched exactly; a subclass of an allowed class is refused unless it is a
        // key itself.
        return fAllowedValues.containsKey(iObjectClass);
    }

}

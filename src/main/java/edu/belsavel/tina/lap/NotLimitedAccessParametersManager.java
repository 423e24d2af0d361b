/*
 * A limited-access-parameters manager that allows every class, field and value: each
 * isAccessAllowed overload returns true without reading its arguments.
 */
package edu.belsavel.tina.lap;

import edu.belsavel.CoSI.Cosi;

/**
 * An LAP manager that permissively gives permission to everything.
 */
public class NotLimitedAccessParametersManager implements LimitedAccessParametersManager {

    public NotLimitedAccessParametersManager() {
        Cosi.completeInitialization(this, NotLimitedAccessParametersManager.class);
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass, String iField, String iValue) {
        // Null class, field or value arguments are also allowed, since none is dereferenced.
        return true;
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass, String iField) {
        return true;
    }

    @Override
    public boolean isAccessAllowed(Class iObjectClass) {
        return true;
    }

}

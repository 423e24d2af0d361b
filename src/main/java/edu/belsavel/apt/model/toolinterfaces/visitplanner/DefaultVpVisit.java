package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.PropertyChangeDispatcherAdapter;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * DefaultVpVisit is a convenience implementation of VpVisit. It should be used if a visit
 * can't support any added functionality by implementing VpVisit.
 * <p>
 * The class is instantiated with the name of a PropertyChangeDispatcher's property which holds
 * the visit name and the name of a property holding the visit's preferred visit interface. These
 * properties are assumed to be simple Strings and Classes respectively.
 *
 *
 */
public class DefaultVpVisit extends PropertyChangeDispatcherAdapter implements VpVisit {
    /**
     * Both property names are fixed at construction. They decide which dispatcher properties hold
     * the name and the preferred interface.
     */
    private String fNamePropertyName = null;
    private String fPreferredVisitInterfacePropertyName = null;
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Default VP Visit");


    /**
     * Returns null here, while getDiagnosticSourceName returns an empty string.
     */
    @Override
    public String getNameForDiagnostic() {
        return null;
    }

    /**
     * Stored in fDiagnosticMap, keyed so that removeDiagnostic and getDiagnosticKey can find it
     * later.
     */
    @Override
    public Diagnostic addDiagnostic(Object key, Diagnostic diagnostic) {
        return fDiagnosticMap.addDiagnostic(key, diagnostic);
    }

    @Override
    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    @Override
    public Object getDiagnosticKey(Diagnostic diagnostic) {
        return fDiagnosticMap.getKey(diagnostic);
    }

    public void diagnosticAdded(Object key, Diagnostic diagnostic) {
    }

    @Override
    public void diagnosticRemoved(Object key, Diagnostic diagnostic) {
    }

    /**
     * Return the name of the source for constraint identifier
     */
    @Override
    public String getDiagnosticSourceName() {
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Create a DefaultVpVisit with specified values of visitName and preferredVisitInterface
     * and the names of properties which hold them. visitName should be a non-empty string and
     * preferredVisitInterface should be either VpVisit.class or a more specific interface derived
     * from VpVisit. VisitName and preferredVisitInterface are stored as values of the properties named
     * by namePropertyName and preferredInterfacePropertyName.
     */
    public DefaultVpVisit(String visitName, Class preferredVisitInterface, String namePropertyName, String preferredInterfacePropertyName) throws IllegalArgumentException {
        // The property names must be assigned before the two setters below. Those setters write to
        // the properties these names select, and would otherwise write under null names.
        fNamePropertyName = namePropertyName;
        fPreferredVisitInterfacePropertyName = preferredInterfacePropertyName;
        setVpName(visitName);
        setVpPreferredVisitInterface(preferredVisitInterface);
    }


    /**
     * Check whether a value of visitName is legal. Throw IllegalArgumentException if not.
     */
    private static void checkName(String visitName) throws IllegalArgumentException {
        // Rejects only the empty string. A null name fails here with NullPointerException instead.
        if (visitName.length() == 0) {
            throw new IllegalArgumentException();
        }
    }


    /**
     * Check whether a value of prefferedVisitInterface is legal. Throw IllegalArgumentException
     * if not.
     */
    private static void checkPreferredVisitInterface(Class preferredVisitInterface) throws IllegalArgumentException {
        // Accepts VpVisit itself or any subtype, including implementing classes. A null class
        // throws NullPointerException.
        if (!VpVisit.class.isAssignableFrom(preferredVisitInterface)) {
            throw new IllegalArgumentException();
        }
    }


    @Override
    public final String getStName() {
        return (String) getProperty(getStNamePropertyName());
    }


    /**
     * Returns the name of the property that holds the visit's name.
     */
    @Override
    public final String getStNamePropertyName() {
        return fNamePropertyName;
    }



    /**
     * Returns the value of the ID property.
     */
    @Override
    public final String getStId() {
        return (String)getProperty(getStIdPropertyName());
    }


    /**
     * This visit has no ID property, so the name is always null.
     */
    @Override
    public final String getStIdPropertyName() {
        return null;
    }


    @Override
    public final Class getStPreferredVisitInterface() {
        return (Class)getProperty(getStPreferredVisitInterfacePropertyName());
    }


    /**
     * Returns the name of the property that holds the preferred visit interface.
     */
    @Override
    public final String getStPreferredVisitInterfacePropertyName() {
        return fPreferredVisitInterfacePropertyName;
    }


    /**
     * Validation runs before setProperty, so a rejected name leaves the stored value unchanged.
     */
    public final void setVpName(String visitName) throws IllegalArgumentException {
        checkName(visitName);
        setProperty(getStNamePropertyName(), visitName);
    }


    /**
     * Set the visit's preferred visit interface. Specifying a preferred visit interface
     * for a visit is a hint that it supports that interface or a more derived one.
     * @param preferredVisitInterface  Specifies the preferred visit interface
     * @exception IllegalArgumentException  Visit can't tolerate specified value
     */
    public final void setVpPreferredVisitInterface(Class preferredVisitInterface) throws IllegalArgumentException {
        checkPreferredVisitInterface(preferredVisitInterface);
        setProperty(getStPreferredVisitInterfacePropertyName(), preferredVisitInterface);
    }

    /**
     * Returns null, not an empty Vector, so callers must check for null.
     */
    @Override
    public Vector getStVisitDiagnostics() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getPropagatedPlanWindows() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getSpacecraftWindows() {
        return null;
    }


    /**
     * Get the accompanying visit-specific diagnostics; always empty here.
     */
    @Override
    public List<Diagnostic> getDiagnostics() {
        return new Vector<Diagnostic>();
    }


    @Override
    public boolean shouldDisplay(Diagnostic diagnostic) {
        return false;
    }


    /**
     * Consistent with hasErrors always returning false.
     */
    @Override
    public Severity getMaximumDiagnosticSeverity() {
        return Diagnostic.NONE;
    }


    @Override
    public boolean hasErrors() {
        return false;
    }


    @Override
    public void diagnosticChange(Diagnostic old, Diagnostic newOne) {
    }


    @Override
    public Vector getStVisitComments() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getPlanWindows() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getColorMapWindows() {
        return null;
    }

    /**
     * Every property except "Diagnostics" counts as affecting the visit. A null name throws
     * NullPointerException.
     */
    @Override
    public boolean doesPropertyAffectVp(String propertyName) {
        return !propertyName.equals("Diagnostics");
    }

    /**
     * Discards the binding, and getToolData returns null for any key.
     */
    @Override
    public void putToolData(String key, JdomBinding binding) {
    }

    @Override
    public JdomBinding getToolData(String key) {
        return null;
    }

    @Override
    public ToolData getToolToolData() {
        return null;
    }


    @Override
    public Vector getComponentPcfs() {
        return null;
    }

    /** A plain visit belongs to no visit group. */
    @Override
    public StVisitGroup getVisitGroup() {
        return null;
    }


    @Override
    public Date getStartDate() {
        return null;
    }


    @Override
    public Date getEndDate() {
        return null;
    }


    @Override
    public JPopupMenu getPopup() {
        return null;
    }

}

/*
 * Represents a JWST reference star as a numbered target with a name, an optional catalog name, a
 * V-magnitude limited to -12 to 35, and coordinates, each held in a Cosi-backed field. When no
 * name is set, RefStarNameCalculator supplies "REF-" plus the target number; the name is also
 * forced to upper case and checked against the JWST target-name pattern. The constructor builds
 * the fields, registers them through setProperties, queues an unused-target constraint with
 * Cosi.delayInitialization, and finishes with Cosi.completeInitialization so that
 * catalogNameLengthLimit takes effect. The nested classes derive a UID from the display name and
 * order stars by number.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.view.JwstReferenceStarFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class JwstReferenceStar extends NumberedTarget implements JwstTarget {

    public static final String COORDINATES = "Coordinates";
    public static final String REF_STAR_NAME = "Reference Star Name";
    public static final String CATALOG_NAME = "Catalog Name";

    public static final double MIN_MAGNITUDE = -12.0;
    public static final double MAX_MAGNITUDE = 35.0;

    public static final String MAGNITUDE = "V-Magnitude";

    // Defaults to "REF-<number>" when not set explicitly
    private final TinaCosiStringField fRefStarName = new TinaCosiStringField(this, REF_STAR_NAME, true, new RefStarNameCalculator());

    private class RefStarNameCalculator implements Calculator<String> {
        @Override
        public String calculate() {
            // For example, number 7 gives "REF-7". A null number gives "REF-null", because Java
            // string concatenation turns null into the text "null".
            return "REF-" + getNumber();
        }
    }

    private final TinaCosiStringField fCatalogName;

    protected final CosiConstrainedDouble fMagnitude;
    protected CosiCoordinatesField coordinates;

    static {
        FormFactory.registerFormBuilder(JwstReferenceStar.class, new JwstReferenceStarFormBuilder());
    }

    /**
     * A catalog name longer than 30 characters raises the error; exactly 30 characters is
     * accepted.
     */
    private static final int MAX_CATALOG_NAME_LENGTH = 30;

    @Override
    public List<String> getLegalCategories() {
        return JwstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String category) {
        return JwstTarget.super.getValidDescriptions(category);
    }

    public JwstReferenceStar() {
        // If setting upper case or the name pattern fails, the stack trace is printed and
        // construction continues without that rule.
        try {
            fRefStarName.setUpperCase(true);
            fRefStarName.setRE(sJwstStyleTargetNameRegex, sJwstStyleTargetNameMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fCatalogName = new TinaCosiStringField(this, CATALOG_NAME, false);
        fMagnitude = new CosiConstrainedDouble(this, MAGNITUDE, true, MIN_MAGNITUDE, MAX_MAGNITUDE);
        coordinates = new CosiCoordinatesField(this, COORDINATES, true);

        // The other fields are assigned in the constructor, so setProperties must run after them
        // or it would register null fields.
        setProperties();

        // The unused-target constraint is queued before completeInitialization for this star is
        // called.
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));

        Cosi.completeInitialization(this, JwstReferenceStar.class);
    }

    public String getReferenceStarName() {
        return fRefStarName.get();
    }

    public void setReferenceStarName(String name) {
        fRefStarName.set(name);
    }

    public String getCatalogName() {
        return fCatalogName.get();
    }

    public String getCatalogNameAsString() {
        return fCatalogName.getValueAsSerializationString();
    }

    public void setCatalogNameFromString(String str) {
        fCatalogName.setValueFromSerializationString(str);
    }

    public void setCatalogName(String value) {
        fCatalogName.set(value);
    }

    public String getReferenceStarNameAsString() {
        return fRefStarName.getValueAsSerializationString();
    }

    public void setReferenceStarNameFromString(String str) {
        fRefStarName.setValueFromSerializationString(str);
    }

    public Coords getCoordinates() {
        return coordinates.getValue();
    }

    public String getCoordinatesAsString() {
        return coordinates.getValueAsString();
    }

    public void setCoordinates(Coords coordinates) {
        this.coordinates.setValue(coordinates);
    }

    public void setCoordinatesFromString(String str) {
        coordinates.setValueFromString(str);
    }

    protected void setProperties() {
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers. The inherited fNumber sits between the name fields and the
        // coordinates.
        setProperties(new TinaField[]{fRefStarName, fCatalogName, fNumber, coordinates, fMagnitude});
    }

    public String getTypeName() {
        return "JWST Reference Star";
    }

    @Override
    public String toString() {
        // The UID generator also uses this name, so renaming a star changes its UID.
        return getReferenceStarName();
    }

    @CosiConstraint(priority = 20)
    private void catalogNameLengthLimit() {
        // isSpecified is tested first, so get() is never dereferenced for an unset catalog name.
        DiagnosticManager.ensureDiagnostic(
                fCatalogName, "Reference Star Catalog Name Length",
                this, Diagnostic.ERROR,
                "Catalog name is too long.",
                "Catalog name should be less then 30 characters long.",
                fCatalogName.isSpecified() && fCatalogName.get().length() > MAX_CATALOG_NAME_LENGTH);
    }

    public Double getMagnitude() {
        return fMagnitude.get();
    }

    public void setMagnitude(String val) {
        fMagnitude.setValueFromString(val);
    }

    public String getMagnitudeString() {
        return fMagnitude.getValueAsString();
    }

    public FluxInformation getFluxInformation() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public static final class ReferenceStarUIDGenerator implements UIdGenerator<JwstReferenceStar> {

        @Override
        public String generateUID(JwstReferenceStar target) {
            // The UID is the display name, for example "REF-3" for star 3 when no name has been
            // set.
            return target.toString();
        }
    }

    public static final class ReferenceStarComparator implements Comparator<JwstReferenceStar> {

        @Override
        public int compare(JwstReferenceStar o1, JwstReferenceStar o2) {
            // A null number counts as 0, so unnumbered stars sort as equal to star 0 and before
            // every positive number.
            Integer n1 = o1.getNumber();
            if (n1 == null) {
                n1 = 0;
            }
            Integer n2 = o2.getNumber();
            if (n2 == null) {
                n2 = 0;
            }

            return n1.compareTo(n2);
        }
    }
}

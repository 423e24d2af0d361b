/*
 * Fixes a magneto-or-torus specification to the "Torus" kind and adds two constraint methods that
 * warn about its pole latitude and origin fields. Each ensureDiagnostic call is given, as its last
 * argument, the condition under which its warning applies, so the two methods between them cover
 * the unspecified and the specified pole latitude.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import org.jdom2.Element;

/**
 * Magneto-or-torus specification fixed to the "Torus" kind, adding warnings about its pole
 * latitude and origin.
 */
public abstract class TorusSpecification extends MagnetoOrTorusSpecification {

    public TorusSpecification(int level) {
        super("Torus", level);
        // Runs after the superclass constructor has set the kind and level, and both constructors
        // end with this call.
        Cosi.completeInitialization(this, TorusSpecification.class);
    }

    /**
     * Builds from a saved DOM element, which is passed to the superclass together with the fixed
     * "Torus" kind.
     */
    public TorusSpecification(int level, Element element) {
        super("Torus", level, element);
        Cosi.completeInitialization(this, TorusSpecification.class);
    }

    @CosiConstraint(priority=20)
    private void poleLatitutudeWarning() {
        // The condition holds only when the pole latitude has no value; the message states the
        // default that applies in that case.
        DiagnosticManager.ensureDiagnostic(fPoleLatitude, "fPoleLatitudeNotSpecified", "", Severity.WARNING, "When Latitude of Pole is not specified, a default value of 83 degrees will be used. " +
                "This is the nominal value to align with Jupiter's magnetic field. When observing " +
                "the Io plasma torus or something else tied to Jupiter's magnetic field, this default is appropriate. When observing any other target, " +
                "allowing this field to default is probably not desirable.", null, !fPoleLatitude.isSpecified());
    }

    @CosiConstraint(priority=20)
    private void poleLatitutudeAndSomeWarning() {
        // Holds only for a specified latitude that compares unequal to 90, so 83 warns and 90 does
        // not, while an unspecified latitude is left to the constraint above.
        DiagnosticManager.ensureDiagnostic(fPoleLatitude, "fPoleLatitude", "", Severity.WARNING,
                "When Latitude of Pole is any value other than 90 degrees, the torus coordinate system will rotate with the parent body.", null,
                fPoleLatitude.isSpecified() && fPoleLatitude.get().compareTo(90D) != 0);
        // Each origin coordinate follows one pattern with a shared message: a specified nonzero
        // value warns, and zero or unspecified does not.
        DiagnosticManager.ensureDiagnostic(fOriginLongitude, "fOriginLongitude", "", Severity.WARNING,
                "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will " +
                        "precess with the Level 1 body's rotation.", null, fOriginLongitude.isSpecified() && fOriginLongitude.get() .compareTo(0.0) != 0);
        DiagnosticManager.ensureDiagnostic(fOriginLatitude, "fOriginLatitude", "", Severity.WARNING,
                "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will " +
                        "precess with the Level 1 body's rotation.", null, fOriginLatitude.isSpecified() && fOriginLatitude.get() .compareTo(0.0) != 0);
        DiagnosticManager.ensureDiagnostic(fOriginRadius, "fOriginRadius", "", Severity.WARNING,
                "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will " +
                        "precess with the Level 1 body's rotation.", null, fOriginRadius.isSpecified() && fOriginRadius.get() .compareTo(0.0) != 0);
    }

}

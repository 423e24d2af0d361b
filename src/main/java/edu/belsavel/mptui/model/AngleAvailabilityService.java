/*
 * Computes the angle theta for a pointing and an aperture angle, and says whether that computation
 * is available at all.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public interface AngleAvailabilityService {

    public boolean isEnabled();

    public Either<Angle, Exception> calculateTheta(Coords pointing, Angle apa);

    public static final AngleAvailabilityService DISABLED = new AngleAvailabilityService() {

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public Either<Angle, Exception> calculateTheta(Coords pointing, Angle apa) {
            // Returns null on the left side, which AperturePA reads as the angle, so there is
            // neither an angle nor an exception.
            return Either.left(null);
        }

    };

}

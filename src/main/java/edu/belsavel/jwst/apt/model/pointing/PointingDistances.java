package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Encapsulates distance calculation methods. */
public class PointingDistances {
	/**
	 * Full-circle range from 0 to 360 degrees, returned when every V3 PA rotation satisfies a
	 * distance limit.
	 */
	public static final List<Angle> ALL_ANGLES = ImmutableList.of( Angle.ZERO, Angle.degrees( 360. ) );

	private final JwstPointing fPointing;

	public PointingDistances( JwstPointing pointing ) {
		fPointing = pointing;
	}

	private JwstExposureSpecification getExposure() {
		return fPointing.getExposure();
	}

	private Coords getV2V3() {
		return fPointing.getV2V3();
	}

	private Coords getCoordsAtCommonEpoch() {
		return fPointing.getCoordsAtCommonEpoch();
	}

    /**
     * Gets the Pointing Distance to a given Pointing, within the same observation.  This is
     * the separation between one and two, plus any change in V3 PA allowed.
     * <p>
     * See {@link #getPointingDistance(JwstPointing, Angle)} for cases when coordinates are incomplete.
     */
	public Angle getPointingDistance( JwstPointing other) {
		JwstObservation obs = getExposure().getObservation();
		if( obs != other.getExposure().getObservation() ) {
			MessageLogger.getInstance().writeWarning( this, "getPointingDistance isn't " +
					"designed to handle pointings from different observations" );
		}
		// A pointing with no observation is treated as having no orient constraints.
		List<OrientRange> ranges = obs == null ?
				Collections.emptyList() :
				obs.getRequirements().getOrientRangeList();
		return getPointingDistance(other, ranges );
	}

	private Angle getPointingDistance(  JwstPointing pointing, List<OrientRange> orientRanges  ) {
		// May be null when coordinates are incomplete or coincide; the overload below then adds
		// the two distances instead of rotating.
		Angle maxV3PADelta = maxPointingDistanceV3PA( pointing, orientRanges );
		return getPointingDistance( pointing,  maxV3PADelta );
	}

	/** Calculates the distance between the other pointing.
	 * <p>
	 * If either pointing lacks complete coordinates, only the V2V3 distance is returned.
	 * <ul>
     * <li>No V3 PA delta: the V2V3 distance plus dist(THIS,other).</li>
     * <li>Otherwise: the distance from the position rotated by the V3 PA delta to other.</li>
	 * </ul>
	 */
    public Angle getPointingDistance(JwstPointing other, Angle maxV3PADelta) {
		Angle rawV2V3Distance = getV2V3().distanceTo( other.getV2V3() );
		if ( !coordinatesAreComplete( getCoordsAtCommonEpoch(), other.getCoordsAtCommonEpoch() ) ) {
			return rawV2V3Distance;
		}
		if( maxV3PADelta == null ) {
			// With no usable rotation, the result is the sum of the V2V3 separation and the sky
			// separation, an upper bound.
			return rawV2V3Distance.plus( getCoordsAtCommonEpoch().distanceTo( other.getCoordsAtCommonEpoch() ) );
		}

		// Bearing of the other aperture in V2V3 shifted by the allowed PA change, e.g. 30 degrees
		// plus 180 degrees gives 210 degrees.
		Angle maxTheta = getV2V3().angleTo(other.getV2V3()).plus(maxV3PADelta);
		Coords maxPoint = raDecOfSecondAperture( getCoordsAtCommonEpoch(), maxTheta, rawV2V3Distance );

		return maxPoint.distanceTo( other.getCoordsAtCommonEpoch() );
	}

	/** Computes the destination coordinates for the second aperture in the observation, normalized to the
	 * first aperture's attitude. Takes the first aperture's coordinates, the second aperture's relative angle
	 * within the HST zone, and the on-sky distance to the second aperture. Rotates the second aperture
	 * around the first aperture by the specified angle and returns the resulting (normalized) coordinates. If
	 * the angle is zero and the distance is non-zero, the results will imply that the second aperture's V3PA
	 * matches the first's.
	 *
	 * @param aperture1Coord coordinates of aperture1 (arbitrary scale)
	 * @param theta      angle between v2v3 position angles of prime and second aperture (in HST space)
	 * @param ang        distance between the two apertures
	 * @return the position coordinates of aperture2 normalized the attitude of aperture1.
	 */
	private Coords raDecOfSecondAperture( Coords aperture1Coord, Angle theta, Angle ang ) {
		// Variable names are swapped: "lat" holds RA and "lon" holds Dec; the trigonometry below
		// uses them consistently with that.
		double lat = aperture1Coord.ra().inRadians();
		double lon = aperture1Coord.dec().inRadians();

		double tc = theta.inRadians();
		double dsqe = ang.inRadians();

		// spherical trigonometry: destination point from a start point, a bearing and a distance
		double clat0 = Math.cos( lon );
		double slat0 = Math.sin( lon );
		double clon0 = Math.cos( lat );
		double slon0 = Math.sin( lat );
		double cdsqe = Math.cos( dsqe );
		double sdsqe = Math.sin( dsqe );
		double ctc = Math.cos( tc );
		double stc = Math.sin( tc );

		double dlat = slat0 * cdsqe + clat0 * sdsqe * ctc;
		// Rounding can push the sine slightly past plus or minus 1, and asin would then return
		// NaN.
		double myDec = Math.asin( dlat > 1 ? 1 : (dlat < -1 ? -1 : dlat) ); // clip to 1.0

		// atan2 gives a result in (-pi, pi]; the shift below maps it into [0, 2pi).
		double myRa = Math.atan2( slon0 * clat0 * cdsqe + ( clon0 * stc - slon0 * slat0 * ctc ) * sdsqe,
				clon0 * clat0 * cdsqe - ( slon0 * stc + clon0 * slat0 * ctc ) * sdsqe );
		if( myRa < 0 ) {
			//ra must be in [0,2pi)
			myRa += 2 * Math.PI;
		}

		return new Coords( Angle.radians( myRa ), Angle.radians( myDec ) );
	}

	public Angle minPointingDistanceV3PA(JwstPointing pointing) {
		Objects.requireNonNull( getV2V3() );
		Objects.requireNonNull( pointing.getV2V3() );
		// Null when the bearing is undefined: missing coordinates, or identical sky or V2V3
		// positions give no direction.
		if( ! coordinatesAreComplete( getCoordsAtCommonEpoch(), pointing.getCoordsAtCommonEpoch() ) ||
				getCoordsAtCommonEpoch().equals( pointing.getCoordsAtCommonEpoch() ) ||
				getV2V3().equals( pointing.getV2V3() ) ) {
			return null;
		} else {

		 	// The PA that lines the V2V3 offset up with the sky offset, e.g. sky bearing 100
		 	// degrees minus V2V3 bearing 40 degrees gives 60 degrees.
		 	Angle ret = getCoordsAtCommonEpoch().angleTo(pointing.getCoordsAtCommonEpoch()).minus(
					getV2V3().angleTo( pointing.getV2V3() )
			).normalizedNonnegative();

			return ret;
		}
	}

	public Angle maxPointingDistanceV3PA(JwstPointing pointing) {

		Angle OPPOSITE_V3PA = Angle.degrees( 180. );

		Angle ret = minPointingDistanceV3PA( pointing );
		// The opposite orientation, 180 degrees from the minimum, e.g. 60 degrees gives 240
		// degrees; stays null when the minimum is null.
		return  ret == null ? null : ret.plus( OPPOSITE_V3PA ).normalizedNonnegative();
	}

	public Angle maxPointingDistanceV3PA( JwstPointing pointing, List<OrientRange> orientRanges ) {
		Angle maxV3PA = maxPointingDistanceV3PA( pointing );
		// The unconstrained maximum is kept when there are no ranges or it already lies inside
		// one.
		if ( maxV3PA == null
				|| orientRanges.isEmpty()
				|| orientRanges.stream().anyMatch( orientRange -> orientRange.inRange( maxV3PA ) ) ) {
			return maxV3PA;

		} else {
			// need to find closest endpoint
			return orientRanges.stream()
					.filter( orientRange -> Objects.nonNull( orientRange.getMinSpacecraftOrientAngle() )
							&& Objects.nonNull( orientRange.getMaxSpacecraftOrientAngle() ) )
					.flatMap( orientRange -> Stream.of( orientRange.getMinSpacecraftOrientAngle(),
							orientRange.getMaxSpacecraftOrientAngle() ) )
					.collect( Collectors.minBy( Comparator.comparing( a -> a.angularDifference( maxV3PA ) ) ) )
					.orElse( maxV3PA );
		}
	}

    /**
     * Determines if there is any rotation of V3PA that would bring the operational distance
     * to pointing under the specified limit.  If there is a valid range, it is returned as a
     * list of two Angles, the left (first) is the min, and the right (second) is the max.
     * <p>
     * Returns all angles if any angle will satisfy, and null if none will.
     */
	public List<Angle> v3paRangeWithinDistanceLimit(JwstPointing pointing, Angle maxOperationalDistance) {
		Angle distW2;
		if ( !coordinatesAreComplete( getCoordsAtCommonEpoch(), pointing.getCoordsAtCommonEpoch() ) ) {
		    // One of the pointings does not have coordinates, so the distW2 isn't meaningful.
		    distW2 = Angle.ZERO;
        } else if ( Objects.equals( getCoordsAtCommonEpoch(), pointing.getCoordsAtCommonEpoch() ) ) {
			// The two aperures are at the same position, so the distW2 angle is automatically zero.
			distW2 = Angle.ZERO;
		} else {
			distW2 = CoordsDistanceCache.distanceBetween( getCoordsAtCommonEpoch(), pointing.getCoordsAtCommonEpoch() );
		}

		Angle distV2V3 = CoordsDistanceCache.distanceBetween( getV2V3(), pointing.getV2V3() );

		// If either distW2 or distV2V3 is zero, then rotating won't buy us anything.
		if ( distW2.valueEquals( Angle.ZERO ) || distV2V3.valueEquals( Angle.ZERO ) ) {
		    // With one separation zero, the distance is the other one whatever the rotation, so
		    // the answer is all angles or nothing.
		    Angle positiveAngle = distW2.valueEquals( Angle.ZERO ) ? distV2V3 : distW2;
		    return (positiveAngle.isLessThanOrEqual( maxOperationalDistance ) ? ALL_ANGLES : null);
        }

		Angle distSum = distW2.plus(distV2V3);
		// This is the smallest possible value of the dephased difference, as the angle between the vectors is 180 deg.
		Angle minPossibleDist = Angle.degrees( Math.abs(distW2.minus(distV2V3).inDegrees()));

		// Even the best rotation cannot reach the limit, e.g. 10 and 3 arcsec leave at least 7
		// arcsec.
		if (minPossibleDist.compareTo(maxOperationalDistance) > 0 ) return null;

		// Even the worst rotation stays within the limit, so any PA works.
		if (distSum.compareTo(maxOperationalDistance) < 0) return ALL_ANGLES;

		// The limit lies between the difference and the sum of the two separations here, so the
		// acos argument is in [-1, 1].
		Angle theta = relativeTheta(distW2, distV2V3, maxOperationalDistance);

    	Angle base = getCoordsAtCommonEpoch().angleTo(pointing.getCoordsAtCommonEpoch()).
    			minus(getV2V3().angleTo(pointing.getV2V3()));

    	// Both endpoints are normalized separately, so lower can come out numerically greater than
    	// upper when the range wraps past 0.
    	Angle lower = base.minus(theta).normalizedNonnegative();
    	Angle upper = base.plus(theta).normalizedNonnegative();

    	return Arrays.asList( lower, upper );
    }

    /**
     * Computes the value of theta required to have the one aperture angle sum to a particular value
     */
    private Angle relativeTheta( Angle distance1, Angle distance2, Angle limit ) {
        // law of cosines, solving for the angle opposite the limit
        double ret =
                Math.acos((Math.pow(distance1.inArcsecs(), 2) + Math.pow(distance2.inArcsecs(), 2) - Math.pow(limit.inArcsecs(), 2))/
                        (2*distance1.inArcsecs()*distance2.inArcsecs()));
        // acos returns a value in [0, pi], so theta is never negative.
        return Angle.radians( ret );
    }

    /** Determines if all coordinates are non-null, and if their ra() and dec() are non-null */
    private static boolean coordinatesAreComplete( Coords... coordsList ) {
		return Arrays.stream( coordsList ).allMatch( c -> c != null && c.ra() != null && c.dec() != null );
	}
}

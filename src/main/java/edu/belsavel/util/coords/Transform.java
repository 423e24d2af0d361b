package edu.belsavel.util.coords;

import Jama.Matrix;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**  
 * A collection of methods for transforming, or establishing the context for such
 * transforms, with coordinates systems defined by points on the sky and on an image.
 */

public class Transform
{

    /**
     * Converts an angular position (V2, V3) into a point in a tangent plane system.
     * The tangent point is given both in the v2v3 system and in the tangent plane system.
     *
     * @param v2v3Tan the tangent plane coords in the v2v3 coord system
     * @param xyTan the tangent plane coords in the 'reference' system, in arcsecs
     * @param v2v3 the angular position to be transformed
     * @param theta the rotation angle of the tangent plane system
     * 
     * @returns the point in the tangent plane system, in arcsecs
     */


   public static Point2D.Double angularToTangentPlane(Coords v2v3Tan,
                                                          Point2D.Double xyTan,
                                                          Coords v2v3,
                                                          Angle theta) {
        // xyTan is rotated into the theta frame so the projected offset can be added to it there.
        // Line 49 rotates the sum back by -theta, so the result is in the same frame as xyTan.
        Point2D.Double xyTanRot = rotate(xyTan,theta);
        Angle v2Tan = v2v3Tan.lon();
        Angle v3Tan = v2v3Tan.lat();
        Angle xTan = new Angle(xyTanRot.x,AngleUnits.ARCSECS);
        Angle yTan = new Angle(xyTanRot.y,AngleUnits.ARCSECS);
        Angle v2 = v2v3.lon();
        Angle v3 = v2v3.lat();
     
        // c is the cosine of the angular distance between v2v3 and the tangent point. It is 1 when
        // they coincide and falls to 0 at 90 degrees away, where the offsets below divide by zero.
        double c = Angle.cos(v2.minus(v2Tan)) * Angle.cos(v3) * Angle.cos(v3Tan) + Angle.sin(v3) * Angle.sin(v3Tan); 
        Angle resultXRad = xTan.plus(new Angle(((Angle.sin(v2.minus(v2Tan)) * Angle.cos(v3))/c),AngleUnits.RADIANS));
        // This divides by cos(v3Tan), so a tangent point at V3 = 90 or -90 degrees gives no finite
        // result.
        Angle resultYRad = yTan.plus(new Angle((((Angle.sin(v3)/c) - Angle.sin(v3Tan)) / Angle.cos(v3Tan)),AngleUnits.RADIANS));
         Point2D.Double resultXY = new Point2D.Double(resultXRad.inArcsecs(),resultYRad.inArcsecs());
         resultXY = rotate(resultXY,theta.times(-1d));
        return resultXY;
    }

    /**
     * Converts a point in a tangent plane system into an angular position.
     *
     * @param v2v3Tan the tangent plane coords in the v2v3 coord system
     * @param xyTan the tangent plane coords in the 'reference' system, in arcsecs
     * @param xy the coords within the xy plane, in arcsecs
     * @param theta the rotation angle of the coord system
     * 
     * @returns the angular position
     */

     public static Coords tangentPlaneToAngular(Coords v2v3Tan,
                                                          Point2D.Double xyTan,
                                                          Point2D.Double xy,
                                                          Angle theta) {
			 // The projection is first inverted about V2 = V3 = 0, where cos(lat) = 1 and sin(lat)
			 // = 0. Line 83 then moves that origin onto v2v3Tan.
			 Angle a0 = new Angle(0d,AngleUnits.DEGREES);

			 Coords v2v3Init = new Coords(a0,a0);
		
        // Rotating both points before taking the difference is the same as rotating the offset xy
        // - xyTan by theta. This matches the -theta rotation applied in angularToTangentPlane.
        Point2D.Double xyRot = rotate(xy,theta);
        Point2D.Double xyTanRot = rotate(xyTan,theta);
        Angle xTan = new Angle(xyTanRot.x,AngleUnits.ARCSECS);
        Angle yTan = new Angle(xyTanRot.y,AngleUnits.ARCSECS);
        Angle x = new Angle(xyRot.x,AngleUnits.ARCSECS);
        Angle y = new Angle(xyRot.y,AngleUnits.ARCSECS);
        Angle dx = x.minus(xTan);
        Angle dy = y.minus(yTan);
				// c is the cosine of the angular distance from the tangent point. For dx = dy = 0
				// it is 1, and the result is exactly v2v3Tan.
				double c = 1/(Math.sqrt(1 + (dx.inRadians() * dx.inRadians()) + (dy.inRadians() * dy.inRadians())));
				Angle resultV3 = Angle.asin(c * (dy.inRadians() * Angle.cos(v2v3Init.lat()) + Angle.sin(v2v3Init.lat())));
				Angle resultV2 = v2v3Init.lon().plus(Angle.asin(c * dx.inRadians() / Angle.cos(resultV3)));
        // This matrix maps (0, 0) to (v2Tan, v3Tan) with no roll.
        Matrix rotateSphereMatrix = createChangeMatrix(a0,a0,v2v3Tan.lon(),v2v3Tan.lat(),a0);
        Coords resultV2V3 = skyPositionAtVCoord(resultV2,resultV3,rotateSphereMatrix);
				return resultV2V3;
        
    }

    
    /**
     * Rotates a point about the origin by the specified angle.
     */

    public static Point2D.Double rotate(Point2D.Double iPoint, Angle iAngle) {
        // When the angle is zero the same instance is returned, not a copy, so changing the result
        // also changes iPoint.
        Point2D.Double lRotated = iPoint;

        if (!iAngle.isZero()) {
            // Positive angles turn x toward y. For example, (1, 0) rotated by 90 degrees gives (0,
            // 1), up to rounding.
            double xr = iPoint.x * Angle.cos(iAngle) - iPoint.y * Angle.sin(iAngle);
            double yr = iPoint.x * Angle.sin(iAngle) + iPoint.y * Angle.cos(iAngle);

            lRotated = new Point2D.Double(xr, yr);
        }

        return(lRotated);
    }
        
    /**
     * Produces a unit vector in the direction of ra alpha and dec delta.
     */

    public static Matrix unit(Coords iCoords) {
        return(unit(iCoords.lon(),iCoords.lat()));
    }

    /**
     * This returns a 3x1 column vector so a 3x3 matrix can left-multiply it. For example, (0, 0)
     * gives (1, 0, 0), and delta = 90 degrees gives (0, 0, 1).
     */
    public static Matrix unit(Angle alpha, Angle delta) {
        double u[][];
        u = new double[3][1];
        u[0][0] = Angle.cos(alpha) * Angle.cos(delta);
        u[1][0] = Angle.sin(alpha) * Angle.cos(delta);
        u[2][0]	= Angle.sin(delta);

        Matrix m = new Matrix(u); // "m" will contain the above array
        return m;
    }

    /**
     * Produces the RA and Dec (expressed as a Coords instance) represented by the unit
     * vector produced by <code>unit</code>.
     */

    public static Coords angles(Matrix iUnitVector) {
        double u[][] = iUnitVector.getArray();
        // atan2 keeps the quadrant of alpha, which asin or acos alone would lose.
        Angle lRa = Angle.atan2(u[1][0], u[0][0]);
        // The z component of a unit-length vector is the sine of the latitude.
        Angle lDec = Angle.asin(u[2][0]);
        Coords lCoords = new Coords(lRa, lDec);
        return(lCoords);
    }

    //	row/col indexes of rotation matrix
    public enum Axis {
        /**
         * The index values match Jama row and column indexes.
         */
        V1(0),
        V2(1),
        V3(2);

        // column index

        public int index = 0;
        
        Axis(int iIndex) {
            index = iIndex;
        }
    }
	
	
    /**
     * Computes and returns a rotation matrix for rotation about an axis by a given angle.
     *
     * @param iAxis the axis of rotation (0=v1, 1=v2, 2=v3).
     * @param theta the angle by which the axis should be rotated
     */

    public static Matrix rotationMatrix(Axis iAxis, Angle theta) {	
        Matrix m = new Matrix (3,3,0.0);

        int ax1 = iAxis.index;
        // The other two axes are taken in cyclic order, which keeps every rotation right-handed.
        // For V3 (index 2), ax2 = 0 and ax3 = 1, giving [[cos, -sin, 0], [sin, cos, 0], [0, 0,
        // 1]].
        int ax2 = (ax1 + 1) % 3;
        int ax3 = (ax1 + 2) % 3;

        m.set(ax1,ax1,1.0);

        m.set(ax2,ax2,Angle.cos(theta));
        m.set(ax3,ax3,Angle.cos(theta));

        m.set(ax2,ax3,(-Angle.sin(theta)));
        m.set(ax3,ax2,Angle.sin(theta));		
			
        return m;
    }


  public static Matrix createTelescopeAttitudeMatrix(Angle v2, Angle v3, Angle ra, Angle dec, Angle roll) {
            Matrix r = createSphericalRotationMatrix(v2,v3,ra,dec,roll);
            return r;
        }

    /**
     * Creates the telescope attitude matrix, TAM. The matrix is stored in an instance of the 
     * JAMA Matrix class. 
     * The telescope attitude matrix is a 3x3 matrix that is used to transform a unit vector for 
     * any point in the v1v2v3 space into a unit vector on the sky. Similarly, if a position
     * on the sky is known for an object, the vector in the telescope frame can be computed by
     * multiplying the sky vector by the inverse of the matrix.
     * 
     * @param v2v3 the V2, V3 coords of the object for which the TAM is to be computed
     * @param raDec the RA and Dec of the object
     * @param roll the roll (orientation angle)
     * 
     * @returns the TAM for the indicated properties
     */

        public static Matrix createTelescopeAttitudeMatrix(Coords v2v3, Coords raDec, Angle roll) {
            Angle v2 = v2v3.lon();
        Angle v3 = v2v3.lat();
        Angle ra = raDec.ra();
        Angle dec = raDec.dec();
        // The TAM maps the V frame onto the sky, so the V coordinates are the source angles and
        // RA/Dec the target.
        Matrix r = createSphericalRotationMatrix(v2,v3,ra,dec,roll);
            return r;
        }

  public static Matrix createChangeMatrix(Angle v2a,Angle v3a,Angle v2b,Angle v3b, Angle theta) {
            Matrix r = createSphericalRotationMatrix(v2a,v3a,v2b,v3b,theta);
            return r;
    }

    private static Matrix createSphericalRotationMatrix(Angle a1, Angle d1, Angle a2, Angle d2,Angle roll) {
            // r1 carries the point (a1, d1) onto the V1 axis. Rotating by -a1 about V3 brings its
            // longitude to 0, then rotating by d1 about V2 brings its latitude to 0. For example,
            // (cos d1, 0, sin d1) ends at (1, 0, 0).
            Matrix r1 = rotationMatrix(Axis.V2,d1).times(rotationMatrix(Axis.V3,a1.times(-1d)));
            // r2 applies the roll about V1 first, then carries the V1 axis out to (a2, d2). Jama
            // times() applies the right-hand factor to a vector first.
            Matrix r2 = rotationMatrix(Axis.V3,a2).times(rotationMatrix(Axis.V2,d2.times(-1d)).times(rotationMatrix(Axis.V1,roll.times(-1d))));
            // r1 must act before r2, so the product maps unit(a1, d1) onto unit(a2, d2), turned
            // about that point by roll.
            Matrix r = r2.times(r1);
            return r;
        }

    /**
     * Computes the roll angle of the camera at the position on the sky indicated
     * by the V2, V3 coords.
     * 
     * @param v2 the V2 coord for a sky position
     * @param v3 the V3 coord for a sky position
     * @param iTelescopeAttitudeMatrix the TAM for the indicated camera
     * @returns the roll angle
     */

     public static Angle rollAtVCoord( Angle v2, Angle v3, Matrix iTelescopeAttitudeMatrix) {
					double[][] r = iTelescopeAttitudeMatrix.getArray();
            double x = -(r[2][0] * Angle.cos(v2)+ r[2][1] * Angle.sin(v2)) * Angle.sin(v3) + r[2][2] * Angle.cos(v3);
            double y = (r[0][0] * r[1][2] - r[1][0] * r[0][2]) * Angle.cos(v2) + 
               (r[0][1] * r[1][2] - r[1][1] * r[0][2]) * Angle.sin(v2);
            // atan2 keeps the quadrant, so the roll can cover the whole circle.
            Angle roll = Angle.atan2(y,x);
                return roll;
            }
	/**
     * Computes the roll angle of the camera at the position on the sky indicated
     * by the V2, V3 coords.
     * 
     * @param v2v3 the V2, V3 coords for a sky position
     * @param iTelescopeAttitudeMatrix the TAM for the indicated camera
     * @returns the roll angle
     */
	
    public static Angle rollAtVCoord(Coords v2v3, Matrix iTelescopeAttitudeMatrix) {
        return rollAtVCoord(v2v3.lon(),v2v3.lat(),iTelescopeAttitudeMatrix);
    }       

    public static Coords skyPositionAtVCoord(Angle v2, Angle v3, Matrix iTelescopeAttitudeMatrix) {
        Matrix p = unit(v2,v3);
        Matrix q = iTelescopeAttitudeMatrix.times(p);
        Coords cAtV1 = angles(q);
        return(cAtV1);
    }

     /**
     * Computes RA and Dec of a point on the sky corresponding to V2, V3.
     * 
     * @param v2v3 the V2, V3 coords for a sky position
     * @param iTelescopeAttitudeMatrix the TAM for the indicated camera
     * @returns the RA and Dec
     */

    public static Coords skyPositionAtVCoord(Coords v2v3, Matrix iTelescopeAttitudeMatrix) {
        return skyPositionAtVCoord(v2v3.lon(),v2v3.lat(),iTelescopeAttitudeMatrix);
    }

    /**
     * Finds the V2, V3 coords corresponding to the RA and Dec by multiplying
     * the unit sky vector by the inverse TAM.
     *
     * @param ra the ra of the point
     * @param dec the dec of the point
     * @param iTelescopeAttitudeMatrix the TAM for the indicated camera
     * @returns the v2 and v3 coordinates that correspond to the point at RA and Dec
     */

    public static Coords vCoordAtSkyPosition(Angle ra, Angle dec, Matrix iTelescopeAttitudeMatrix) {
        // raDec in terms of v1v2v3
        Matrix inverseTam = iTelescopeAttitudeMatrix.inverse();
        // This is the same product as skyPositionAtVCoord but with the inverse TAM, so the angles
        // are read as RA/Dec and the result is V2/V3.
        return skyPositionAtVCoord(ra, dec, inverseTam);
    }

    /**
     * Finds the V2, V3 coords corresponding to the RA and Dec by multiplying
     * the unit sky vector by the inverse TAM.
     *
     * @param raDec the ra and dec for the point for which the vector is to be computed
     * @param iTelescopeAttitudeMatrix the TAM for the indicated camera
     * @returns the v2 and v3 coordinates that correspond to the point at RA and Dec
     */

    public static Coords vCoordAtSkyPosition(Coords raDec, Matrix iTelescopeAttitudeMatrix) {
        // This overload reads ra() and dec(), where the V-frame overloads read lon() and lat().
        return vCoordAtSkyPosition(raDec.ra(), raDec.dec(), iTelescopeAttitudeMatrix);
    }

    /**
     * Applies the polynomial at the specified point.  It is expected that the array is at least of 
     * size <code>(degree + 1)(degree + 2) / 2 - 1</code>.
     * 
     * @param iX the x coordinate at which to evaluate the polynomial
     * @param iY the y coordinate at which to evaluate the polynomial
     * @param iDegree the degree of the polynomial
     * @param iTC the polynomial coefficients
     * @param fieldName a label for the polynomial
     * @return the polynomial value at (<code>iX</code>, <code>iY</code>)
     */
    public static double applyDistortionPolynomial(double iX, double iY, int iDegree, double[] iTC, String fieldName) {
        int n = 1;
        int i = 0;
        int k = 0;

        double result = 0.0;
        
        // Ensure a legit array size
        int expectedCoeffSize = (iDegree + 1) * (iDegree + 2) / 2 - 1;
        // The constant term is left out, so degree d needs (d+1)(d+2)/2 terms minus one. Degree 5
        // needs 20 coefficients, and degree 0 needs none and returns 0.
        if (expectedCoeffSize > iTC.length) {
            throw new IllegalArgumentException("Coefficient array size " + iTC.length + " not large enough for degree = " + iDegree);
        }

					String s = "";
					String t = "";

        while (n <=	iDegree) {
            // Coefficients are ordered by total degree n, and within each degree by falling power
            // of x. So k = 0 is x, 1 is y, 2 is x^2, 3 is xy and 4 is y^2. k runs on across
            // degrees without resetting.
            for (i=0;i<=n;i++, k++) {

							String q = String.format("C[%d](x^%d)(y^%d) + ",k,n-i,i);

							if (iDegree == 5) System.err.println(q);

		 s = s + String.format("C[%d](x^%d)(y^%d)%s",k,n-i,i,n == iDegree && i == n ? "\n" : " + "); 
		 t = t + String.format("%f(x^%d)(y^%d)%s",iTC[k],n-i,i,n == iDegree && i == n ? "\n" : " + ");
                // Math.pow(v, 0) is 1 even when v is 0, so pure x and pure y terms still count at
                // the origin.
                result += (iTC[k] * Math.pow(iX,(n-i)) * Math.pow (iY,i));	
            }
							n++;
        }

							if (iDegree == 5) System.err.print("\n\n\n\n");

        return result;
    }

   
    /**
     * Tests if the specified coordinates are inside a polygon region.
     * 
     * @param x,&nbsp;y the specified coordinates to be tested
     * @return <code>true</code> if the coordinates are inside the
     *          polygon; <code>false</code>
     *          otherwise.
     */
    public static boolean polygonContains(double x, double y, Point2D.Double[] iVertices) {
        // This uses the even-odd rule: it counts the edges crossed by a ray from (x, y) toward +x,
        // and an odd count means inside.
        int hits = 0;

        int npoints = iVertices.length;
        double ypoints[] = new double[npoints];
        double xpoints[] = new double[npoints];

        for (int i = 0; i < npoints; i++) {
            xpoints[i] = iVertices[i].getX();
            ypoints[i] = iVertices[i].getY();
        }

        // Starting from the last vertex closes the polygon without repeating the first. An empty
        // array throws ArrayIndexOutOfBoundsException here.
        double lastx = xpoints[npoints - 1];
        double lasty = ypoints[npoints - 1];
        double curx, cury;

        // Walk the edges of the polygon
        for (int i = 0; i < npoints; i++) {
            curx = xpoints[i];
            cury = ypoints[i];
            // A horizontal edge cannot cross the horizontal ray. Skipping it also keeps lasty -
            // cury nonzero in the division below.
            if (cury == lasty) {
                lastx = curx;
                lasty = cury;
                continue;
            }
            double leftx;
            if (curx < lastx) {
                // An edge lying wholly at or left of x cannot be crossed by the ray.
                if (x >= lastx) {
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
            leftx = curx;
        } else {
            if (x >= curx) {
                lastx = curx;
                lasty = cury;
                continue;
            }
            leftx = lastx;
        }
        double test1, test2;
        if (cury < lasty) {
            // The half-open range from the lower y up to, but not including, the higher y counts a
            // vertex shared by two edges only once.
            if (y < cury || y >= lasty) {
                lastx = curx;
                lasty = cury;
                continue;
            }
            // If the point is left of both endpoints, the edge is crossed and no intersection
            // needs computing.
            if (x < leftx) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
            }
            test1 = x - curx;
            test2 = y - cury;
        } else {
            if (y < lasty || y >= cury) {
                lastx = curx;
                lasty = cury;
                continue;
            }
            if (x < leftx) {
                hits++;
                lastx = curx;
                lasty = cury;
                continue;
            }
            test1 = x - lastx;
            test2 = y - lasty;
        }

        // This is a hit if x lies left of where the edge meets the horizontal line through y, and
        // test2 / (lasty - cury) is the fraction along the edge. The same expression serves both
        // edge directions, because negating both differences leaves the ratio unchanged.
        if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
            hits++;
        }

        lastx = curx;
        lasty = cury;
    }

    return ((hits & 1) != 0);
}
    public static double distanceToEdge(double iX, double iY, Point2D.Double[] iVerteces) {
        // A null or empty vertex array gives Double.MAX_VALUE. The distance is unsigned and does
        // not show whether the point is inside or outside.
        double lComputedMin = Double.MAX_VALUE;

        if (iVerteces != null) {
            double lDistance = Double.MAX_VALUE;
            Point2D.Double lVertex2 = null;
            for (int i=0 ; i < iVerteces.length ; i++ ) {
                // The last vertex pairs with the first, closing the polygon. A single vertex gives
                // the distance to that point.
                lVertex2 = iVerteces[0];
                if (i < (iVerteces.length - 1)) {
                    lVertex2 = iVerteces[i + 1];
                }

                lDistance = Line2D.Double.ptSegDist(iVerteces[i].getX(),iVerteces[i].getY(), 
                                                    lVertex2.getX(), lVertex2.getY(),
                                                    iX, iY);
                lComputedMin = Math.min(lComputedMin, lDistance);
            }
        }
        
        return(lComputedMin);
    }

    public static void main(String[] args) {
        double[] lTC = new double[100];
        applyDistortionPolynomial(0.0, 0.0, 5, lTC, "test");
    }

}

/*
 * Defines spacing rules between successive pointing offsets. An MsaConstraint pairs a
 * ConstraintTypes value, which picks the earlier pointings to compare against (all of them or only
 * the last), with an OperatorTypes value, which compares one offset with one earlier offset using
 * an x distance against RA and a y distance against Dec. A check goes from MsaConstraint to its
 * type, which calls the operator once per compared pointing. Both types accept a pointing when the
 * history is empty.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Objects;

import java.util.List;

public class MsaConstraintFactory extends NamedMsaObject
{

    public static MsaConstraint makeConstraint(ConstraintTypes inType, OperatorTypes inOperator, double inX, double inY)
    {
        return new MsaConstraint(inType, inOperator, inX, inY);
    }

    /**
     * Decides which earlier pointings to test and how to combine the operator's answers.
     */
    private interface Type
    {
        boolean isSatisfied(Operator operator, PointingAndOrient pointing, List<PointingAndOrient> lastPointings, double xDistance, double yDistance);
    }

    /**
     * Compares one pointing's offset with a single earlier offset.
     */
    private interface Operator
    {
        boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance);
    }

    public static class MsaConstraint
    {
        public final ConstraintTypes type;
        public final OperatorTypes operator;
        public final double distanceX;
        public final double distanceY;

        private MsaConstraint(ConstraintTypes type, OperatorTypes operator, double distanceX, double distanceY)
        {
            this.type = type;
            this.operator = operator;
            this.distanceX = distanceX;
            this.distanceY = distanceY;
        }

        public boolean isSatisfied(PointingAndOrient pointing, List<PointingAndOrient> lastPointings)
        {
            return type.isSatisfied(operator, pointing, lastPointings, distanceX, distanceY);
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equality uses exact double comparison of both distances, matching the four values
            // hashed in hashCode.
            return obj != null
                    && obj.getClass() == getClass()
                    && ((MsaConstraint) obj).type == type
                    && ((MsaConstraint) obj).operator == operator
                    && ((MsaConstraint) obj).distanceX == distanceX
                    && ((MsaConstraint) obj).distanceY == distanceY;
        }

        @Override
        public int hashCode()
        {
            return Objects.hashCode(type, operator, distanceX, distanceY);
        }

        @Override
        public String toString()
        {
            // For LAST with DifMoreOrEqual and (29.9, 0.0) this reads "Separation (x, y) >= (29.9,
            // 0.0) arcseconds from the last pointing."
            return operator.geType() + " (" + distanceX + ", " + distanceY + ") arcseconds from " + (ConstraintTypes.ALL == type ? "all previous poitings." : "the last pointing.");
        }

    }

    public static enum OperatorTypes
    {
        /**
         * Each axis must reach the earlier offset plus its distance, e.g. last RA 10 with x 5
         * needs RA >= 15. A repeated offset passes only when both distances are at most zero.
         */
        MoreOrEqual("(x, y) >=", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return pointing.offset.ra() >= lastPointing.offset.ra() + xDistance
                        && pointing.offset.dec() >= lastPointing.offset.dec() + yDistance;
            }
        }),
        /**
         * The identical-offset check runs first, so a repeat fails even when it lies within the
         * limits, e.g. last (10,0) with distances (5,5): (12,3) passes but (10,0) fails.
         */
        LessOrEqual("(x, y) <=", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return !pointing.offset.equals(lastPointing.offset)
                        && pointing.offset.ra() <= lastPointing.offset.ra() + xDistance
                        && pointing.offset.dec() <= lastPointing.offset.dec() + yDistance;
            }
        }),
        More("(x, y) >", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return pointing.offset.ra() > lastPointing.offset.ra() + xDistance
                        && pointing.offset.dec() > lastPointing.offset.dec() + yDistance;
            }
        }),
        Less("(x, y) <", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return !pointing.offset.equals(lastPointing.offset)
                        && pointing.offset.ra() < lastPointing.offset.ra() + xDistance
                        && pointing.offset.dec() < lastPointing.offset.dec() + yDistance;
            }
        }),
        /**
         * Uses the absolute gap on each axis, so direction does not matter, e.g. RA 7 against 10
         * with x 3 passes. A y of 0 leaves Dec unconstrained, since any gap is >= 0.
         */
        DifMoreOrEqual("Separation (x, y) >=", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return Math.abs(pointing.offset.ra() - lastPointing.offset.ra()) >= xDistance
                        && Math.abs(pointing.offset.dec() - lastPointing.offset.dec()) >= yDistance;
            }
        }),
        /**
         * Both gaps must stay within their limits, and an identical offset is rejected even though
         * its gaps of 0 would pass.
         */
        DifLessOrEqual("Separation (x, y) <=", new Operator()
        {

            @Override
            public boolean isSatisfied(PointingAndOrient pointing, PointingAndOrient lastPointing, double xDistance, double yDistance)
            {
                return !pointing.offset.equals(lastPointing.offset)
                        && Math.abs(pointing.offset.ra() - lastPointing.offset.ra()) <= xDistance
                        && Math.abs(pointing.offset.dec() - lastPointing.offset.dec()) <= yDistance;
            }
        });

        private final String fType;
        private final Operator fOperator;

        private OperatorTypes(String type, Operator operator)
        {
            fType = type;
            fOperator = operator;
        }

        public String geType()
        {
            return fType;
        }

        public Operator getOperator()
        {
            return fOperator;
        }
    }

    public static enum ConstraintTypes
    {
        ALL("All", new Type()
        {

            @Override
            public boolean isSatisfied(Operator operator, PointingAndOrient pointing, List<PointingAndOrient> lastPointings, double xDistance, double yDistance)
            {

                if (lastPointings.isEmpty())
                {

                    return true;
                }

                for (PointingAndOrient p : lastPointings)
                {

                    if (!operator.isSatisfied(pointing, p, xDistance, yDistance))
                    {

                        // With ALL, one earlier pointing failing the operator rejects the
                        // candidate.
                        return false; // All pointings have to fulfill a defined
                        // constraint
                    }
                }

                return true;
            }
        }),
        LAST("Last", new Type()
        {
            @Override
            public boolean isSatisfied(Operator operator, PointingAndOrient pointing, List<PointingAndOrient> lastPointings, double distance, double distanceY)
            {

                if (lastPointings.isEmpty())
                {
                    return true;
                }

                // Takes the list's final element as the last pointing, so the list order decides
                // which pointing is compared.
                return operator.isSatisfied(pointing, lastPointings.get(lastPointings.size() - 1), distance, distanceY);
            }
        });

        private final String fName;
        private final Type fConstraintType;

        private ConstraintTypes(String name, Type constraintType)
        {
            fName = name;
            fConstraintType = constraintType;
        }

        String geName()
        {
            return fName;
        }

        /**
         * Unwraps the enum to its Operator before passing the call to the type's strategy.
         */
        public boolean isSatisfied(OperatorTypes operator, PointingAndOrient pointing, List<PointingAndOrient> lastPointings, double distance, double distanceY)
        {
            return fConstraintType.isSatisfied(operator.getOperator(), pointing, lastPointings, distance, distanceY);
        }

    }
}

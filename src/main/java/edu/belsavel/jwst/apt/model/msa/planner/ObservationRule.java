/*
 * Holds the settings of one observation rule as public fields: slitlet and slitlet pattern as
 * shutter offsets, constraints, tolerances, limits, nod and sampling flags, and contamination
 * rules. It also renders them as text, and getDescription reuses getConstraintsDescription for the
 * constraint part.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;

import java.util.List;
import java.util.Set;

public class ObservationRule extends NamedMsaObject {
    public List<MsaLocation.MsaShutterOffset> slitlet;
    public List<MsaLocation.MsaShutterOffset> slitletPattern;
    public List<MsaConstraintFactory.MsaConstraint> constraints;
    public Double sweetSpotTolerance;
    public Double maxDistanceForTargetAcqusitions;
    /**
     * Defaults are nodding on, extended-source sampling off and an empty set of contamination
     * rules.
     */
    public Boolean shouldNod = true;
    public Boolean extendedSourceAreaSampling = Boolean.FALSE;
    public Integer maxSecondsInTheSameRow;
    public Integer maxNumberOfExposures;
    public Set<ContaminationRule> contaminationRules = ImmutableSet.of();

    /**
     * Writes each offset as "(dispersion,spatial)" with no separator between offsets, so the
     * offsets (0,0) and (0,1) give "(0,0)(0,1)".
     */
    public String getSlitletPatternDescription(){
        StringBuilder sb = new StringBuilder();
        for (MsaLocation.MsaShutterOffset shutterOffset : slitletPattern){
            sb.append("(");
            sb.append(shutterOffset.getDispersionOffset());
            sb.append(",");
            sb.append(shutterOffset.getSpatialOffset());
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Quotes each constraint's toString and follows it with a space, so two constraints a and b
     * give "'a' 'b' ", trailing space included.
     */
    public String getConstraintsDescription(){
        StringBuilder sb = new StringBuilder();
        for (MsaConstraintFactory.MsaConstraint c : constraints){
            sb.append("'");
            sb.append(c);
            sb.append("' ");
        }
        return sb.toString();
    }

    /**
     * Null or empty slitlet, pattern and constraint lists are left out, but the sweet spot is
     * always written, and a null tolerance prints as "null". Example: slitlet (0,0) and tolerance
     * 0.5 with nothing else give "Slitlet: (0,0); Sweet Spot: 0.5; ".
     */
    public String getDescription(){
        StringBuilder sb = new StringBuilder();

        if (slitlet != null && !slitlet.isEmpty()){
            sb.append("Slitlet: ");
            for (MsaLocation.MsaShutterOffset off : slitlet){
                sb.append("(");
                sb.append(off.getDispersionOffset());
                sb.append(",");
                sb.append(off.getSpatialOffset());
                sb.append(")");
            }
            sb.append("; ");
        }
        if (slitletPattern != null && !slitletPattern.isEmpty()) {
            sb.append("Slitlet Pattern: ");
            for (MsaLocation.MsaShutterOffset off : slitletPattern){
                sb.append("(");
                sb.append(off.getDispersionOffset());
                sb.append(",");
                sb.append(off.getSpatialOffset());
                sb.append(")");
            }
            sb.append("; ");
        }
        sb.append("Sweet Spot: ");
        sb.append(sweetSpotTolerance);
        sb.append("; ");

        if (constraints != null && !constraints.isEmpty()) {
            sb.append("Constraints: ");
            sb.append(getConstraintsDescription() + "; ");
        }

        return sb.toString();
    }
}

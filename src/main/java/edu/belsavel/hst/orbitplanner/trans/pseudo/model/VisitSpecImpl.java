/*
 * Keeps only the visit number, which starts as "00" and changes through visitNumber(String). Every
 * other getter returns a fixed false or null. Most setters drop their value, while a few print it
 * to standard output for tracing. TransImpl makes one per visit name, and fullTransSearch reads
 * visitNumber() to name the plan it sends back.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpecOperations;

import org.omg.CORBA.Any;

import java.util.Arrays;
import java.util.List;

/**
 * A stub implementation of VisitSpec.
 */
public class VisitSpecImpl implements VisitSpecOperations {
    /**
     * A search names its plan "00" for a visit whose number was never set.
     */
    private String number = "00";

    @Override
    public String visitNumber() { 
        return number; 
    }

    @Override
    public void visitNumber(String value) { 
        // Stored as given, with no check, and read by the next search.
        this.number = value;
    }

    @Override
    public String visitPriority() { return null; }

    @Override
    public void visitPriority(String value) {
        // Printed only; visitPriority() still returns null.
        System.out.println(">>> visitPriority: " + value);
    }

    @Override
    public String srPCSMode() { return null; }

    @Override
    public void srPCSMode(String value) { }

    @Override
    public boolean srDropToGyro() { return false; }

    @Override
    public void srDropToGyro(boolean value) { }

    @Override
    public boolean srDropToGyroNoReacq() { return false; }

    @Override
    public void srDropToGyroNoReacq(boolean value) { }

    @Override
    public boolean srSameOrient() { return false; }

    @Override
    public void srSameOrient(boolean value) { }

    @Override
    public boolean srOrientFrom() { return false; }

    @Override
    public void srOrientFrom(boolean value) { }

    @Override
    public void setOrientRanges(float[] orientStartOrientation, float[] orientEndOrientation) {
        // Both arrays are printed and nothing is stored, so the ranges have no effect on a search.
        System.out.println(">>>>setOrientRanges: " + Arrays.toString(orientStartOrientation) + Arrays.toString(orientEndOrientation));
    }

    /**
     * Each Double is narrowed to float, so 0.1 is printed as 0.1 but holds float precision. Each
     * array takes its own list's size, so the two lists may differ in length. A null list or a
     * null element throws NullPointerException.
     */
    public void setOrientRanges(List<Double> orientStartOrientation, List<Double> orientEndOrientation) {
        float[] start = new float[orientStartOrientation.size()];
        float[] end = new float[orientEndOrientation.size()];
        for (int i = 0; i < start.length; i++) start[i] = orientStartOrientation.get(i).floatValue();
        for (int i = 0; i < end.length; i++) end[i] = orientEndOrientation.get(i).floatValue();
        setOrientRanges(start, end);
    }

    @Override
    public boolean srCVZ() { return false; }

    @Override
    public void srCVZ(boolean value) { }

    @Override
    public Any srVisibilityPercentage() { return null; }

    /**
     * Printed through the Any's toString; srVisibilityPercentage() stays null.
     */
    @Override
    public void srVisibilityPercentage(Any value) {System.out.println(">>> srVisibilityPercentage: " + value); }

    @Override
    public Any srVisibilityInterval() { return null; }

    @Override
    public void srVisibilityInterval(Any value) {System.out.println(">>> srVisibilityInterval: " + value); }

    @Override
    public boolean srNoTrack() { return false; }

    @Override
    public void srNoTrack(boolean value) { }

    /**
     * The value is ignored, so this is always null.
     */
    @Override
    public Any srBEA() { return null; }

    @Override
    public void srBEA(Any value) { }

    @Override
    public Any srGyroMode() { return null; }

    @Override
    public void srGyroMode(Any value) { }

    @Override
    public Any coronSlew() { return null; }

    /**
     * Printed only; coronSlew() stays null.
     */
    @Override
    public void coronSlew(Any value) {System.out.println(">>> coronSlew: " + value); }

    @Override
    public boolean inMosaic() { return false; }

    @Override
    public void inMosaic(boolean value) { }

    @Override
    public void setPrimeReadouts(int[] startReadout, int[] endReadout) {
    }

    /**
     * Each Integer is unboxed, so a null element throws NullPointerException before the array form
     * is reached.
     */
    public void setPrimeReadouts(List<Integer> startReadout, List<Integer> endReadout) {
        setPrimeReadouts(startReadout.stream().mapToInt(x -> x).toArray(),
        				endReadout.stream().mapToInt(x -> x).toArray());
    }
}

/*
 * Plain data holder for a named result's score, counts and durations.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

public class Stat extends NamedMsaObject {
    
    public Double score;
    
    public Integer numberOfConfigurations;
    
    public Integer numberOfTargets;
    
    public Double duration;
    
    public Double totalDuration;

}

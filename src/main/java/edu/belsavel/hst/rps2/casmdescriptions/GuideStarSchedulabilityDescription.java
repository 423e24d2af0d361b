package edu.belsavel.hst.rps2.casmdescriptions;

/**
 * This interface defines the guide star constraint name of a
 * Schedulability description.
 *
 */
public interface GuideStarSchedulabilityDescription {
  
  /** The guide star constraint */
  final static String CONSTRAINT = "guide-star".intern();
}

/*
 * Declares the visit properties a VisitSpec carries, mostly as same-named pairs in which the
 * no-argument form reads a value and the one-argument form sets it. Several of them are typed as
 * CORBA Any, so caller and implementation must agree on their actual contents.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;

public interface VisitSpecOperations 
{


  String visitNumber ();
  void visitNumber (String nm);


  String visitPriority ();
  void visitPriority (String visitPrio);
  
String srPCSMode ();
void srPCSMode (String pcsMode);

boolean srDropToGyro ();
void srDropToGyro (boolean dToG);

boolean srDropToGyroNoReacq	();
void srDropToGyroNoReacq (boolean dToGnoR);

boolean srSameOrient ();
void srSameOrient (boolean sOR);

boolean srOrientFrom (); 
void srOrientFrom (boolean valueOrientFrom);	
/**
 * A setter with no matching getter. The two arrays are separate parameters, so nothing here ties
 * their lengths together.
 */
void setOrientRanges (float[] minRange, float[] maxRange);

	
boolean srCVZ ();
void srCVZ (boolean cVZ);


	
Any srVisibilityPercentage ();
void srVisibilityPercentage (Any value);

	
Any srVisibilityInterval ();
void srVisibilityInterval (Any value);

	
boolean srNoTrack(); 
void srNoTrack (boolean Notrack);


	
Any srBEA(); 
void srBEA (Any value);

Any srGyroMode();
void srGyroMode (Any value);


Any coronSlew();
void coronSlew(Any  value);


boolean inMosaic();
void inMosaic(boolean value);
void setPrimeReadouts(int[] primeAssignedToPointings, int[] pointingsOrder);

}

/*
 * Lets a VisitSpecOperations object serve wherever a _VisitSpecImplBase is expected, keeping it in
 * _impl and forwarding each getter and setter to the method of the same name. Getters store the
 * delegate's answer in a local and return it unchanged. Setters pass their argument on without
 * checking it. The tie keeps no visit state of its own, so every value read back comes from the
 * delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;

// Forwards every operation to the wrapped VisitSpecOperations implementation.
public class VisitSpec_Tie extends _VisitSpecImplBase
{
  /**
   * Leaves _impl null. The field is private and has no setter, so every call on such an instance
   * throws NullPointerException.
   */
  public VisitSpec_Tie() {}
  private VisitSpecOperations _impl;

  public VisitSpec_Tie (VisitSpecOperations val)
  {
    _impl = val;
  }
  public String visitNumber () { 
      String retval = _impl.visitNumber();
      return retval;
  }

   public void visitNumber( String nm )  {
      _impl.visitNumber(nm);
   }

  public String visitPriority () { 
      String retval = _impl.visitPriority();
      return retval;
  }    
  public void visitPriority ( String visitPrio ) {
      _impl.visitPriority(visitPrio);
  }
  
 public String srPCSMode(){ 
  String retval = _impl.srPCSMode();
  return retval;   
 }
public void srPCSMode(String pcsMode){
  _impl.srPCSMode(pcsMode);
}
public boolean srDropToGyro(){ 
  boolean retval = _impl.srDropToGyro();
  return retval;   
 }
public void srDropToGyro(boolean dTogyro){ 
  _impl.srDropToGyro(dTogyro);
 }

 public  boolean srDropToGyroNoReacq(){ 
  boolean retval = _impl.srDropToGyroNoReacq();
  return retval;   
 }
 public  void srDropToGyroNoReacq(boolean dTogyro){ 
   _impl.srDropToGyroNoReacq(dTogyro);
 }
public boolean srSameOrient(){
   boolean retval = _impl.srSameOrient();
  return retval;   
 }
public void srSameOrient(boolean sO){ 
   _impl.srSameOrient(sO);

}
public boolean srOrientFrom(){ 
  boolean retval = _impl.srOrientFrom();
  return retval;   
 }
public void srOrientFrom(boolean oFv){ 
       _impl.srOrientFrom(oFv);
 }
/**
 * The float arrays reach the delegate as the same references, not copies.
 */
public void setOrientRanges(float minRange[], float  maxRange[] ) {
     _impl.setOrientRanges(minRange, maxRange);
}  

	
public boolean srCVZ(){ 
     boolean retval = _impl.srCVZ();
     return retval;
}
 public void srCVZ(boolean valueCVZ){
    _impl.srCVZ( valueCVZ);
}   

	
/**
 * Any values are passed as the same objects in both directions, so only the delegate interprets
 * their type and contents.
 */
public Any srVisibilityPercentage(){ 
      Any retval = _impl.srVisibilityPercentage();
     return retval;
}
public void srVisibilityPercentage(Any vP){
    _impl.srVisibilityPercentage(vP);
}
	
public Any srVisibilityInterval(){ 
       Any retval = _impl.srVisibilityInterval();
	   return retval;
}

public void srVisibilityInterval(Any vI){
     _impl.srVisibilityInterval(vI);
} 
	
public boolean srNoTrack(){ 
    boolean retval = _impl.srNoTrack();
    return retval;
}
public void srNoTrack(boolean noTval){
      _impl.srNoTrack(noTval);
} 
	
public Any srBEA(){ 
     Any retval = _impl.srBEA();
     return  retval;
}

public void srBEA(Any bea){ 
      _impl.srBEA(bea);
}
public Any srGyroMode(){ 
    Any retval = _impl.srGyroMode();
    return retval;
}
public void srGyroMode(Any gm) {
    _impl.srGyroMode(gm);
}  


public Any coronSlew(){ 
    Any retval = _impl.coronSlew();
    return retval;
}
public void coronSlew(Any cs) {
     _impl.coronSlew( cs);
}

public boolean inMosaic(){
    boolean retval = _impl.inMosaic();
    return retval;
}
public void inMosaic(boolean inM){ 
    _impl.inMosaic(inM);
}

 /**
  * The parameter names differ from the interface, but the order is kept, so the second array fills
  * the pointingsOrder position.
  */
 public void setPrimeReadouts(int []rPA, int [] unknown) {
 _impl.setPrimeReadouts(rPA, unknown);
 }

}

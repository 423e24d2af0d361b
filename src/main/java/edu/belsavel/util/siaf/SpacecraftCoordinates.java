/*
 * A single shared ApertureOrientation with a zero angle offset. Its two angle conversions return
 * their argument unchanged.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;

public class SpacecraftCoordinates implements ApertureOrientation {
	
	private SpacecraftCoordinates(){
		
	}
	
	/**
	 * Created once at class initialization. The private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	static final SpacecraftCoordinates sSCInstance = new SpacecraftCoordinates();
	
	public static SpacecraftCoordinates getInstance(){
		return sSCInstance;
	}
	
	@Override
	public Angle getAngleOffset() {
		return Angle.degrees(0.0);
	}

	@Override
	public String getApertureName() {
		return "Spacecraft";
	}

	@Override
	public Angle vOrientToIdlYPosAng(Angle iVOrient) {
		return iVOrient;
	}

	@Override
	public Angle idlYPosAngToVOrient(Angle iIdlPosAng) {
		return iIdlPosAng;
	}
	
	

}

package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * PCS Modes.
 */
public class SpikePcsModeValue {
	// Constants
	public static final String BOTH_TAG = "BOTH".intern();
	/**
	 * The constructor is private, so these four are the only instances and may be compared with
	 * ==.
	 */
	public static final SpikePcsModeValue BOTH = new SpikePcsModeValue (BOTH_TAG);

	public static final String FGS_TAG = "FGS".intern();
	public static final SpikePcsModeValue FGS = new SpikePcsModeValue (FGS_TAG);
	
	public static final String FHST_TAG = "FHST".intern();
	public static final SpikePcsModeValue FHST = new SpikePcsModeValue (FHST_TAG);

	public static final String GYRO_TAG = "GYRO".intern();
	public static final SpikePcsModeValue GYRO = new SpikePcsModeValue (GYRO_TAG);
	
	// Attributes
	private String fTag = null;
	
	// Construction
	private SpikePcsModeValue (String tag) {
		fTag = tag;
	}
	
	// API
	/**
	 * Get adaptor.
	 * 
	 * @param tag The tag used by Spike.
	 * @return adaptor (never null).
	 * @throws Exception if the tag is unintelligible.
	 */
	public final static SpikePcsModeValue getValue (String tag) throws Exception {
		// Find the right value.
		SpikePcsModeValue value = null;
		// Matching ignores case, so "gyro" maps to GYRO. A null tag matches none of the four and
		// ends in the exception, whose message then reads "null".
		if (BOTH_TAG.equalsIgnoreCase(tag)) {
			value = BOTH;
		} else if (FGS_TAG.equalsIgnoreCase(tag)) {
			value = FGS;
		} else if (FHST_TAG.equalsIgnoreCase(tag)) {
			value = FHST;
		} else if (GYRO_TAG.equalsIgnoreCase(tag)) {
			value = GYRO;
		} else {
			throw new Exception(tag + " SpikePcsModeValue tag not recognized.");
		}
		
		// Finish
		return value;
	}
	
	/**
	 * Get tag.
	 * @return tag (never null).
	 */
	@Override
	public String toString() {
		return fTag;
	}
}

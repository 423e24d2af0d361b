package edu.belsavel.apt.prd;

/**
 * A pointing file contains a list of points specifying telescope pointing offsets.
 * This interface must be implemented by every enum that will be used to specify
 * pointing files in {@link DitherTable} instances.
 * 
 */
public interface DitherFile {

	/**
	 * Return the path used to access the requested pointing file
	 */
	public String getPath();

}

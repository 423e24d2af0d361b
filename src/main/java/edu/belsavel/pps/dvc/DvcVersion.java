/*
 * Holds the calculator version number and a date label, combined into one display string constant.
 */
package edu.belsavel.pps.dvc;

/**
 * Data volume calculator version information.
 */
public class DvcVersion {

  static public final String version = "1.4";
  static public final String versionDate = "Nov 26, 2013";
  static public final String versionAndDate = "Version " + version + " " + versionDate;

}

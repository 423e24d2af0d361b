/*
 * Names the Roman dither table files as enum constants, each building its relative path once from
 * a subdirectory and file name; the private constructor means no instances are made outside this
 * class.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.prd.DitherFile;
import edu.belsavel.apt.prd.DitherTable;

public class RomanDitherTable extends DitherTable {

  private static final String WFI = "wfi";

  private RomanDitherTable() {

    Cosi.completeInitialization(this, RomanDitherTable.class);

  }

  public enum RomanDitherFilePath implements DitherFile {

    WFI_IMAGING(WFI, "WfiImagingGap"),
    WFI_IMAGING_SUBPIXEL(WFI, "WfiImagingSubpixel");

    private final String fDitherPath;
    private static final String BASE_DITHER_DIRECTORY = "dither_tables/";

    RomanDitherFilePath(String aSubdir, String aFileName) {
      // WFI_IMAGING yields dither_tables/wfi/WfiImagingGap.txt, since the base directory already
      // ends in a slash.
      fDitherPath = String.format("%s%s/%s.txt", BASE_DITHER_DIRECTORY, aSubdir, aFileName);
    }

    public String getPath() {
      return fDitherPath;
    }
  }

}

/*
 * Computes MIRI coronagraphic imaging volume as a repeated science exposure divided by the readout
 * averaging factor, plus a target-acquisition volume that depends on the coronagraph. The
 * constructor validates and converts all four inputs, keeping the original strings for toString.
 */
package edu.belsavel.pps.dvc;

/**
 * Determine the MIRI Coronagraphic Imaging Data Volume.
 *
 */
public final class MiriCoronagraphicImagingDvc extends MiriBaseDvc implements DataVolumeCalculator {

  final private int TARGET_ACQ_NUM_GROUPS = 16;
  final private int REPEATS = 2;
  final private Coronagraph coronagraph;
  final private ReadoutPattern readoutPattern;
  final private Integer numGroups;
  final private Integer numIntegrations;
  final private String readoutString;
  final private String coronagraphString;

  /**
   * Explicit null checks are needed because the converters return null for null input without
   * flagging an error; an unrecognised coronagraph or readout string is flagged by the converter
   * instead.
   */
  public MiriCoronagraphicImagingDvc(Integer numberOfGroups, Integer numberOfIntegrations, String coronagraph,
          String readoutPattern) {
    if (numberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfGroups");
    }
    if (numberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
    }
    if (coronagraph == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("coronagraph");
    }
    if (readoutPattern == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("readoutPattern");
    }

    this.numGroups = numberOfGroups;
    this.numIntegrations = numberOfIntegrations;
    this.coronagraph = convertCoronagraph(coronagraph);
    this.readoutPattern = convertReadoutPattern(readoutPattern);
    readoutString = readoutPattern;
    coronagraphString = coronagraph;
  }

  /**
   *
   * @return If canCalculate() returns true, then returns the value of the data volume in megabytes. If canCalculate()
   * returns false, then returns null.
   */
  @Override
  public Double calculateDataVolume() {
    if (error) {
      return null;
    }

    double dataVolume = 0d;
    double imageSize = 0;
    double targetAcqdv = calcTargetAcqDataVolume();
    switch (coronagraph) {
      case _4QPM:
        imageSize = IMAGE_SIZE_4QPM;
        break;
      case LYOT:
        imageSize = IMAGE_SIZE_LYOT;
        break;
    }
    int average = getAverage(readoutPattern);
    // Example: LYOT, 10 groups, 2 integrations and FAST give 2*(0.244*10*2)/1 = 9.76 plus target
    // acquisition 0.244*16*2 = 7.808, so 17.568 MiB, which roundValue turns into 18.42 and rounds
    // up to 19.0.
    dataVolume = REPEATS * (imageSize * numGroups * numIntegrations) / average + targetAcqdv;

    return roundValue(dataVolume);
  }

  /**
   * Uses the same coronagraph image size with a fixed 16 groups, times 4 filters for 4QPM or 2 for
   * LYOT; this part is not divided by the readout average.
   */
  private double calcTargetAcqDataVolume() {
    double imageSize = 0;
    int filterSize = 0;
    switch (coronagraph) {
      case _4QPM:
        imageSize = IMAGE_SIZE_4QPM;
        filterSize = 4;
        break;
      case LYOT:
        imageSize = IMAGE_SIZE_LYOT;
        filterSize = 2;
        break;
    }
    return imageSize * TARGET_ACQ_NUM_GROUPS * filterSize;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(" numberOfGroups: " + numGroups + "\n");
    sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
    sb.append(" readoutPattern: " + readoutString + "\n");
    sb.append(" coronagraph: " + coronagraphString + "\n");
    return sb.toString();
  }
}

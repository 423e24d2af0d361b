/*
 * Serves parameter reference data from classpath resources through one lazily created shared
 * instance. The constructor reads the data version from a properties file. The current MSA state,
 * each other version's MSA state and the SIAF entries are parsed only when first requested and
 * then kept. Exposure and visit limits come from the AptParametersPrd singleton. States for
 * versions other than the current one are cached in a map keyed by version string, apart from the
 * current-version state.
 */
package edu.belsavel.jwst.apt.model.prd;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafPrd;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PrdManager {

  /**
   * Created on the first getInstance call; later calls return the same object.
   */
  private static PrdManager INSTANCE = null;
  private static final String VERSION_FILE = "/resources/prd/version.properties";

  private String CURRENT_VERSION;

  private MsaStatePrd fCurrentMsaSate;
  private Map<String, MsaStatePrd> fMsaStates;

  private SiafPrd fSiafPrd;

  public static PrdManager getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new PrdManager();
    }

    return INSTANCE;
  }

  private PrdManager() {
    CURRENT_VERSION = getVersionFromFile();
    fCurrentMsaSate = null;
    fMsaStates = new HashMap<>();

    fSiafPrd = null;
  }

  /**
   * A missing resource or a load failure is rethrown as an unchecked
   * UnsupportedOperationException, so getInstance itself fails. A file without prd.version yields
   * a null version.
   */
  private String getVersionFromFile() {
    try {
      Properties fProps = new Properties();
      InputStream tIs = PrdManager.class.getResourceAsStream(VERSION_FILE);
      if (tIs == null) {
        throw new IOException(VERSION_FILE + " is not found.");
      }
      fProps.load(tIs);
      return fProps.getProperty("prd.version", null);
    } catch (IOException pE) {
      throw new UnsupportedOperationException("Error loading " + VERSION_FILE, pE);
    }
  }

  public double getCurrentMaxExposureTime() {
    return AptParametersPrd.getInstance().getMaxExposureTime();
  }

  public double getCurrentMaxVisitTime() {
    return AptParametersPrd.getInstance().getMaxVisitTime();
  }


  public MsaShutterConfiguration getCurrentMsaState() {
    if (fCurrentMsaSate == null) {
      fCurrentMsaSate = new MsaStatePrd("/resources/prd/msa_state.xml", getCurrentVersion());
    }
    return fCurrentMsaSate.getMsaState();
  }

  /**
   * pVersion must be non-null. Version "0" or the current version maps to the current state, and
   * "-1" maps to all shutters closed. Any other version loads msa_state_<version>.xml once and
   * caches it. A load failure is logged and answered with the current state without caching, so
   * the next call tries the file again.
   */
  public MsaShutterConfiguration getMsaStateByVersion(String pVersion) {
    if (pVersion.equals(getCurrentVersion()) || "0".equals(pVersion)) {
      return getCurrentMsaState();
    } else if ("-1".equals(pVersion)) {
      return MsaShutterConfiguration.ALL_CLOSED;
    } else {
      if (!fMsaStates.containsKey(pVersion)) {
        try {
          fMsaStates.put(pVersion, new MsaStatePrd("/resources/prd/msa_state_" + pVersion + ".xml", pVersion));
        } catch (Exception e) {
          MessageLogger.getInstance().writeError("PrdManager.getMsaStateByVersion", "Could not get " + pVersion + " version of msa state. Using current version instead.");
          e.printStackTrace();
          return getCurrentMsaState();
        }

      }

      return fMsaStates.get(pVersion).getMsaState();
    }
  }

  public String getCurrentVersion() {
    return CURRENT_VERSION;
  }

  public SiafEntries getSiafEntries() {
    if (fSiafPrd == null) {
      ImmutableList<String> siafs = ImmutableList.of(
          "/resources/prd/siaf/FGS_SIAF.xml",
          "/resources/prd/siaf/MIRI_SIAF.xml",
          "/resources/prd/siaf/NIRCam_SIAF.xml",
          "/resources/prd/siaf/NIRISS_SIAF.xml",
          "/resources/prd/siaf/NIRSpec_SIAF.xml");
      fSiafPrd = new SiafPrd(siafs, PrdManager.class);
    }
    return fSiafPrd.getEntries();
  }

}

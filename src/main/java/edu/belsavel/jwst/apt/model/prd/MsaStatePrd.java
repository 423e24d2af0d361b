/*
 * Builds a versioned MSA shutter configuration from a classpath XML file of shutter entries. Each
 * entry names a location and a contrast value, and the contrast is turned into a stuck-open or
 * stuck-closed state. All parsing happens in the constructor, and getMsaState then returns that
 * same configuration object on every call.
 */
package edu.belsavel.jwst.apt.model.prd;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.util.XmlReadSupport;

import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MsaStatePrd extends XmlReadSupport {

  private final MsaShutterConfigurationBuilder fState;

  MsaStatePrd(String pFileName, String pVersion) {
    fState = new MsaArrayConfiguration(Preconditions.checkNotNull(pVersion));
    // A missing resource fails here, with a message naming the file, rather than inside the XML
    // reader.
    URL url = Preconditions.checkNotNull(MsaStatePrd.class.getResource(pFileName), "Could not load " + pFileName);
    Element doc = readXml(url);
    NodeList shutters = doc.getElementsByTagName("shutter");

    for (int i = 0; i < shutters.getLength(); i++) {
      assert (shutters.item(i).hasChildNodes());
      NodeList tChildren = shutters.item(i).getChildNodes();

      Integer quadrant = null;
      Integer row = null;
      Integer column = null;
      Integer value = null;

      for (int c = 0; c < tChildren.getLength(); c++) {
        Node tChild = tChildren.item(c);
        // Only child nodes that have content are read, which skips empty elements and text nodes
        // without children; unknown tags are ignored.
        if (tChild.hasChildNodes()) {
          String tag = tChild.getNodeName();
          String tValue = tChild.getFirstChild().getNodeValue();
          if ("quadrant".equals(tag)) {
            quadrant = Integer.valueOf(tValue);
          } else if ("row".equals(tag)) {
            row = Integer.valueOf(tValue);
          } else if ("column".equals(tag)) {
            column = Integer.valueOf(tValue);
          } else if ("contrast".equals(tag)) {
            value = Integer.valueOf(tValue);
          }
        }
      }
      assert (quadrant != 0);
      assert (row != 0);
      assert (column != 0);
      assert (value != 0);
      // Quadrant, row, column and contrast must all have been found, or checkNotNull throws before
      // the shutter is set.
      fState.setShutter(MsaLocation.getLocation(Preconditions.checkNotNull(quadrant), Preconditions.checkNotNull(row), Preconditions.checkNotNull(column)), getState(Preconditions.checkNotNull(value)));
    }
  }

  public MsaShutterConfiguration getMsaState() {
    return fState;
  }

  private static MsaShutterData.State getState(int pContrast) {
    // Contrast 100 to 200, or exactly 300, 400 or 500, means stuck open, and 1 to 15 means stuck
    // closed. Any other value, such as 50, is rejected.
    if ((pContrast >= 100 && pContrast <= 200) || pContrast == 300 || pContrast == 400 || pContrast == 500) {
      return MsaShutterData.State.STUCK_OPEN;
    } else if (pContrast >= 1 && pContrast <= 15) {
      return MsaShutterData.State.STUCK_CLOSED;
    } else {
      throw new IllegalArgumentException(pContrast + " is illegal value for a shutter contrast.");
    }
  }

}

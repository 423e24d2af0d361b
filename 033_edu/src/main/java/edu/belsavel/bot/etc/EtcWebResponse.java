/*
 * Summarizes one ETC reply for a bright-object check. The constructor copies the stellar type,
 * detector and first filter from the request map, stores the raw reply, and then parses it as XML
 * to pick up the brightest-pixel rate and, when present, the image rate. toLocalString and
 * toGlobalString wrap one of those two values in a single Response tag together with the stellar
 * type, and getFilterString labels the detector and filters for display.
 */
package edu.belsavel.bot.etc;

import edu.belsavel.bot.brightobjects.BrightObjectUtilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * ETC web response summary.
 * 
 */
public class EtcWebResponse {

  public String sStellarType = "";
  public String sDetector = "";
  public String sFilter0 = "";
  public String sFilter1 = "";
  public String sResponse;

  // currently use local brightest pixel count
  public String  sBrightestPixel = "";
  public String  sSourceCount = "";	


  
  public EtcWebResponse(String sResponse, HashMap<String, String> requestMap) throws Exception {
  
    sStellarType = requestMap.get("stellarType");
    // Underscores are removed from the type, so "A_0V" becomes "A0V".
    sStellarType = sStellarType.replaceAll("_", "");
    
    String sConfig = requestMap.get("config");
    // The detector is taken only when config splits into exactly two parts: "acs/wfc" gives "wfc",
    // while "acs" or "a/b/c" leave the detector empty.
    String[] sparts = sConfig.split("/");
    sDetector = (sparts.length == 2) ? sparts[1] : "";
    sFilter0 = requestMap.get("filter0");
    
    sFilter1 = "";
	
    this.sResponse = sResponse;
    // Parsing runs last, after the request fields are set, and any exception it raises leaves the
    // constructor.
    parseResponse(sResponse);
  }


  public String toLocalString() {
    // With stellar type "A0V" and a brightest pixel of "12.5", this gives <Response
    // spectralType="A0V" value="12.5"/>.
    String sResponse = "<Response spectralType=\"" + sStellarType + "\" value=\"" + sBrightestPixel +"\"/>";
    return(sResponse);
  }
  
  public String toGlobalString() {
    // sSourceCount is the response's ImageRate, or "" when the response has none.
    String sResponse = "<Response spectralType=\"" + sStellarType + "\" value=\"" + sSourceCount +"\"/>";
    return(sResponse);
  }
  

  public String getFilterString() {
    // With detector "wfc" and filter0 "F555W", this gives "wfc: filter[1] = F555W filter[2]= ",
    // because the second filter is always empty.
    String sFilterString = sDetector + ": filter[1] = " + sFilter0 + " filter[2]= " + sFilter1;
    return(sFilterString);
  }


  /**
   * Parse the etc output.
   * @param sOutput The etc output.
   */
  protected void parseResponse(String sOutput) throws Exception {
    
    // parse the xml output
    InputStream istream = new ByteArrayInputStream(sOutput.getBytes());
    Document doc = BrightObjectUtilities.loadJdomFromXml(istream);
    // Both rates stay "" when no document is loaded or the root tag is not Response; the tag name
    // check ignores case.
    if (doc != null) {
     Element root = doc.getRootElement();
      if (root != null) {
        String sTag = root.getName();
        if (sTag.equalsIgnoreCase("Response")) {
          Element brightest = root.getChild("BrightestPixelRate");
          sBrightestPixel = brightest.getText();
          Element image = root.getChild("ImageRate");
          // ImageRate is optional, so sSourceCount keeps its "" default when the child is absent.
          if (image != null) {
            sSourceCount = image.getText();
          }
        }
      }
    }
  }


}

package edu.belsavel.bot.etc;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.UtilException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * An ETC command object.
 * 
 */
public class EtcWebCommand {
  
  protected HashMap requestMap = null;		// map of request string values
  protected HashMap outrequestMap = new HashMap();		// output map of encoded values
  protected String sUrl = null;
  protected boolean bHttpPost;
  
  protected String sQueryString = null;
  protected String sResponse = null;
  
  protected final static String EOF = "**EOF**";
  protected final static String Separator = "&";
  protected final static String Boundary =  "---------------------------7d42f4618019a";
 
  
  /**
   * Create an etc command object.
   * 
   */
  public EtcWebCommand(HashMap requestMap, String sUrl, boolean bHttpPost) {
    this.requestMap = requestMap;
    
    this.sUrl = sUrl;
    this.bHttpPost = bHttpPost;
  }
  
 
  public boolean getHttpPost() { return(bHttpPost);}
  public void setMultipart(boolean b) { bHttpPost = b;}
  public String getQueryString() { return(sQueryString);}
  
  
  /**
   * Builds the query string only on the first call and reuses it afterwards, so later edits to
   * requestMap or setMultipart do not change what is sent. On any failure it returns the previous
   * sResponse, which is null if no earlier call succeeded.
   */
  public String submit() {

    try {
      // Submit the request.
      if (sQueryString == null) {
        sQueryString = createQueryString();
      }
      System.err.println("\n\nsQueryString = " + sQueryString + "\n");
      InputStream istream = serverSubmit(sQueryString);
      // Read the response.
      sResponse = readResponse(istream);
      
    } catch(Exception e) {
      System.out.println("[EtcWebCommand.post] *** ETC Request Failed *** ");
      e.printStackTrace();
      return(sResponse);
    }
    
    return(sResponse);
  }


  /**
   * Create the query string for the http command.  Values are
   * UTF-8 encoded unless the request is a multipart post.
   * 
   * @return The query string.
   * @throws UtilException an exception.
   */
  protected  String createQueryString() throws UtilException, UnsupportedEncodingException {
    
    // Must run first: it refills outrequestMap, URL-encoding values only in the non-multipart
    // mode.
    createOutParams();
    
    if (getHttpPost()) {
      // Multipart form text string.
      StringBuffer sBuffer = new StringBuffer();
      // Parts follow outrequestMap's iteration order. Because it is a HashMap, that order need not
      // match the order of requestMap.
      Iterator it = outrequestMap.keySet().iterator();
      // A boundary line opens the body, and one follows every part. For {a=1} the body is
      // boundary, the name="a" header, a blank line, 1, then the closing boundary.
      sBuffer.append("--" + Boundary + (it.hasNext() ? "\n" : "--\n"));
      while (it.hasNext()) {
        String sName = (String) it.next();
        String sValue = (String) outrequestMap.get(sName);
        sBuffer.append( "Content-Disposition: form-data; name=\"" + sName + "\"\n");
        sBuffer.append( "\n");
        sBuffer.append(sValue + "\n");
        sBuffer.append("--" + Boundary + (it.hasNext() ? "\n" : "--\n"));
      }
      
      return(sBuffer.toString());
      
    } else {
      // Condense the name value pairs into a single string
      // separated by the '&' char.
      StringBuffer sBuffer = new StringBuffer();
      Iterator it = outrequestMap.keySet().iterator();
      while (it.hasNext()) {
        String sName = (String) it.next();
        String sValue = (String) outrequestMap.get(sName);
        sBuffer.append(sName + "=" + sValue);
        // The separator goes only between pairs. {a=1,b=2} gives "a=1&b=2", and an empty map gives
        // "".
        if (it.hasNext()) sBuffer.append(Separator);
      }
      
      return(sBuffer.toString());
    }
  }
  
  
  /**
   * With doOutput set, HttpURLConnection sends a POST in both modes. Only the Content-Type
   * differs.
   */
  protected InputStream serverSubmit(String sQueryString) throws IOException {

    // Prepare an HTTP connection.
    MessageLogger.getInstance().writeDebug(this, "\nserverPost() : sUrl = " + sUrl + "?" + sQueryString + "\n");
    URL url = new URL(sUrl);
    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    
    urlConnection.setDoOutput(true);
    urlConnection.setDoInput(true);
    urlConnection.setUseCaches(false);

    if (getHttpPost()) {
      // setup request for multipart/form-data
      urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
      // This uses the cached field, not the parameter, and counts characters. It equals the body's
      // byte length only when each character writes as one byte.
      urlConnection.setRequestProperty("Content-Length", Integer.toString(this.sQueryString.length()));
    } else {
      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }
    
     // Send the request.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream()), true);
    
    out.print(sQueryString);
    // Closing flushes the body. It has to happen before getInputStream, which starts reading the
    // reply.
    out.close();

    // return the http repsonse stream
    InputStream istream = urlConnection.getInputStream();
    return(istream);
  }
  

  /**
   * Initialize the download map from the input map
   * 
   */
  protected void createOutParams() throws UtilException {

    // Cleared so that a repeated call leaves no stale keys behind.
    outrequestMap.clear();
    
    Set keys = requestMap.keySet();
    Iterator it = keys.iterator();
    while (it.hasNext()) {
        String sName = (String) it.next();
        String sValue = (String) requestMap.get(sName);
        try {
           // Names are never encoded. An entry whose name or value is null throws here; it is
           // logged and skipped, and the other entries go on.
           if (!getHttpPost())  sValue = URLEncoder.encode(sValue,"UTF-8");
           
           // Keys and values are trimmed after encoding. Keys that become equal after trimming
           // overwrite each other, and the later one wins.
           outrequestMap.put(sName.trim(), sValue.trim());
        } catch (Exception e) {
          System.out.println("Error encoding sValue (to UTF-8) = " + sValue);
          e.printStackTrace();
        }
    }
    
  }
  
  
  /**
   * Read the http response up to the end marker.
   * 
   * @param istream The etc web http response input stream.
   * @return ETC output text read so far, empty if nothing could be read
   */
  protected String readResponse(InputStream istream) {
    
    StringBuffer sResponse = new StringBuffer("");
    try {
      BufferedReader response = new BufferedReader(new InputStreamReader(istream));
      String sLine = null;
      String errorline = null;
      while ((sLine = response.readLine()) != null) {
        // Reading stops at a line equal to EOF in any case, or at end of stream. The marker is not
        // kept, but a newline replaces it. On a read error, the text read so far is returned.
        if (sLine.equalsIgnoreCase(EOF)) {
          sResponse.append("\n");
          break;
        }
        sResponse.append(sLine + "\n");
      }
      response.close();
    } catch(Exception e) {
      System.out.println("ETCWebCommand.readReponse failed\n");
      e.printStackTrace();
    }
    
    return(sResponse.toString());
  }



}

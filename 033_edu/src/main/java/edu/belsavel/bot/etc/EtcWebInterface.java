package edu.belsavel.bot.etc;

import java.util.LinkedHashMap;

/**
 * A web interface to the ETC for web controlled requests 
 * 
 * 
 */
public class EtcWebInterface {


  protected EtcWebCommand command = null;
  boolean bHttpPost = false;
   


  /**
   * Interface  to top level ETC controller.
   * Build the request by passing a linkedhashmap of name,value pairs
   * to keep the query string in the exact order given.
   *  
  */
  public EtcWebResponse submitRequest(String sUrl, LinkedHashMap<String, String> requestMap) {
    
    EtcWebResponse etcReponse = null;
    // bHttpPost is never set to true here, so requests are always sent URL-encoded.
    command = new EtcWebCommand(requestMap, sUrl, bHttpPost);
    String sOutput = command.submit();
    // A null or empty reply ends the JVM with status -1. A parse failure below does the same, so
    // callers never get null back.
    if ( (sOutput == null ) || (sOutput.length() == 0)) {
      System.out.println("[EtcWebInterface.postRequest] *** ETC Request Failed *** ");
      System.exit(-1);
    }
    
    try {
      etcReponse = new EtcWebResponse(sOutput, requestMap); 
    } catch(Exception e) {
      System.out.println("[EtcWebInterface.postRequest] *** ETC Request Failed *** ");
      e.printStackTrace();
      System.exit(-1);
    }
    
    return(etcReponse);
  }



}

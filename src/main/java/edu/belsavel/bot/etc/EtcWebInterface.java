package edu.belsavel.bot.etc;

import edu.belsavel.util.ExitStatus;

import java.util.LinkedHashMap;

    /**
     * This class is used for HTTP communication between interface and ETC.
     * 
     *
     */
 public class EtcWebInterface {

	protected EtcWebCommand command = null;
 
	/**
	 * Stays false, so requests from this class are sent form-urlencoded.
	 */
	boolean bHttpPost = false;

 	public EtcWebInterface() {	
	}

	public EtcWebResponse submitRequest(String sEtcURL, LinkedHashMap<String, String> requestHashMap) {
	    
	    EtcWebResponse response = null;
    
        // Create the web command for this request
        command = new EtcWebCommand(requestHashMap, sEtcURL, bHttpPost); 

		String sTextResponse = command.submit(); 
		// A null or empty response, or one EtcWebResponse cannot parse, ends the process through
		// ExitStatus.exit(-1).
		if( sTextResponse == null || sTextResponse.length() == 0 ) {
			System.out.println("[EtcWebInterface.postRequest] *** ETC Request Failed *** ");
			ExitStatus.exit(-1);
		} else {
	        try { response = new EtcWebResponse( sTextResponse, requestHashMap);}
			catch (Exception e) {
				System.out.println("[EtcWebInterface.postRequest] *** ETC Request Failed *** ");
			    e.printStackTrace();
			    ExitStatus.exit(-1); 
			}
		}
		return response;
	}
} // end class EtcWebInterface

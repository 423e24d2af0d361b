/*
 * Sends a map of string parameters to a configured URL over HttpURLConnection and returns the
 * reply as text. submit drives the flow. createQueryString first calls createOutParams to copy
 * trimmed values into outrequestMap, then formats them either as multipart form-data parts or as
 * "&"-joined key=value pairs. serverSubmit writes that body, and readResponse gathers lines until
 * the stream ends or an EOF marker line appears. The built body is cached, so a later submit
 * resends it even if requestMap changed.
 */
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

    /**
     * A class to handle commands to ETC through its web interface.
     * 
     *
     */
    public class EtcWebCommand {

	/**
	 * Keys and values are cast to String in createOutParams; any other type throws there, and
	 * submit catches it.
	 */
	protected HashMap requestMap 		= null;
	protected HashMap outrequestMap		= new HashMap();
	protected String sUrl 				= null;
	protected boolean bHttpPost;
	protected String sQueryString 		= null;
	protected String sResponse 			= null;

	/**
	 * A reply line matching this, ignoring case, stops reading and is stored as an empty line.
	 */
	protected static final String EOF 	= "**EOF**";
	protected static final String Separator = "&";
    protected static final String Boundary = "---------------------------7d42f4618019a";

	public EtcWebCommand(HashMap requestMap, String sUrl, boolean bHttpPost) {
	    
		this.requestMap = requestMap;
		this.sUrl = sUrl;
		this.bHttpPost = bHttpPost;
	}
	
	public boolean getHttpPost() {
	    
		return bHttpPost;
	}
	
	/**
	 * Sets the same flag the constructor takes, choosing multipart over urlencoded; it only
	 * affects a body not yet built by submit.
	 */
	public void setMultipart(boolean b) {
	    
		bHttpPost = b;
	}
	
	public String getQueryString() {
	    
		return sQueryString;

	}
	public String submit() {
	    
		try {
			 
			if( sQueryString == null) // means we haven't called this already
				sQueryString	= createQueryString();
			 
	        System.err.println("\n\nsQueryString = " + sQueryString + "\n");
			
			sResponse = readResponse(serverSubmit(sQueryString));
			
			return sResponse;
		} catch (Exception e) {
			System.out.println("[EtcWebCommand.post] *** ETC Request Failed *** ");
			e.printStackTrace();
		}
		// On failure this returns the last successful response, or null if none.
		return sResponse;
	}

	protected String createQueryString() throws UtilException, UnsupportedEncodingException {
	    
		createOutParams();
		if (getHttpPost()) {
			StringBuffer sb = new StringBuffer();
			Iterator it = this.outrequestMap.keySet().iterator();

			sb.append("--" + Boundary + "\n");
			while( it.hasNext() ) {
				String sKey = (String) it.next();
				String sValue = (String) outrequestMap.get(sKey);

				sb.append("Content-Disposition: form-data; name=\"" + sKey + "\"\n"); 
				sb.append("\n");
				sb.append(sValue+"\n");
				// Each part ends with a boundary line, and the last one gets the closing "--". For
				// keys a and b the body ends "vb\n--B--\n". An empty map yields only the opening
				// boundary.
				sb.append("--" + Boundary + (it.hasNext() ? "\n" : "--\n"));
			}
			return sb.toString();
		} else {		
			StringBuffer sb = new StringBuffer();
			Iterator it = this.outrequestMap.keySet().iterator();
	
			while( it.hasNext() ) {
				String sKey = (String) it.next();
	
				// Example: a=1 and b="x y" give "a=1&b=x+y" or "b=x+y&a=1", since HashMap
				// iteration order is unspecified.
				sb.append(sKey + "=" +  (String) outrequestMap.get(sKey));
				if( it.hasNext() )
					sb.append(Separator);
	 		}
			return sb.toString();
		}
	}

	protected InputStream serverSubmit(String sQueryString) throws IOException {

		MessageLogger.getInstance().writeDebug(this, "\nserverPost() : sUrl = "
			                                  + this.sUrl + "?" + sQueryString + "\n" );

		HttpURLConnection conn = (HttpURLConnection) new URL(this.sUrl).openConnection();
		conn.setDoOutput(true);
	   	conn.setDoInput(true);
		conn.setUseCaches(false);

	    if (getHttpPost() ) {
	        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
			conn.setRequestProperty("Content-Length", Integer.toString(this.sQueryString.length()));
	    } else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    }
		// The writer uses the platform default charset. Closing it flushes the body before
		// getInputStream reads the reply.
		PrintWriter out1 = new PrintWriter(new OutputStreamWriter(conn.getOutputStream()), true);
	    out1.print( sQueryString );
	    out1.close();
		return (conn.getInputStream());
	}

	protected void createOutParams() throws UtilException {
	    
	    this.outrequestMap.clear();
		Iterator it = requestMap.keySet().iterator();
	    while( it.hasNext() ) {
	        String sKey = (String) it.next();
	        String sValue = (String) requestMap.get(sKey);
     
	        try {
		        // Keys are never encoded. A null value or a failed encoding is caught and that
		        // entry is skipped.
		        String sEncoded = (getHttpPost() ? sValue : URLEncoder.encode(sValue, "UTF-8"));
	        	// Keys that become equal after trimming overwrite each other.
	        	this.outrequestMap.put(sKey.trim(), sEncoded.trim());
	        }
	        catch (Exception e) {
				System.out.println("Error encoding sValue (to UTF-8) = " + sValue );
				e.printStackTrace();
	        }
	    }
	} // end createOutParams
  
	protected String readResponse(InputStream is) {
		     
        String in = null;
		StringBuffer sb = new StringBuffer("");

		try {
	 		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			while( (in = rd.readLine() ) != null ) {
				if( in.equalsIgnoreCase(EOF)) {
					sb.append("\n");
					break;
				}
				sb.append(in + "\n");
			}
			rd.close();
		} catch(Exception e) {
			System.out.println("ETCWebCommand.readReponse failed\n");
		    e.printStackTrace();
 		}
 		return sb.toString();
	} 
} // end class EtcWebCommand

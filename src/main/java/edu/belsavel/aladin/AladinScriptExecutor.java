package edu.belsavel.aladin;

import cds.aladin.Aladin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.Response;
import org.astrogrid.samp.client.ClientProfile;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.xmlrpc.StandardClientProfile;
import org.astrogrid.samp.xmlrpc.XmlRpcKit;

//==========================================================================
/**
 * AladinScriptExecutor encapsulates the process calls and interaction with
 * Aladin to execute a set of scripting commands on a running instance of
 * Aladin.
 */
public class AladinScriptExecutor {
	
	/**
	 * Error return value for the command execution (i.e. Aladin) process.
	 */
	public static final int EXEC_FAILURE = -123;
	
	/**
	 * Error return value for the command execution (i.e. Aladin) process.
	 */
	public static final int INTERNAL_FAILURE = -124;

	// The hub connection is a connection to the samp server.
	private HubConnection fConnection = null;

	// This is Aladin's client id on the samp server.
	private String fAladinClientId = null;

	/**
	 * Only set by startAladinWithSamp(); notifyAladin, sendAladinCmd and quitAladin dereference it
	 * and the connection without a null check, so they require a prior start.
	 */
	private Process fAladinProcess = null;

	/**
	 * Drains stderr of the SAMP-mode process so a full pipe buffer cannot block Aladin.
	 */
	private ProcessReader fErrReader = null;

	private ProcessReader fOutReader = null;

	/**
	 * May be null, in which case the default client profile is used to register with the hub.
	 */
	private XmlRpcKit fXmlrpc = null;
	
	// Used when Aladin.jar cannot be found in classpath.
	private static final String DEFAULT_ALADIN_JAR_PATH = "Libraries/Aladin/Aladin.jar";

	//-----------------------------------------------------------------------
	/**
	 * Start up Aladin.
	 *
	 * @return True if Aladin was successfully started.
	 */
	public boolean startAladinWithSamp() {
		boolean started = false;

		// Delete the hub file.
		String hubFilePath = System.getProperty("user.home") + "/.samp";
		// Removing the hub file before launch means the hub found later is the one Aladin starts,
		// not a stale one left by an earlier run.
		File file = new File(hubFilePath);
		file.delete();

		String aladinJarPath = getAladinJarPath();

		try {

			// Build up a command array for the aladin process that includes the path
			// to the local java, and call for no GUI.
			//
			String [] cmds = new String [] {
					System.getProperty("java.home") + "/bin/java",
					"-jar",
					aladinJarPath,
					"-nogui"
			};

			// Output readers must start right after exec; an unread stdout or stderr pipe can
			// stall the child once its buffer fills.
			fAladinProcess = Runtime.getRuntime().exec(cmds);

			// An initial starting message indicates that the process has started.
			//
			fOutReader = new ProcessReader(fAladinProcess,
					fAladinProcess.getInputStream(),
					ProcessReader.StreamType.stdout,
					".*Aladin is waiting.*");
			fOutReader.start();
			// Started second but before the wait, so stderr is drained while waiting on the stdout
			// pattern.
			fErrReader = new ProcessReader(fAladinProcess,
					fAladinProcess.getErrorStream(),
					ProcessReader.StreamType.stderr,
					null);
			fErrReader.start();

			// Wait no more than 15 seconds for Aladin to start.
			if (null != fOutReader.waitForRegExp(15000)) {

				// Registration happens only after Aladin prints its waiting message, since the hub
				// it provides is not expected to be up before that.
				fXmlrpc = XmlRpcKit.getInstance();

				fConnection = ((ClientProfile) ((fXmlrpc == null) ? DefaultClientProfile.getProfile()
						: new StandardClientProfile(fXmlrpc))).register();

				Metadata meta = new Metadata();
				meta.setName("AladinScriptExecutor");
				meta.setDescriptionText("Sends Aladin commands via SAMP");
				fConnection.declareMetadata(meta);

				// Now we need Aladin's client id.
				fAladinClientId = findAladinClientId(fConnection);
				// Success requires both the hub registration and an Aladin subscriber; on timeout
				// or no subscriber the process is left running and false is returned.
				if (null != fAladinClientId) {
					started = true;
				}
			}
		}
		catch (IOException e) {
			System.err.println("Error creating Aladin process: " + e);
			e.printStackTrace();
		}

		return started;
	}

	//-----------------------------------------------------------------------
	/**
	 * Try to find Aladin's client id on the HubConnection passed in.  It's
	 * possible that Aladin hasn't advertised its services, or is not yet
	 * subscribed to the 'script.aladin.send' command.  We should try a few
	 * times to get an id before giving up.
	 *
	 * @param connection The connection to which Aladin will (eventually) be
	 * connected.
	 * @return The client id of Aladin, or null if one could not be found.
	 */
	private String findAladinClientId(HubConnection connection) {

		String clientId = null;

		// Try up to 5 times.
		for (int tries = 0; (null == clientId) && (tries++ < 5);) {

			try {

				Map map = connection.getSubscribedClients("script.aladin.send");
				Set entries = map.entrySet();
				Iterator iter;
				Map.Entry entry;

				// Only the first subscriber to "script.aladin.send" is taken; if several clients
				// subscribe, which one is chosen depends on map order.
				synchronized(map) {
					iter = entries.iterator();

					if (iter.hasNext()) {
						entry = (Map.Entry) iter.next();
						clientId = (String) entry.getKey();
					}
				}

				// If we still haven't who Aladin is, wait a half of a second and try
				// again.  It's possible that Aladin hasn't advertised its subscriptions (yet).
				//
				if (null == clientId) {
					Thread.sleep(500);
				}
			}
			catch (SampException e) {
				System.err.println("SampException trying to find Aladin client: " + e);
			}
			catch (InterruptedException e) {
				// An interrupt costs one attempt but does not end the search or restore the
				// interrupt flag.
				; // Just loop around and see if we've found Aladin yet.
			}
		}

		return clientId;
	}

	//---------------------------------------------------------------------
	/**
	 * Send the Aladin command given as a SAMP notification.  This method
	 * assumes that startAladinWithSamp() has been called already.
	 *
	 * @param cmd The command to pass to SAMP.
	 */
	public void notifyAladin(String cmd)
			throws SampException {

		Message msg = createAladinCommandMessage(cmd);

		// Notification is fire-and-forget: no reply and no error from Aladin's side comes back.
		fConnection.notify(fAladinClientId, msg);
	}

	//---------------------------------------------------------------------
	/**
	 * Create a SAMP message for the Aladin command given.
	 *
	 * @param command The command for which the message should be created.
	 */
	private Message createAladinCommandMessage(String command) {

		HashMap params = new HashMap(1);
		params.put("script", command);

		Message msg = new Message("script.aladin.send", params);
		return msg;
	}

	//---------------------------------------------------------------------
	/**
	 * Send a command to Aladin via SAMP, wait for the reply, and return that
	 * result.
	 *
	 * @param aladinCmd The command to send to Aladin.
	 * @param timeout The number of seconds before an error is returned.
	 */
	public String sendAladinCmd(String aladinCmd, int timeout)
			throws SampException {

		String returnValue = "no response detected";

		Message msg = createAladinCommandMessage(aladinCmd);

		// The timeout is in seconds and is passed straight to the hub call; an expired timeout
		// surfaces as a SampException.
		Response response = fConnection.callAndWait(
				fAladinClientId,
				msg,
				timeout);

		Map resultMap = response.getResult();
		Object obj = resultMap.get("script.result");
		// Any non-string or absent "script.result" yields the "no response detected" text rather
		// than null.
		if (obj instanceof String) {
			returnValue = (String) obj;
		}

		return returnValue;
	}

	//---------------------------------------------------------------------
	/**
	 * Send a command to Aladin using the default timeout of two minutes.
	 *
	 * @see AladinScriptExecutor#sendAladinCmd(String command, int timeout)
	 */
	public String sendAladinCmd(String command)
			throws SampException {

		return sendAladinCmd(command, 120);
	}

	//---------------------------------------------------------------------
	/**
	 * Stop the Aladin process and wait for it to exit.
	 *
	 * @return The exit code from the Aladin process.
	 */
	public int quitAladin() {

		int rtn = 0;

		try {
			// Forcible stop: commands in flight are not completed. Returns 0 if interrupted before
			// an exit code is read.
			fAladinProcess.destroy();
			rtn = fAladinProcess.waitFor();
		}
		catch (InterruptedException e) {
			System.err.println("Interrupted exception waiting for Aladin process: " + e);
		}

		return rtn;
	}
	
	//-----------------------------------------------------------------------
	/**
	 * Execute commands in the given list in Aladin and return the resulting 
	 * exit code.
	 * 
	 * @param commandList The list of commands to send to Aladin.
	 * @return The exit code resulting from sending the scripting commands to
	 * Aladin.
	 */
	public static int executeAladinScript(List<String> commandList) {
		Process process = null;
		
		// Stays EXEC_FAILURE unless the process is started and waited for without exception.
		int rtn = EXEC_FAILURE;
		
		// Locate the path to the Aladin jar.
		String aladinJarPath = getAladinJarPath();
		
		// Can return null if the temp file could not be written; the later getCanonicalPath call
		// depends on a non-null file.
		File file = makeCommandFile(commandList);
		
		try {
			// Build up a command array for the aladin process that includes the path
			// to the local java, and call for no GUI and no SAMP.
			//
			// An Aladin loaded from a folder of classes, not a jar, is run from that folder.
			String aladinLocation = Aladin.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			String [] cmds = aladinLocation.endsWith(".jar") || !new File(aladinLocation).isDirectory() ? new String [] {
					System.getProperty("java.home") + "/bin/java",
                  "-jar",
                  aladinJarPath,
                  "-nogui",
                  "-nosamp",
                  file.getCanonicalPath()
			} : new String [] {System.getProperty("java.home") + "/bin/java", "-cp", aladinLocation, Aladin.class.getName(),
                  "-nogui", "-nosamp", file.getCanonicalPath()};
			
			// This mode runs the script file to completion with SAMP disabled, so it needs no hub
			// and can run alongside a SAMP session.
			process = Runtime.getRuntime().exec(cmds);
			
			ProcessReader outReader = new ProcessReader(process,
					process.getInputStream(),
					ProcessReader.StreamType.stdout,
					null);
			outReader.start();
			
			ProcessReader errReader = new ProcessReader(process,
					process.getErrorStream(),
					ProcessReader.StreamType.stderr,
					null);
			errReader.start();
			
			// Blocks until Aladin exits; the exit code becomes the return value.
			rtn = process.waitFor();
		}
		
		catch (IOException e) {
			System.err.println("Error creating Aladin process: " + e);
			e.printStackTrace();
		}
		
		catch (InterruptedException e) {
			System.err.println("Interrupted exception waiting for Aladin process: " + e);
		}
		
		finally {
			// Remove the temporary file from the file system.
			file.delete();
		}
		
		return rtn;
	}
	
	//-----------------------------------------------------------------------
	private static File makeCommandFile(List<String> commandList) {
		File file = null;
		
		try {
			// The ".ajs" suffix is kept on the temp file, and each command is written on its own
			// line.
			file = File.createTempFile("AladinCmdFile", ".ajs");
			PrintWriter out = new PrintWriter(file);
			
			for (String command : commandList) {
				out.println(command);
			}
			
			// Close to flush the stream.
			out.close();
		} catch (IOException e) {
			System.err.println("Unable to create Aladin input command script: " + e);
		}
		
		return file;
	}
	
	//-----------------------------------------------------------------------
	private static String getAladinJarPath() {
		
		URI aladinJarUri = null;
		try {
			// Derives the jar from wherever the Aladin class was loaded, so the launched Aladin
			// matches the one on the classpath.
			aladinJarUri = Aladin.class.getProtectionDomain().getCodeSource().getLocation().toURI();
			aladinJarUri = aladinJarUri.normalize();
		}
		catch (URISyntaxException e) {
			return DEFAULT_ALADIN_JAR_PATH;
		}
		
		String aladinJarPath = aladinJarUri.getPath();
		AladinToolMessage.debugMsg("Aladin class is located in jar: " + aladinJarPath);
		
		// A class loaded from a directory instead of a jar falls back to the fixed relative path,
		// which is resolved against the working directory.
		if (!aladinJarPath.endsWith(".jar")) {
			return DEFAULT_ALADIN_JAR_PATH;
		}
		else {
			// If the third character is a colon, that indicates a Windows drive letter, and
			// the code above left an extra slash at the front.
			if (aladinJarPath.substring(2, 3).equals(":")) {
				AladinToolMessage.debugMsg("Removing leading slash.");
				aladinJarPath = aladinJarPath.substring(1);
			}
			
			return aladinJarPath;
		}
	}
	
} // End AladinScriptExecutor class definition.

package edu.belsavel.apt;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Pings the APT server once and then exits the process, sending at most one down e-mail per
 * outage.
 */
public class ServerMonitor
{
	/**
	 * The flag lives in user preferences so the down state survives between separate runs of this
	 * monitor.
	 */
	private static final Preferences sPreferences = Preferences.userRoot().node("edu/belsavel/apt/ServerMonitor");
	private static final String SERVER_WAS_UP = "ServerWasUp";

	private static boolean serverWasUp()
	{
		// Defaults to true, so the very first failure ever seen still sends a message.
		return sPreferences.getBoolean(SERVER_WAS_UP, true);
	}

	private static void setServerWasUp(boolean iServerWasUp)
	{
		sPreferences.putBoolean(SERVER_WAS_UP, iServerWasUp);
	}

	private static void sendServerDownMessage(String address)
	{
		if (address != null && serverWasUp()) {
			try {
				Properties props = new Properties();
				props.setProperty("TO", address);
				props.setProperty("FROM", "admin@mail.example");
				MailServerImpl.getInstance().sendMail(props, "APT Server Down", "APT Server Down");
				// Cleared only after the mail went out; a mail that failed is only queued for a
				// retry, which the exit below ends, so the flag stays up and the next failing run
				// retries the mail.
				if (!MailServerImpl.hasMessagesToRetry()) {
					setServerWasUp(false);
				}
			}
			catch (RemoteException ex) {
				Logger.getLogger(ServerMonitor.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	public static void pingServer(String address)
	{
		try {
			APTServer lServer = APTServers.getAPTServer();
			if (lServer != null && lServer.ping()) {
				setServerWasUp(true);
			}
			else {
				sendServerDownMessage(address);
			}
		}
		catch (RemoteException ex) {
			sendServerDownMessage(address);
		}
		// Exits even on success, so callers must treat this as a one-shot entry point.
		System.exit(0);
	}
}

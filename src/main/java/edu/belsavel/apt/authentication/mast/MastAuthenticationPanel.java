package edu.belsavel.apt.authentication.mast;

import edu.belsavel.apt.authentication.AuthenticationProvider;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.StringEncrypter;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

class MastAuthenticationPanel implements AuthenticationProvider
{
    private static final String MAST_API_TOKEN = "MAST_API_TOKEN";

    private static final String BELSAVEL_BANNER =
            "/images/belsavel_pri_combo_mark_horizonal_white_bkgd.png";

    private static final String MAST_TOKEN_URL = "https://auth.mast.belsavel.edu/token";

    /**
     * Loaded once when the class initialises; a missing banner resource fails the class load.
     */
    private static final ImageIcon HEADER =
            new ImageIcon(MastAuthenticationPanel.class.getResource(BELSAVEL_BANNER));

    private final Box vbox = Box.createVerticalBox();
    private final JPasswordField tokenField = new JPasswordField();

    /**
     * The label is HTML so the address shows as a link, but only the button action opens the
     * browser.
     */
    private final Action tokenAction = new AbstractAction(String.format("<html>Manage MAST tokens at: <a href=%s>%s</a>",
                                                                        MAST_TOKEN_URL, MAST_TOKEN_URL))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            BrowserLauncher.openURL(MAST_TOKEN_URL, false);
        }
    };

    MastAuthenticationPanel()
    {
        // Build the user interface.
        vbox.add(new JLabel(HEADER));
        vbox.add(new JSeparator());
        vbox.add(new JLabel("MAST API Token:"));
        vbox.add(tokenField);
        JButton manageTokensButton = new JButton(tokenAction);
        manageTokensButton.setBorder(BorderFactory.createEmptyBorder());
        vbox.add(manageTokensButton);
    }

    @Override
    public boolean canProvideCredentials()
    {
        // If a MAST_API_TOKEN is set in the user environment, then we can provide credentials.
        if (System.getenv(MAST_API_TOKEN) != null)
        {
            return true;
        }

        // Retrieve any stored MAST API token, and display a dialog.
        tokenField.setText(retrieveToken());
        int i = TinaOptionPane.showConfirmDialog(null, vbox, "MAST Authentication",
                                                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        // Store the current MAST API token.
        storeToken();

        // Return an indication of the user's choice.
        return i == JOptionPane.OK_OPTION;
    }

    /**
     * The username used to download MAST proprietary resources is always the
     * same as the one used to log into the machine.
     */
    @Override
    public String getUsername()
    {
        return System.getProperty("user.name");
    }

    /**
     * Return the users most recently specified MAST API token either directly
     * from the MAST_API_TOKEN environment variable or from a UI panel.
     */
    @Override
    public char[] getPassword()
    {
        // First look in the users environment.
        String token = System.getenv(MAST_API_TOKEN);

        // If no MAST token is stored in the environment, then retrieve the
        // last one specified in the user interface.
        if (token == null)
        {
            // Never null here, since retrieveToken returns an empty string when nothing is stored
            // or decryption fails.
            token = retrieveToken();
        }
        return token.toCharArray();
    }

    /**
     * Retrieve and encrypt any MAST API token specified in the UI.
     */
    private void storeToken()
    {
        try
        {
            StringEncrypter stringEncrypter = new StringEncrypter("DESede");
            // Stored encrypted under the package node, so every instance in this package shares
            // one saved token.
            Preferences.userNodeForPackage(getClass()).put(MAST_API_TOKEN,
                                                           stringEncrypter.encrypt(String.valueOf(tokenField.getPassword())));
        }
        catch (StringEncrypter.EncryptionException e)
        {
            // If there is a problem storing the token, then just ignore the
            // error.
        }
    }

    /**
     * Retrieve and decrypt any stored MAST API token.
     */
    private String retrieveToken()
    {
        try
        {
            StringEncrypter stringEncrypter = new StringEncrypter("DESede");
            // Returns null when no token has ever been stored, which maps to an empty string
            // below.
            String encrypted = Preferences.userNodeForPackage(getClass()).get(MAST_API_TOKEN, null);
            return (encrypted != null) ? stringEncrypter.decrypt(encrypted) : "";
        }
        catch (StringEncrypter.EncryptionException e)
        {
            // If there is a problem decrypting, then just return an empty
            // string.
            return "";
        }
    }
}

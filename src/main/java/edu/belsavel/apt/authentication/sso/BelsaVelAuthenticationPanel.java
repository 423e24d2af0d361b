/*
 * Collects an email address and a password through an OK/Cancel dialog and exposes them through
 * the AuthenticationProvider methods. The fields are built once in the constructor and keep their
 * text between prompts, so showing the dialog again brings back the last entries. The getters only
 * read the fields, so they return empty values until the dialog has been answered.
 */
package edu.belsavel.apt.authentication.sso;

import edu.belsavel.apt.authentication.AuthenticationProvider;
import edu.belsavel.tina.view.TinaOptionPane;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class BelsaVelAuthenticationPanel implements AuthenticationProvider
{
    private final Box box =  Box.createVerticalBox();
    private final JTextField usernameField = new JTextField();
    private final JPasswordField passwordField = new JPasswordField();

    private static ImageIcon header = new ImageIcon(BelsaVelAuthenticationPanel.class.getResource("/images/belsavel_pri_combo_mark_horizonal_white_bkgd.png"));

    public BelsaVelAuthenticationPanel ()
    {
        box.add(new JLabel(header));
        box.add(new JLabel("Email Address:"));
        box.add(usernameField);
        box.add(new JLabel("Password:"));
        box.add(passwordField);
    }

    @Override
    public boolean canProvideCredentials ()
    {
        return TinaOptionPane.showConfirmDialog(null, box, "Login", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    @Override
    public String getUsername ()
    {
        return usernameField.getText();
    }

    @Override
    public char[] getPassword ()
    {
        // JPasswordField hands back a new char array on each call, so the caller can clear it
        // without changing the field.
        return passwordField.getPassword();
    }

}

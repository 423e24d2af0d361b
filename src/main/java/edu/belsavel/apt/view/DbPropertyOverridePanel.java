/*
 * Shows a property set as editable key=value text and parses the text back into Properties on
 * demand. The constructor writes the given overrides sorted by key; getProperties reparses the
 * area's current text on each call.
 */
package edu.belsavel.apt.view;

import edu.belsavel.hst.database.DatabaseConnector;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel in which the user edits the database property overrides of a proposal, one
 * {@code key=value} per line, for the database the given property set names.
 */
public class DbPropertyOverridePanel extends JPanel {

    private final JTextArea fText = new JTextArea(8, 40);

    public DbPropertyOverridePanel(Properties aProperties, DatabaseConnector.DbPropertySet aPropertySet) {
        super(new BorderLayout(0, 5));
        add(new JLabel("Overrides of the " + aPropertySet + " database properties (key=value, one a line):"), BorderLayout.NORTH);
        // A null property set leaves the area blank, which getProperties reads back as an empty
        // Properties.
        if (aProperties != null) {
            StringBuilder text = new StringBuilder();
            // TreeSet sorts the keys, e.g. b=2 and a=1 are shown as a=1 then b=2.
            for (String key : new TreeSet<>(aProperties.stringPropertyNames())) {
                text.append(key).append('=').append(aProperties.getProperty(key)).append('\n');
            }
            fText.setText(text.toString());
        }
        add(new JScrollPane(fText), BorderLayout.CENTER);
    }

    /**
     * The overrides as entered (empty when there are none).
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        try {
            // Properties.load applies its own syntax: blank lines and # or ! comments are ignored,
            // and a repeated key keeps its last value.
            properties.load(new StringReader(fText.getText()));
        } catch (IOException e) {
            // reading a string does not fail
            throw new IllegalStateException(e);
        }
        return properties;
    }
}

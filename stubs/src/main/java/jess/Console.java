/*
 * Stand-in for Jess's console window: a window with its own engine (see Rete for the part of the
 * Jess language it knows). Each line typed is run as a command and its result shown; closing
 * the window disposes of it.
 */
package jess;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Console extends JFrame {
    private static final long serialVersionUID = 1L;

    private final transient Rete fEngine = new Rete();

    public Console(String title) {
        super(title);
        JTextArea output = new JTextArea(20, 70);
        output.setEditable(false);
        JTextField input = new JTextField();
        input.addActionListener(e -> {
            String command = input.getText();
            input.setText("");
            output.append("Jess> " + command + "\n");
            try {
                output.append(fEngine.executeCommand(command) + "\n");
            } catch (JessException exception) {
                output.append(exception.getMessage() + "\n");
            }
        });
        getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
        getContentPane().add(input, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }
}

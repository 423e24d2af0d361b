package edu.belsavel.aladin.controller;

import java.util.ArrayList;

/**
 * Parses a command such as "set fov name=value" into public fields. fValid becomes true only when
 * the first token is "set", an object name follows, and the remainder splits into exactly two
 * parts around '='.
 */
class SetCommand {
	public String fObjectName = null;
	public String fPropertyName = null;
	public String fValue = null;
	public boolean fValid = false;
	public boolean fComplete = true;
	private String fCmd = null;
	public SetCommand(String cmd) {
		fCmd = cmd;
		parseCommand();
	}

	void parseCommand() {
		Tok command = new Tok(fCmd);
		ArrayList list = new ArrayList();
		if (command.hasMoreTokens()) {
		    String cmdName = command.nextToken();
		    if (cmdName.equals("set")) {
		        if (command.hasMoreTokens()) {
		            fObjectName = command.nextToken();
		            int pos = command.getCurrentPos();
		            // The tokenizer position is already past the object name and any whitespace
		            // after it.
		            String rest = fCmd.substring(pos);
		            // Now pull out the name=value pair
		            String[] args = rest.split("=");
		            // A value containing another '=', as in "a=b=c", gives three parts and leaves
		            // the command invalid.
		            if (args.length == 2) {
		                fPropertyName = args[0].trim();
		                fValue = args[1].trim();
		                // A trailing " ..." marks the value incomplete and is stripped, so "x ..."
		                // becomes "x".
		                if (fValue.endsWith(" ...")) {
		                	fComplete = false;
		                	fValue = fValue.substring(0, fValue.length()-4);
		                }
		                fValid = true;
		            }
		        }
		    }
		}
	}
}

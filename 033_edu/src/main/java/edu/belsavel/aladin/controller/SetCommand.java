package edu.belsavel.aladin.controller;

/**
 * Parse an input set command and capture the object reference, variable name, and value.
 * Aladin sends "set objRef variable = value", appending " ..." to the value if there
 * are more fields to come.
 */

class SetCommand {
	public String fObjectName = null;
	public String fPropertyName = null;
	public String fValue = null;
	public boolean fValid = false;
	public boolean fComplete = true;
	private String fCmd = null;

	public SetCommand(String theCommand) {
		fCmd = theCommand;
		parseCommand();
	}
	
	void parseCommand() {
		Tok tok = new Tok(fCmd);
		if (tok.hasMoreTokens() && tok.nextToken().equals("set") 
				&& tok.hasMoreTokens()) {
			fObjectName = tok.nextToken();
			int pos = tok.getCurrentPos();
			// Exactly one '=' is required. Text without '=', with '=' in the value, or with an
			// empty value splits into a different number of parts, and fValid stays false.
			// Example: "set F1 Target = 10 20 ..." gives property "Target", value "10 20",
			// fComplete false.
			String[] parts = fCmd.substring(pos).split("=");
			if (parts.length == 2) {
				fPropertyName = parts[0].trim();
				fValue = parts[1].trim();
				if (fValue.endsWith(" ...")) {
					fComplete = false;
					// 4 is the length of the " ..." marker.
					fValue = fValue.substring(0, fValue.length() - 4);
				}
				fValid = true;
			}
		}
	}
}

package edu.belsavel.bot.tool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Generic file filter for the BOT.  
 * The file name must end with the string uExtension in order to be "accepted". 
 * File directories are always accepted.
 * 
 */
public class BotFileFilter extends FileFilter{

    protected String fExtension = "";
    protected String fDescription = "";
    protected String fDefaultFileName = "";

    /**
     * The extension is matched with endsWith, so it must include any leading dot the caller wants.
     */
    public BotFileFilter(String uDescription, String uExtension, String uDefaultFileName) {
        super();
        this.fExtension = uExtension;
        this.fDescription = uDescription;
        this.fDefaultFileName = uDefaultFileName;
    }

    public String getDefaultFileName() {
        return fDefaultFileName;
    }

    public String getExtension() {
        return fExtension;
    }

    public boolean accept(File uFile) {
        // The file name is lowercased first, so only a lowercase extension can match. Directories
        // are always accepted.
        return (uFile.getName().toLowerCase().endsWith(fExtension) || uFile.isDirectory());
    }

    public String getDescription() {
        return fDescription;
    }

}

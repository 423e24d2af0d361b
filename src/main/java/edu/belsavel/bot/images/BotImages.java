/*
 * Loads the Swing icons shared by the tool from classpath images, once, when the class
 * initializes. There are concern icons, settings and arrow icons, and a logo and an icon for each
 * catalog. getConcernIcon maps a concern name to one of the four concern icons.
 */
package edu.belsavel.bot.images;

import javax.swing.ImageIcon;

/**
 * Interface to image resources for BOT icons, etc.
 * 
 */
public class BotImages {
   

    /**
     * Every path is absolute from the classpath root, under /resources/images.
     */
    static public final ImageIcon fToolIcon = new ImageIcon(BotImages.class.getResource("/resources/images/BOT.png"));

    // concern icons
    static public final ImageIcon fHealthIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Health.png"));
    static public final ImageIcon fScienceIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Science.png"));
    static public final ImageIcon fSafeIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Safe.png"));
    static public final ImageIcon fUnknownIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Unknown.png"));

    static public final ImageIcon fSettingsIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Settings.png"));
    static public final ImageIcon fGreenArrowIcon = new ImageIcon(BotImages.class.getResource("/resources/images/GreenArrow.png"));
    static public final ImageIcon fGrayArrowIcon = new ImageIcon(BotImages.class.getResource("/resources/images/GrayArrow.png"));

    // catalog logos
    static public final ImageIcon fGalexLogo = new ImageIcon(BotImages.class.getResource("/resources/images/GalexLogo.jpg"));
    /**
     * Each of the three catalogs has a logo in this group and a separate icon in the next group.
     */
    static public final ImageIcon fGsc2Logo = new ImageIcon(BotImages.class.getResource("/resources/images/Gsc2Logo.jpg"));
    static public final ImageIcon f2MassLogo = new ImageIcon(BotImages.class.getResource("/resources/images/2MassLogo.jpg"));
    
    // catalog icons
    static public final ImageIcon fGalexIcon = new ImageIcon(BotImages.class.getResource("/resources/images/GalexIcon.jpg"));
    static public final ImageIcon fGsc2Icon = new ImageIcon(BotImages.class.getResource("/resources/images/Gsc2Icon.jpg"));
    static public final ImageIcon f2MassIcon = new ImageIcon(BotImages.class.getResource("/resources/images/2MassIcon.png"));
    static public final ImageIcon fInfoIcon = new ImageIcon(BotImages.class.getResource("/resources/images/Info.png"));
    
    /**
     * The private constructor stops instances from being made, so the icons are only reached
     * through the static fields.
     */
    private BotImages() {};

    /**
     * The name is matched without regard to case, so "health" and "HEALTH" both return the health
     * icon. Any other name, "" included, returns null, so callers must handle null. A null
     * argument throws NullPointerException.
     */
    public static ImageIcon getConcernIcon(String concern) {
        if (concern.equalsIgnoreCase("Health")) return fHealthIcon;
        if (concern.equalsIgnoreCase("Science")) return fScienceIcon;
        if (concern.equalsIgnoreCase("Safe")) return fSafeIcon;
        if (concern.equalsIgnoreCase("Unknown")) return fUnknownIcon;
        return null;
    }

}

/*
 * Loads each BOT icon once from the classpath into public static ImageIcon fields when the class
 * initializes. It also maps a concern-type name to its icon: getConcernIcon compares the name,
 * ignoring case, against the four BotConcerns type strings and returns null for anything else,
 * including "All".
 */
package edu.belsavel.bot.images;

import edu.belsavel.bot.tool.BotConcerns;

import javax.swing.ImageIcon;

public class BotImages {

	/**
	 * A throwaway instance whose getClass() supplies the class used for resource lookup; it has to
	 * be declared before the icon fields because static initializers run in textual order.
	 */
	static BotImages fBotImages = new BotImages();
	public static ImageIcon fToolIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/BOT.gif"));
	public static ImageIcon fHealthIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/Health.png"));
	public static ImageIcon fScienceIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/Science.png"));
	public static ImageIcon fSafeIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/Safe.png"));
	public static ImageIcon fUnknownIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/Unknown.png"));
	public static ImageIcon fGreenArrowIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/GreenArrow.png"));
	public static ImageIcon fGrayArrowIcon = new ImageIcon(fBotImages.getClass().getResource("/resources/images/GrayArrow.png"));

	/**
	 * A null argument throws NullPointerException at the first equalsIgnoreCase call.
	 */
	public static ImageIcon getConcernIcon(String uConcernType) {
		if (uConcernType.equalsIgnoreCase(BotConcerns.CONCERN_TYPE_HEALTH)) {
			return fHealthIcon;
		} else if (uConcernType.equalsIgnoreCase(BotConcerns.CONCERN_TYPE_SCIENCE)) {
			return fScienceIcon;
		} else if (uConcernType.equalsIgnoreCase(BotConcerns.CONCERN_TYPE_SAFE)) {
			return fSafeIcon;
		} else if (uConcernType.equalsIgnoreCase(BotConcerns.CONCERN_TYPE_UNKNOWN)) {
			return fUnknownIcon;
		} else {
			return null;
		}
	}
}

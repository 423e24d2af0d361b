/*
 * Stand-in for the AnalyticsTracker module (usage statistics of the program).
 * It records and sends nothing: no network, no files. Every tracking call returns at once, so the
 * callers run unchanged. It does not report to any analytics service.
 */
package edu.belsavel.apt.tracking;

public final class AnalyticsTracker {

    /** Where in the program an event comes from. */
    public enum Category {
        ALADIN_COLOR_CHOOSER, ALADIN_MENU, ALADIN_TOOL, ALADIN_TOOL_BAR, APPLICATION, APT_ACTION_BAR,
        APT_MENU, APT_MENU_TOOLS, APT_MODE_BAR, APT_NAVIGATION_BAR, APT_TOOL_BAR,
        BOT("Bright Object Tool"), BOT_MOSS_DIALOG, COLUMNATED_DATA_IMPORTER, CONTEXT_MENU,
        CSH("Context Sensitive Help"), DIALOG_OPTION, DRAG_DROP, ER("Ephemeris Retriever"),
        ETC("Exposure Time Calculator"), FE("Form Editor"), FIELD_EDIT, File, OP("Orbit Planner"),
        PREFERENCES, SE("Spreadsheet Editor"), TE("Table Editor"), VISIT_RENUMBER_ACTION,
        VP("Visit Planner");

        private final String fName;

        Category() {
            fName = null;
        }

        Category(String name) {
            fName = name;
        }

        /** The readable name, e.g. "Form Editor" for FE, "APT Menu" for APT_MENU. */
        public String getName() {
            if (fName != null) {
                return fName;
            }
            StringBuilder name = new StringBuilder();
            for (String word : name().split("_")) {
                name.append(name.length() > 0 ? " " : "")
                        .append(word.equals("APT") ? word : word.charAt(0) + word.substring(1).toLowerCase());
            }
            return name.toString();
        }
    }

    private static final AnalyticsTracker sInstance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return sInstance;
    }

    public static void enable(boolean enabled) {
    }

    public void start(String application) {
    }

    public void stop() {
    }

    public void trackEvent(Category category, String action) {
    }

    public void trackEvent(Category category, String action, int value) {
    }

    public void trackPageView(String path, String title) {
    }
}

/*
 * Static search state shared process-wide: one query and one listening flag.
 */
package fever.visual.gui.clickui.impl;

/**
 * Search state shared with GlobalSearchBar, which copies its query and listening flag here after
 * each change.
 */
public class SearchBar {
    public static boolean listening = false;
    public static String moduleName = "";
}

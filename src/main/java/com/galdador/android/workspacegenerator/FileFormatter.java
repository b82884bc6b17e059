/*
 * Builds the text of two XML files as strings: a launcher workspace layout with one tag per
 * desktop item, hotseat item, shortcut, folder and widget, and a string resource file for item
 * titles. Each add method fills a format template with an item's fields and returns an indented
 * element. The caller joins these elements between the matching start and end strings. Most add
 * methods also append their item to a list in the static WorkspaceToUeipReceiver.workspaceBackup,
 * so they change shared state; both callers hold the WorkspaceToUeipReceiver class lock while
 * using them.
 */
package com.galdador.android.workspacegenerator;

import java.util.ArrayList;

public class FileFormatter {
    private static final String TAB = "    ";
    private static final String NEW_LINE = "\n";

    /**
     * Opens the workspace document and its favorites root, declaring the launcher attribute
     * namespace that every tag below uses; endWorkspace closes the root.
     */
    public static String startWorkspace() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + NEW_LINE +
                "<favorites xmlns:launcher=\"http://schemas.android.com/apk/res-auto/com.android.launcher3\">" + NEW_LINE;
    }

    public static String endWorkspace() {
        return "</favorites>";
    }

    /**
     * Emits a self-closing appwidget tag at the given depth with its attributes one level deeper;
     * for example, level 1 puts the tag after 4 spaces and each attribute after 8. The
     * placeholders are filled in the order pkgName, clsName, screen, cellX, cellY, spanX, spanY,
     * so the template and the argument list must change together.
     */
    public static String addAppWidget(FavoriteParser.ItemInfo item, int level) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<appwidget" + NEW_LINE +
                getTab(level + 1) + "launcher:packageName=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:className=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:screen=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:x=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:y=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:spanX=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:spanY=\"%d\" />" + NEW_LINE);

        // Each call adds the item to the backup's widget list again, so formatting the same item
        // twice records it twice.
        WorkspaceToUeipReceiver.workspaceBackup.AppWidgetList.add(item);

        return String.format(format.toString(),
                item.pkgName,
                item.clsName,
                item.screen,
                item.cellX,
                item.cellY,
                item.spanX,
                item.spanY);
    }

    /**
     * Desktop app tag: the same as addAppWidget without the spans, and with no container
     * attribute, unlike addHotseatFavorite.
     */
    public static String addFavorite(FavoriteParser.ItemInfo item, int level) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<favorite" + NEW_LINE +
                getTab(level + 1) + "launcher:packageName=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:className=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:screen=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:x=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:y=\"%d\" />" + NEW_LINE);

        WorkspaceToUeipReceiver.workspaceBackup.FavoriteList.add(item);

        return String.format(format.toString(),
                item.pkgName,
                item.clsName,
                item.screen,
                item.cellX,
                item.cellY);
    }

    /**
     * Hotseat form of addFavorite that also writes the container value, placed third in both the
     * template and the argument list.
     */
    public static String addHotseatFavorite(FavoriteParser.ItemInfo item, int level) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<favorite" + NEW_LINE +
                getTab(level + 1) + "launcher:packageName=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:className=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:container=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:screen=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:x=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:y=\"%d\" />" + NEW_LINE);

        WorkspaceToUeipReceiver.workspaceBackup.HotseatFavoriteList.add(item);

        return String.format(format.toString(),
                item.pkgName,
                item.clsName,
                item.container,
                item.screen,
                item.cellX,
                item.cellY);
    }

    /**
     * Shortcut tag that points to a drawable and a string resource named by iconId and titleId,
     * which writeItemsToDrawable and writeItemsToString emit under those names. Only the uri is
     * escaped; the ids go in as they are. Unlike the other element builders, it records nothing in
     * workspaceBackup.
     */
    public static String addUriShortcut(FavoriteParser.ItemInfo item, int level) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<shortcut" + NEW_LINE +
                getTab(level + 1) + "launcher:icon=\"@drawable/%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:title=\"@string/%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:uri=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:screen=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:x=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:y=\"%d\" />" + NEW_LINE);

        return String.format(format.toString(),
                item.iconId,
                item.titleId,
                escapeXml(item.uri),
                item.screen,
                item.cellX,
                item.cellY);
    }

    /**
     * Emits an opening folder tag, then a favorite tag for each entry in items whose container
     * equals this folder's id, then the closing tag. Children keep their order from items, and a
     * folder with no matching entries is written empty.
     */
    public static String addFolder(FavoriteParser.ItemInfo item, int level, ArrayList<FavoriteParser.ItemInfo> items) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<folder" + NEW_LINE +
                getTab(level + 1) + "launcher:title=\"@string/%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:container=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:screen=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:x=\"%d\"" + NEW_LINE +
                getTab(level + 1) + "launcher:y=\"%d\" >" + NEW_LINE);

        // children are the items whose container is this folder's id
        for (FavoriteParser.ItemInfo child : items) {
            if (item.id == child.container) {
                // Children are appended already formatted, so the five arguments below fill only
                // the folder's own placeholders at the top of the template.
                format.append(addFolderChild(child, level + 1));
            }
        }

        WorkspaceToUeipReceiver.workspaceBackup.FolderList.add(item);

        format.append(getTab(level) + "</folder>" + NEW_LINE);

        return String.format(format.toString(),
                item.titleId,
                item.container,
                item.screen,
                item.cellX,
                item.cellY);
    }

    /**
     * Folder entries carry only package and class; their position comes from the enclosing folder.
     */
    public static String addFolderChild(FavoriteParser.ItemInfo item, int level) {

        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<favorite" + NEW_LINE +
                getTab(level + 1) + "launcher:packageName=\"%s\"" + NEW_LINE +
                getTab(level + 1) + "launcher:className=\"%s\" />" + NEW_LINE);

        WorkspaceToUeipReceiver.workspaceBackup.FolderChildList.add(item);

        return String.format(format.toString(),
                item.pkgName,
                item.clsName);
    }

    public static String startString() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + NEW_LINE +
                "<resources " +
                "xmlns:xliff=\"urn:oasis:names:tc:xliff:document:1.2\">" + NEW_LINE;
    }

    public static String endString() {
        return "</resources>";
    }

    /**
     * Emits an add-resource declaration and the string itself, both named by titleId. For example,
     * titleId "t1" with title "A&B" writes name="t1" in both lines and the text A&amp;B.
     */
    public static String addString(FavoriteParser.ItemInfo item, int level) {
        StringBuilder format = new StringBuilder();
        format.append(getTab(level) + "<add-resource type=\"string\" name=\"%s\" />" + NEW_LINE +
                getTab(level) + "<string name=\"%s\">%s</string>" + NEW_LINE);

        return String.format(format.toString(), item.titleId, item.titleId, escapeXml(item.title));
    }

    // Keeps markup characters in a title from breaking the generated XML
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // '&' must be replaced first, or the '&' in "&lt;" and "&gt;" would be escaped again. For
        // example, "A<B&C" becomes "A&lt;B&amp;C".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Joins level copies of TAB, so 2 gives 8 spaces; zero or a negative level gives an empty
     * string.
     */
    private static String getTab(int level) {
        String string = "";
        for (int i = level; i > 0; i--) {
            string = string + TAB;
        }

        return string;
    }
}

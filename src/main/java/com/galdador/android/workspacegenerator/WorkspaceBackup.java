/*
 * Groups the items written to the workspace by kind, one list per kind. FileFormatter's add
 * methods fill these lists as a side effect, and WorkspaceToUeipReceiver passes the filled
 * instance to AnalyticsWrapper.writeEvent.
 */
package com.galdador.android.workspacegenerator;

import java.util.ArrayList;

public class WorkspaceBackup {
    public ArrayList<FavoriteParser.ItemInfo> AppWidgetList = new ArrayList<FavoriteParser.ItemInfo> ();
    public ArrayList<FavoriteParser.ItemInfo> HotseatFavoriteList = new ArrayList<FavoriteParser.ItemInfo> ();
    public ArrayList<FavoriteParser.ItemInfo> UriShortcut = new ArrayList<FavoriteParser.ItemInfo> ();
    public ArrayList<FavoriteParser.ItemInfo> FavoriteList = new ArrayList<FavoriteParser.ItemInfo> ();
    public ArrayList<FavoriteParser.ItemInfo> FolderList = new ArrayList<FavoriteParser.ItemInfo> ();
    public ArrayList<FavoriteParser.ItemInfo> FolderChildList = new ArrayList<FavoriteParser.ItemInfo> ();

}

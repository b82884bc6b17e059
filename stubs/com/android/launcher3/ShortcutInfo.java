// Stand-in for the Launcher3 host program's ShortcutInfo: a shortcut item with its title and the
// intent it starts. Not the real Launcher3.
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    CharSequence title;

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put(LauncherSettings.Favorites.TITLE, title == null ? null : title.toString());
        values.put(LauncherSettings.Favorites.INTENT, intent == null ? null : intent.toUri(0));
    }
}

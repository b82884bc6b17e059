// Stand-in for the Launcher3 host program's LauncherCallbacks: the hooks a launcher extension
// plugs into the host Launcher; declares the methods AcerHomeExtension implements. Not the real
// Launcher3.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.android.launcher3.allapps.AllAppsSearchBarController;
import com.android.launcher3.util.ComponentKey;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public interface LauncherCallbacks {

    // Activity lifecycle, called by Launcher at the matching points.
    void preOnCreate();
    void onCreate(Bundle savedInstanceState);
    void preOnResume();
    void onResume();
    void onStart();
    void onStop();
    void onPause();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onPostCreate(Bundle savedInstanceState);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onWindowFocusChanged(boolean hasFocus);
    boolean onPrepareOptionsMenu(Menu menu);
    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    void onHomeIntent();
    boolean handleBackPressed();
    void onTrimMemory(int level);

    // Launcher events.
    void onLauncherProviderChange();
    void finishBindingItems(boolean upgradePath);
    void onClickAllAppsButton(View v);
    void bindAllApplications(ArrayList<AppInfo> apps);
    void onClickFolderIcon(View folderIcon);
    void onClickAppShortcut(View v);
    void onClickPagedViewIcon(View v);
    void onClickWallpaperPicker(View v);
    void onClickSettingsButton(View v);
    void onClickAddWidgetButton(View v);
    void onPageSwitch(View newPage, int newPageIndex);
    void onWorkspaceLockedChanged();
    void onDragStarted(View view);
    void onInteractionBegin();
    void onInteractionEnd();

    // Extension points.
    boolean forceDisableVoiceButtonProxy();
    boolean providesSearch();
    boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
            Rect sourceBounds);
    boolean startSearchFromAllApps(String initialQuery);
    void startVoice();
    boolean hasCustomContentToLeft();
    void populateCustomContentContainer();
    View getQsbBar();
    Intent getFirstRunActivity();
    boolean hasFirstRunActivity();
    boolean hasDismissableIntroScreen();
    View getIntroScreen();
    boolean shouldMoveToDefaultScreenOnHomeIntent();
    boolean hasSettings();
    void onSettingsChanged(String key, boolean value);
    ComponentName getWallpaperPickerComponent();
    boolean overrideWallpaperDimensions();
    AllAppsSearchBarController getAllAppsSearchBarController();
    List<ComponentKey> getPredictedApps();
    boolean isLauncherPreinstalled();
    boolean hasLauncherOverlay();
    Launcher.LauncherOverlay setLauncherOverlayView(InsettableFrameLayout container,
            Launcher.LauncherOverlayCallbacks callbacks);
    void setLauncherSearchCallback(Object callbacks);
}

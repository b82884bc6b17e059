/*
 * Writes the generated launcher resources to external storage and packs them into a zip.
 * generateFile is the entry point: it clears the output folder and reads the current items. It
 * then writes the workspace layout files, the title string file and the icon PNGs under one
 * resource tree, zips the packages tree beside it, and asks the media scanner to index every file.
 * The step methods throw IOException when a create or write fails, which generateFile turns into a
 * false result. WorkspaceToUeipReceiver also calls writeItemsToWorkspace on its own.
 */
package com.galdador.android.workspacegenerator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.galdador.android.utils.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileGenerator {
    public static final String TAG = ":FileGenerator";

    /**
     * Root of all output, which generateFile empties on each run; it is resolved once, when the
     * class loads.
     */
    public static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/AcerWorkspaceGenerator";
    /**
     * The workspace XML goes here; the values and drawable folders are its siblings under the
     * parent res directory.
     */
    private static final String PARENT_FOLDER = APP_FOLDER +
            "/packages/acer/AcerWallpaper/res/xml";
    private static final String FOLDER_VALUES = "values";
    private static final String FOLDER_DRAWABLE = "drawable-nodpi";
    private static final String FILE_STRING = "string.xml";
    private static final String[] FILE_WORKSPACE = {
            "default_workspace_4x4.xml",
            "default_workspace_5x5.xml",
            "default_workspace_5x6.xml",
            "default_workspace_5x8.xml"
    };
    private static final String ZIP_SOURCE = APP_FOLDER + "/packages";
    /**
     * The zip sits in APP_FOLDER but outside ZIP_SOURCE, so zipping never takes in the archive
     * being written.
     */
    private static final String ZIP_DESTINATION = APP_FOLDER + "/AcerWorkspaceGenerator.zip";
    private Context mContext;
    private static final int BUFFER_SIZE = 8192;

    public FileGenerator(Context context) {
        mContext = context;
    }

    public boolean generateFile() {
        boolean status = true;

        // Clearing first removes icons and files from earlier runs whose items are gone, so the
        // zip holds only this run's output.
        deleteAllFiles(APP_FOLDER);
        ArrayList<FavoriteParser.ItemInfo> items = FavoriteParser.getFavoriteItems(mContext);

        try {
            // writeItemsToWorkspace appends to the static workspaceBackup through FileFormatter,
            // so it runs under the same class lock the receiver holds while it replaces and reads
            // that backup.
            synchronized (WorkspaceToUeipReceiver.class) {
                writeItemsToWorkspace(items);
            }
            writeItemsToString(items);
            writeItemsToDrawable(items);
            // Zipping has to follow all the writes so the archive holds the finished files;
            // scanning comes last so it also sees the zip.
            zipFile(ZIP_SOURCE, ZIP_DESTINATION);
            scanFile(APP_FOLDER);
        } catch (IOException e) {
            status = false;
            LOG.e(TAG,"IOException: " + e);
        }

        return status;
    }

    /**
     * Builds the layout once and writes the same text to each of the four grid-size file names; it
     * does nothing if FEATURE_WORKSPACE is off. Applications and shortcuts that have a uri become
     * shortcut tags, and the rest are placed by container. Those in any other container, such as a
     * folder, are skipped here because addFolder emits them as its children.
     */
    public void writeItemsToWorkspace(ArrayList<FavoriteParser.ItemInfo> items) throws IOException {
        if (FavoriteParser.FEATURE_WORKSPACE) {
            StringBuilder sb = new StringBuilder();
            sb.append(FileFormatter.startWorkspace());
            for (FavoriteParser.ItemInfo item : items) {
                switch (item.itemType) {
                    case FavoriteParser.ITEM_TYPE_APPLICATION: // application
                    case FavoriteParser.ITEM_TYPE_SHORTCUT: // shortcut
                        if (item.uri != null) { // Uri shortcut
                            sb.append(FileFormatter.addUriShortcut(item, 1));
                        } else if (item.container == FavoriteParser.CONTAINER_DESKTOP) { // desktop
                            sb.append(FileFormatter.addFavorite(item, 1));
                        } else if (item.container == FavoriteParser.CONTAINER_HOTSEAT) { // hotseat
                            sb.append(FileFormatter.addHotseatFavorite(item, 1));
                        }
                        break;

                    case FavoriteParser.ITEM_TYPE_FOLDER: // folder
                        sb.append(FileFormatter.addFolder(item, 1, items));
                        break;

                    case FavoriteParser.ITEM_TYPE_APPWIDGET: // app widget
                        if (item.container == FavoriteParser.CONTAINER_DESKTOP) {
                            sb.append(FileFormatter.addAppWidget(item, 1));
                        }
                        break;
                }
            }
            sb.append(FileFormatter.endWorkspace());

            File file;
            String path = FileGenerator.PARENT_FOLDER;
            for (int i = 0; i < FILE_WORKSPACE.length; i++) {
                file = prepareFile(path, FILE_WORKSPACE[i]);
                writeToFile(file, sb.toString());
            }
        }
    }

    /**
     * Writes res/values/string.xml with one entry for each item that has a titleId, skipping null
     * or empty ones; with no titles at all, the file still holds the empty resources element.
     */
    private void writeItemsToString(ArrayList<FavoriteParser.ItemInfo> items) throws IOException {
        if (FavoriteParser.FEATURE_STRING) {
            StringBuilder sb = new StringBuilder();
            sb.append(FileFormatter.startString());
            for (FavoriteParser.ItemInfo item : items) {
                if (!TextUtils.isEmpty(item.titleId)) {
                    sb.append(FileFormatter.addString(item, 1));
                }
            }
            sb.append(FileFormatter.endString());

            File file;
            String path = new File(FileGenerator.PARENT_FOLDER).getParent() + "/" + FOLDER_VALUES;
            file = prepareFile(path, FILE_STRING);
            writeToFile(file, sb.toString());
        }
    }

    /**
     * Writes each icon to res/drawable-nodpi/<iconId>.png and needs both a non-empty iconId and
     * icon bytes. Two items with the same iconId write the same file, and the later one wins.
     */
    private void writeItemsToDrawable(ArrayList<FavoriteParser.ItemInfo> items) throws IOException {
        if (FavoriteParser.FEATURE_DRAWABLE) {
            File file;
            String path = new File(FileGenerator.PARENT_FOLDER).getParent() + "/" + FOLDER_DRAWABLE;
            for (FavoriteParser.ItemInfo item : items) {
                if (!TextUtils.isEmpty(item.iconId) && item.icon != null) {
                    file = prepareFile(path, item.iconId + ".png");
                    writeToFile(file, item.icon);
                }
            }
        }
    }

    /**
     * Entry names are paths relative to the source's parent, so the top folder itself appears in
     * the archive. For example, the source <APP_FOLDER>/packages gives entries such as
     * packages/.../xml/default_workspace_4x4.xml.
     */
    private void zipFile(String sourceFilePath, String destinationFileName) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(destinationFileName);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));

        File sourceFile = new File(sourceFilePath);
        int sourceFilePathLength = sourceFile.getParent().length();
        try {
            // The extra 1 drops the separator after the parent path, so entry names don't start
            // with a slash.
            sourceFilePathLength = sourceFilePathLength + 1;
            if (sourceFile.isDirectory()) {
                zipSubFolder(zipOutputStream, sourceFile, sourceFilePathLength);
            } else {
                byte[] bytes = new byte[BUFFER_SIZE];
                String zipEntryFileName = sourceFile.getPath().substring(sourceFilePathLength);
                FileInputStream fileInputStream = new FileInputStream(sourceFile);
                BufferedInputStream bufferedInputStream =
                        new BufferedInputStream(fileInputStream, BUFFER_SIZE);
                try {
                    ZipEntry zipEntry = new ZipEntry(zipEntryFileName);
                    zipOutputStream.putNextEntry(zipEntry);

                    int len;
                    while ((len = bufferedInputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
                        zipOutputStream.write(bytes, 0, len);
                    }
                } finally {
                    bufferedInputStream.close();
                }
            }

        } finally {
            zipOutputStream.close();
        }
    }

    /**
     * Adds every file under folder, recursing into subfolders, and names each entry by its path
     * minus the first basePathLength characters. Directories get no entries of their own, so an
     * empty directory is left out.
     */
    private void zipSubFolder(ZipOutputStream out, File folder, int basePathLength)
            throws IOException {

        File[] fileList = folder.listFiles();
        BufferedInputStream bufferedInputStream;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte[] bytes = new byte[BUFFER_SIZE];
                String filePath = file.getPath();
                String zipEntryName = filePath.substring(basePathLength);
                FileInputStream fileInputStream = new FileInputStream(filePath);
                bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);

                try {
                    ZipEntry zipEntry = new ZipEntry(zipEntryName);
                    out.putNextEntry(zipEntry);

                    int len;
                    while ((len = bufferedInputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
                        out.write(bytes, 0, len);
                    }
                } finally {
                    bufferedInputStream.close();
                }
            }
        }
    }

    /**
     * Creates the directory and the file if they are missing, then returns the file. mkdirs and
     * createNewFile return false when the target already exists, so the isDirectory and isFile
     * checks let existing ones through; any other outcome throws.
     */
    private File prepareFile(String path, String fileName) throws IOException {
        File myFile;
        File myPath = new File(path);
        if (myPath.mkdirs() || myPath.isDirectory()) {
            myFile = new File(path + "/" + fileName);
            if (myFile.createNewFile() || myFile.isFile()) {
                return myFile;
            }
        }
        throw new IOException(path + " create failed");
    }

    /**
     * FileWriter opened without append truncates, so an existing file is fully overwritten.
     */
    private void writeToFile(File file, String data) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        try {
            bufferedWriter.write(data);
        } finally {
            bufferedWriter.close();
        }
    }

    private void writeToFile(File file, byte[] data) throws IOException {
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bufferedOutputStream.write(data);
        } finally {
            bufferedOutputStream.close();
        }
    }

    /**
     * Deletes everything inside path but keeps path itself. Each subdirectory is emptied before
     * its own delete because File.delete fails on a non-empty directory; failed deletes are
     * ignored, and a path that is not a directory is left alone.
     */
    private void deleteAllFiles(String path) {
        File targetFile = new File(path);

        if (targetFile.isDirectory()) {
            for (String names : targetFile.list()) {
                File file = new File(targetFile, names);
                if (file.isDirectory())
                    deleteAllFiles(file.toString());
                file.delete();
            }
        }
    }

    /**
     * Sends one media scan broadcast for each file under scanPath, recursing into subfolders, so
     * the files become visible through the media store.
     */
    private void scanFile(String scanPath) throws IOException {
        File dir = new File(scanPath);
        File[] fileList = dir.listFiles();
        for (File file : fileList) {
            if (file.isDirectory()) {
                scanFile(file.getCanonicalPath());
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }
        }
    }
}

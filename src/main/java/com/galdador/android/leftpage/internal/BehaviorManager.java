/*
 * Records user behavior events into the EventLog store as JSON and reads them back as BehaviorData
 * lists, through one shared, lazily created instance. Writes go through writeEventIntoNidus, which
 * serializes the trimmed copy from exportDataForStoring under the dotted tag from
 * exportFullTagForStoring. Reads build a tag pattern from the base tag and the optional target and
 * behavior names. They pass it, with an optional year-month-day range, to readEventFromNidus, and
 * filter by behavior in memory when only a behavior is given. The public overloads check their
 * arguments, then either delegate to one another or call the private reader.
 */
package com.galdador.android.leftpage.internal;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.ueip.EventLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BehaviorManager {
    private static BehaviorManager singletonInstance = null;

    private double ignoreVersionsAfter = 1.0;

    /**
     * SingletonInstance Get the singleton instence of BehaviorManager.
     */
    public static synchronized BehaviorManager getInst() {
        if (singletonInstance == null) {
            singletonInstance = new BehaviorManager();
        }
        return singletonInstance;
    }

    /**
     * Write Data into NIDUS Private method that allow caller write the behavior data into NIDUS.
     *
     * @param context The context will be used.
     * @param behavior The prepared data object.
     */
    private void writeEventIntoNidus(Context context, BehaviorData behavior) {
        try {
            // Uri values are written through GsonUriSerializer, which is registered for the Uri
            // type; the version setting matches the one the reader uses.
            Gson gson = new GsonBuilder()
                    .setVersion(ignoreVersionsAfter)
                    .registerTypeAdapter(Uri.class, new GsonUriSerializer())
                    .create();

            // exportDataForStoring returns a new object, so the caller's commonData keeps its
            // content and image fields.
            BehaviorData bd = behavior.exportDataForStoring();
            // The tag comes from the original and not from the trimmed copy. So with
            // CONTAINER_NEWS and UNKNOWN_BEHAVIOR, the JSON holds both enums as UNKNOWN while the
            // tag still reads "com.galdador.android.leftpage.ub.CONTR_NEWS.UNKN".
            String tag = behavior.exportFullTagForStoring();
            String strData = gson.toJson(bd);

            if (!EventLog.writeEvent(context, tag, strData)) {
                throw new IllegalStateException("event not stored: " + tag);
            }

        } catch (Exception e) {
            // Any failure, serialization or an event the log did not store included, is logged
            // here and passed on to the caller.
            Log.d("BehaviorManager", "Exception: " + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * ReadEventFromNidus Private method.
     *
     * @param context The context will be used.
     */
    private List<BehaviorData> readEventFromNidus(Context context, String searchTag, Calendar theData_StartToSearch,
            Calendar theDate_After_EndDateToSearch) {
        // The list is returned even on failure. An exception while reading or parsing ends the
        // loop, and records parsed before it stay in the list, so callers get a partial or empty
        // list rather than an exception.
        List<BehaviorData> dataList = new ArrayList<BehaviorData>();
        // Both dates are cut to year-month-day with Locale.US digits, so the time of day in each
        // Calendar is dropped.
        SimpleDateFormat nidusDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            List<String> dataSet = null;
            // A range is used only when both dates are non-null; if either is null, every record
            // for the tag is read.
            if (theData_StartToSearch != null && theDate_After_EndDateToSearch != null) {
                dataSet = EventLog.readEvents(context,
                        searchTag,
                        nidusDateFormat.format(theData_StartToSearch.getTime()),
                        nidusDateFormat.format(theDate_After_EndDateToSearch.getTime()));
            } else {
                dataSet = EventLog.readEvents(context, searchTag);
            }

            Gson gson = new GsonBuilder()
                    .setVersion(ignoreVersionsAfter)
                    .registerTypeAdapter(Uri.class, new GsonUriDeserializer())
                    .create();

            if (dataSet != null) {
                for (String rawdata : dataSet) {
                    // Each record is rebuilt through a constructor. When either enum is UNKNOWN,
                    // the string constructor resets both, matching the way exportDataForStoring
                    // wrote it.
                    BehaviorData bdObj = gson.fromJson(rawdata, BehaviorData.class);
                    BehaviorData bd;
                    if (bdObj.getUserTarget() == BehaviorData.UserTarget.UNKNOWN_TARGET
                            || bdObj.getUserBehavior() == BehaviorData.UserBehavior.UNKNOWN_BEHAVIOR) {
                        bd = new BehaviorData(bdObj.getUndefinedUserTarget(),
                                bdObj.getUndefinedBehavior(),
                                bdObj.getCommonData());
                    } else {
                        bd = new BehaviorData(bdObj.getUserTarget(), bdObj.getUserBehavior(), bdObj.getCommonData());
                    }
                    dataList.add(bd);
                }
            }

        } catch (Exception e) {
            Log.d("BehaviorManager", "Exception: " + e.toString());
        }

        return dataList;
    }

    /**
     * WriteUserBehaviorEvent Allow all kind of writer record event into NIDUS with this method.
     *
     * @param context The context will be used.
     */
    public boolean writeUserBehaviorEvent(Context context,
            BehaviorData.UserTarget userTarget,
            BehaviorData.UserBehavior userBehavior,
            CommonData commonData) {
        // The null checks run outside the try, so they throw to the caller instead of returning
        // false.
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        // Only the case where all three are null is rejected. A null target or behavior alone
        // becomes UNKNOWN below, and with either one UNKNOWN the stored JSON keeps only
        // commonData, since exportDataForStoring takes the null undefined strings.
        if (userTarget == null && userBehavior == null && commonData == null) {
            throw new NullPointerException("If this event is unknown target and behavior." +
                    " At leaset give the common data to record something.");
        }

        if (userTarget == null) {
            userTarget = BehaviorData.UserTarget.UNKNOWN_TARGET;
        }

        if (userBehavior == null) {
            userBehavior = BehaviorData.UserBehavior.UNKNOWN_BEHAVIOR;
        }

        // Returns false when building or writing the event throws. Failures inside
        // writeEventIntoNidus are logged there and passed on here.
        try {
            BehaviorData bd = new BehaviorData(userTarget, userBehavior, commonData);
            writeEventIntoNidus(context, bd);
        } catch (Exception e) {
            Log.d("BehaviorManager", "Exception: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Every event written here is tagged "com.galdador.android.leftpage.ub.UNKN.UNKN", because the
     * tag uses the UNKNOWN enum names; the two strings travel only inside the JSON.
     */
    public boolean writeUserBehaviorEvent(Context context,
            String undefinedUserTarget,
            String undefinedUserBehavior,
            CommonData commonData) {
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        if (undefinedUserTarget == null && undefinedUserBehavior == null && commonData == null) {
            throw new NullPointerException("If this event is unknown target and behavior." +
                    " At leaset give the common data to record something.");
        }

        try {
            BehaviorData bd = new BehaviorData(undefinedUserTarget, undefinedUserBehavior, commonData);
            writeEventIntoNidus(context, bd);
        } catch (Exception e) {
            Log.d("BehaviorManager", "Exception: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * ReadUserBehaviorEvent Get user behavior data from the NIDUS.
     *
     * @param context The context will be used.
     */
    public List<BehaviorData> readUserBehaviorEvent(Context context, Calendar theData_StartToSearch,
            Calendar theDate_After_EndDateToSearch) {
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        // Parsed as (start null and end set) or (start set and end null), since && binds tighter
        // than ||; only both dates or neither pass.
        if ((theData_StartToSearch == null) && (theDate_After_EndDateToSearch != null)
                || (theData_StartToSearch != null) && (theDate_After_EndDateToSearch == null)) {
            throw new NullPointerException("Fill start date and end date at the same time or set those two papameters as null.");
        }

        // The base tag plus "*" is not narrowed by target or behavior, so every event under the
        // base tag is read.
        String searchTag = BehaviorData.baseStoreTag + "*";
        return readEventFromNidus(context, searchTag, theData_StartToSearch, theDate_After_EndDateToSearch);
    }

    public List<BehaviorData> readUserBehaviorEvent(Context context) {
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        String searchTag = BehaviorData.baseStoreTag + "*";
        return readEventFromNidus(context, searchTag, null, null);
    }

    /**
     * ReadUserBehaviorEventByFilter Get user behavior data which is match which filter.
     *
     * @param context The context will be used.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context, BehaviorData.UserTarget userTargetFilter,
            BehaviorData.UserBehavior userBehaviorFilter, Calendar theData_StartToSearch,
            Calendar theDate_After_EndDateToSearch) {
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        List<BehaviorData> dataList;
        String searchTag;

        // Only this branch goes through readUserBehaviorEvent and its both-or-neither date check.
        // The other branches hand the dates straight to readEventFromNidus, which applies no range
        // unless both dates are set.
        if (userTargetFilter == null && userBehaviorFilter == null) {
            dataList = readUserBehaviorEvent(context, theData_StartToSearch, theDate_After_EndDateToSearch);

        } else if (userTargetFilter == null && userBehaviorFilter != null) {
            // The overload is resolved by the filter's type: a UserBehavior picks the overload
            // that filters in memory, and a UserTarget picks the one that narrows the tag.
            dataList = readUserBehaviorEventByFilter(context,
                    userBehaviorFilter,
                    theData_StartToSearch,
                    theDate_After_EndDateToSearch);
        } else if (userTargetFilter != null && userBehaviorFilter == null) {
            dataList = readUserBehaviorEventByFilter(context,
                    userTargetFilter,
                    theData_StartToSearch,
                    theDate_After_EndDateToSearch);
        } else {
            // With both filters, the pattern is the exact tag without "*", such as
            // "com.galdador.android.leftpage.ub.CONTR_HOME.CLOSE".
            searchTag = BehaviorData.baseStoreTag + "." + userTargetFilter.getName() + "." + userBehaviorFilter.getName();
            dataList = readEventFromNidus(context, searchTag, theData_StartToSearch, theDate_After_EndDateToSearch);
        }

        return dataList;
    }

    /**
     * Narrows by tag, so a record stored under "com.galdador.android.leftpage.ub.CONTR_NEWS.UNKN"
     * is found here even though its rebuilt data has UNKNOWN_TARGET.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context, BehaviorData.UserTarget userTargetFilter,
            Calendar theData_StartToSearch, Calendar theDate_After_EndDateToSearch) {

        if (context == null || userTargetFilter == null) {
            throw new NullPointerException("Context or userTargetFilter shoulde not be null.");
        }

        // Filters on the tag itself, e.g. "com.galdador.android.leftpage.ub.CONTR_NEWS*".
        String searchTag = BehaviorData.baseStoreTag + "." + userTargetFilter.getName() + "*";
        return readEventFromNidus(context, searchTag, theData_StartToSearch, theDate_After_EndDateToSearch);
    }

    /**
     * Reads every event under the base tag and keeps those whose rebuilt behavior equals the
     * filter. A record stored with an UNKNOWN target also comes back with UNKNOWN_BEHAVIOR, since
     * both enums are reset together. So a known behavior filter finds only records whose target
     * was also known.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context,
            BehaviorData.UserBehavior userBehaviorFilter,
            Calendar theData_StartToSearch,
            Calendar theDate_After_EndDateToSearch) {
        if (context == null || userBehaviorFilter == null) {
            throw new NullPointerException("Context or userBehaviorFilter shoulde not be null.");
        }

        String searchTag = BehaviorData.baseStoreTag + "*";
        List<BehaviorData> dataList;

        dataList = readEventFromNidus(context, searchTag, theData_StartToSearch, theDate_After_EndDateToSearch);

        try {
            // Parsing the data from NIDUS and filter it
            int len = dataList.size();
            // Removing at i shifts later items down, so i and len step back and the same slot is
            // checked again. For example, with filter OPEN on [OPEN, CLOSE, CLOSE, OPEN], i=1
            // removes a CLOSE, i=1 again removes the next CLOSE, and then i=1 keeps OPEN, leaving
            // [OPEN, OPEN].
            for (int i = 0; i < len; i++) {
                if (dataList.get(i).getUserBehavior() != userBehaviorFilter) {
                    dataList.remove(i);
                    len--;
                    i--;
                }
            }
        } catch (Exception e) {
            Log.d("BehaviorManager", "Exception: " + e.toString());
        }

        return dataList;
    }

    /**
     * Uses the same dispatch as the dated overload but without a date range, so the behavior-only
     * branch filters every stored event in memory.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context, BehaviorData.UserTarget userTargetFilter,
            BehaviorData.UserBehavior userBehaviorFilter) {
        if (context == null) {
            throw new NullPointerException("Context shoulde not be null.");
        }

        List<BehaviorData> dataList;
        String searchTag;
        if (userTargetFilter == null && userBehaviorFilter == null) {
            dataList = readUserBehaviorEvent(context);
        } else if (userTargetFilter != null && userBehaviorFilter == null) {
            dataList = readUserBehaviorEventByFilter(context, userTargetFilter);
        } else if (userTargetFilter == null && userBehaviorFilter != null) {
            dataList = readUserBehaviorEventByFilter(context, userBehaviorFilter);
        } else {
            searchTag = BehaviorData.baseStoreTag + "." + userTargetFilter.getName() + "." + userBehaviorFilter.getName();
            dataList = readEventFromNidus(context, searchTag, null, null);
        }

        return dataList;
    }

    /**
     * The undated form of the target overload; readEventFromNidus reads all dates when both dates
     * are null.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context, BehaviorData.UserTarget userTargetFilter) {
        if (context == null || userTargetFilter == null) {
            throw new NullPointerException("Context or userTargetFilter shoulde not be null.");
        }

        String searchTag = BehaviorData.baseStoreTag + "." + userTargetFilter.getName() + "*";
        return readEventFromNidus(context, searchTag, null, null);
    }

    /**
     * The undated form of the in-memory behavior filter; the same reset of both enums limits which
     * records can match.
     */
    public List<BehaviorData> readUserBehaviorEventByFilter(Context context,
            BehaviorData.UserBehavior userBehaviorFilter) {
        if (context == null || userBehaviorFilter == null) {
            throw new NullPointerException("Context or userBehaviorFilter shoulde not be null.");
        }

        String searchTag = BehaviorData.baseStoreTag + "*";
        List<BehaviorData> dataList;

        dataList = readEventFromNidus(context, searchTag, null, null);

        try {
            // Parsing the data from NIDUS and filter it
            int len = dataList.size();
            // Uses the same in-place removal as the dated overload: i steps back after each remove
            // so the shifted item is not skipped.
            for (int i = 0; i < len; i++) {
                if (dataList.get(i).getUserBehavior() != userBehaviorFilter) {
                    dataList.remove(i);
                    len--;
                    i--;
                }
            }
        } catch (Exception e) {
            Log.d("BehaviorManager", "Exception: " + e.toString());
        }

        return dataList;
    }
}

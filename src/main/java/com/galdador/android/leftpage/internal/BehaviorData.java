/*
 * Models one recorded user event: a target and a behavior taken from two enums, or free-form
 * target and behavior strings when either enum is unknown, plus an optional CommonData item.
 * exportDataForStoring builds the trimmed copy that gets serialized. exportFullTagForStoring
 * builds the dotted tag the event is filed under, using the enum names alone. The enums map
 * between numeric ids, short tag names and constants, and a lookup that finds nothing falls back
 * to the UNKN constant rather than returning null.
 */
package com.galdador.android.leftpage.internal;

import com.galdador.android.leftpage.greendao.CommonData;
import com.google.gson.Gson;

/**
 * Behavior Data Class Basic data class which represent the user behaviors that are recorded to NIDUS.
 */
public class BehaviorData implements Cloneable {
    /**
     * Targets of a recorded action. getName() supplies the middle segment of the stored tag, so
     * changing a name string changes which stored events a tag filter finds.
     */
    public enum UserTarget {
        UNKNOWN_TARGET(0, "UNKN"),
        CONTAINER_HOME(256, "CONTR_HOME"),
        CONTAINER_HOTS(257, "CONTR_HOTS"),
        CONTAINER_NEWS(258, "CONTR_NEWS"),
        CONTAINER_BOOKMARK(259, "CONTR_BOOKMARK"),
        CONTAINER_SOCIAL(260, "CONTR_SOCIAL"),
        CONTAINER_APPSUGGESTION(261, "CONTR_APPSUGGESTION"),
        CONTAINER_PERSONAL_HEADLINE(262, "CONTR_PERSONAL_HEADLINE"),
        CONTAINER_PROMOTION(263, "CONTR_PERMOTION"),
        CONTAINER_CAMPAIGN(264, "CONTR_CAMPAIGN"),
        SETTINGS_CONTENT_NEWS(513, "SET_CONTENT_NEWS"),
        SETTINGS_CONTENT_FACEBOOK(514, "SET_CONTENT_FACEBOOK"),
        SETTINGS_CONTENT_TWITTER(515, "SET_CONTENT_TWITTER"),
        SETTINGS_CONTENT_INSTRAGRAM(516, "SET_CONTENT_INSTRAGRAM"),
        SETTINGS_PERSONALIZE_PERSONALHEADLINE(517, "SET_PERSONALHEADLINE"),
        SETTINGS_PERSONALIZE_EVENT(518, "SET_PERSONALIZE_EVENT "),
        SETTINGS_PERSONALIZE_WEATHERALARM(519, "SET_WEATHERALARM"),
        SETTINGS_PERSONALIZE_APPSUGGESTION(520, "SET_APPSUGGESTION"),
        SETTINGS_PERSONALIZE_SET_AS_DEFAULT_HOMESCREEN(521, "SET_AS_DEFAULT_HOMESCREEN"),
        SETTINGS_DEVICE_AUTOREFRESH(522, "SET_AUTOREFRESH");

        /**
         * id backs getIndex and findById, and name is the tag segment that findByName matches.
         */
        private int id;
        private String name;

        /**
         * Constructor.
         *
         * @param index Index for finding the object.
         * @param name  Name for getting the tag.
         */
        UserTarget(int index, String name) {
            this.id = index;
            this.name = name;
        }

        public int getIndex() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Scans in declaration order and compares the tag name case-insensitively, so "contr_news"
         * finds CONTAINER_NEWS. A null or unmatched keyword yields UNKNOWN_TARGET, since
         * equalsIgnoreCase(null) is false.
         */
        public static UserTarget findByName(String keyword) {
            for (UserTarget t : UserTarget.values()) {
                if (t.name.equalsIgnoreCase(keyword)) {
                    return t;
                }
            }
            return UNKNOWN_TARGET;
        }

        /**
         * Returns the first constant in declaration order whose id equals the argument: 258 gives
         * CONTAINER_NEWS, and 1 gives UNKNOWN_TARGET.
         */
        public static UserTarget findById(int id) {
            for (UserTarget t : UserTarget.values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return UNKNOWN_TARGET;
        }
    }

    /**
     * Actions done on a target, and getName() supplies the last tag segment. UNKNOWN_BEHAVIOR
     * shares the name UNKN with UserTarget.UNKNOWN_TARGET, so an event with neither enum known
     * gets a tag ending in ".UNKN.UNKN".
     */
    public enum UserBehavior {
        UNKNOWN_BEHAVIOR(0, "UNKN"),
        GENERAL_OPEN(257, "OPEN"),
        GENERAL_CLOSE(258, "CLOSE"),
        GENERAL_REMOVE(259, "REMOVE"),
        GENERAL_PLAY(260, "PLAY"),
        GENERAL_PAUSE(260, "PAUSE"),
        GENERAL_STOP(261, "STOP"),
        GENERAL_BACKTOTOP(262, "BACKTOTOP"),
        BOOKMARK_NEWS(513, "BOOKMARK_NEWS"),
        SET_OPTION_ON(769, "OPT_ON"),
        SET_OPTION_OFF(770, "OPT_OFF"),
        SET_AUTOREFRESH_WIFI_ONLY(1025, "AR_WIFI_ONLY"),
        SET_AUTOREFRESH_MOBILEDATA_OR_WIFI(1026, "AR_MOBIL_OR_WIFI"),
        SET_AUTOREFRESH_OFF(1027, "AR_OFF"),
        PERSONALHEADLINE_OPEN_CALENDAR(1281, "PH_OPEN_CALENDAR"),
        PERSONALHEADLINE_OPEN_WEATHER(1282, "PH_OPEN_WEATHER");
        private int id;
        private String name;

        UserBehavior(int index, String name) {
            this.id = index;
            this.name = name;
        }

        public int getIndex() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Uses the same case-insensitive scan as UserTarget.findByName; a null or unmatched
         * keyword gives UNKNOWN_BEHAVIOR.
         */
        public static UserBehavior findByName(String keyword) {
            for (UserBehavior b : UserBehavior.values()) {
                if (b.name.equalsIgnoreCase(keyword)) {
                    return b;
                }
            }
            return UNKNOWN_BEHAVIOR;
        }

        /**
         * The first declared match wins, so when two constants share an id the earlier one is
         * returned. An id with no match gives UNKNOWN_BEHAVIOR.
         */
        public static UserBehavior findById(int id) {
            for (UserBehavior b : UserBehavior.values()) {
                if (b.id == id) {
                    return b;
                }
            }
            return UNKNOWN_BEHAVIOR;
        }
    }

    /**
     * Prefix of every stored tag. A full tag is prefix + "." + target name + "." + behavior name,
     * e.g. "com.galdador.android.leftpage.ub.CONTR_NEWS.OPEN".
     */
    public static final String baseStoreTag = "com.galdador.android.leftpage.ub";

    /**
     * Holds the known enum pair. When either one is UNKNOWN, the two undefined strings below carry
     * the event's description instead.
     */
    private UserTarget userTarget = UserTarget.UNKNOWN_TARGET;
    private UserBehavior userBehavior = UserBehavior.UNKNOWN_BEHAVIOR;
    private String undefinedUserTarget = null;
    private String undefinedUserBehavior = null;

    private CommonData commonData = null;

    /**
     * Stores the enums as given and does not replace null. exportUserTargetTag and
     * exportUserBehaviorTag call getName() on them, so callers must pass the UNKNOWN constants
     * rather than null.
     */
    public BehaviorData(UserTarget userTarget, UserBehavior userBehavior, CommonData commonData) {
        setUserTarget(userTarget);
        setUserBehavior(userBehavior);
        setCommonData(commonData);
    }

    /**
     * Forces both enums to UNKNOWN so that exportDataForStoring and the reader take the string
     * path; either string may be null.
     */
    public BehaviorData(String undefinedUserTarget, String undefinedUserBehavior, CommonData commonData) {
        setUserTarget(UserTarget.UNKNOWN_TARGET);
        setUserBehavior(UserBehavior.UNKNOWN_BEHAVIOR);

        setUndefinedUserTarget(undefinedUserTarget);
        setUndefinedUserBehavior(undefinedUserBehavior);

        setCommonData(commonData);
    }

    public UserTarget getUserTarget() {
        return userTarget;
    }

    public void setUserTarget(UserTarget userTarget) {
        this.userTarget = userTarget;
    }

    public String getUndefinedUserTarget() {
        return undefinedUserTarget;
    }

    public void setUndefinedUserTarget(String undefinedUserTarget) {
        this.undefinedUserTarget = undefinedUserTarget;
    }

    public UserBehavior getUserBehavior() {
        return userBehavior;
    }

    public void setUserBehavior(UserBehavior userBehavior) {
        this.userBehavior = userBehavior;
    }

    public String getUndefinedBehavior() {
        return undefinedUserBehavior;
    }

    public void setUndefinedUserBehavior(String undefinedBehavior) {
        this.undefinedUserBehavior = undefinedBehavior;
    }

    public CommonData getCommonData() {
        return commonData;
    }

    public void setCommonData(CommonData commonData) {
        this.commonData = commonData;
    }

    /**
     * Copies commonData through a Gson JSON round trip so the trimming below changes only the
     * copy. If either enum is UNKNOWN, the copy is built from the undefined strings, which resets
     * both enums. For example, CONTAINER_NEWS with UNKNOWN_BEHAVIOR and null strings yields a copy
     * with both enums UNKNOWN and both strings null, so only commonData is kept.
     */
    public BehaviorData exportDataForStoring() {
        BehaviorData bd;
        CommonData commonData = this.getCommonData() == null ? null
                : new Gson().fromJson(new Gson().toJson(this.getCommonData()), CommonData.class);
        if (this.getUserTarget() == UserTarget.UNKNOWN_TARGET || this.getUserBehavior() == UserBehavior.UNKNOWN_BEHAVIOR) {
            bd = new BehaviorData(this.getUndefinedUserTarget(), this.getUndefinedBehavior(), commonData);
        } else {
            bd = new BehaviorData(this.getUserTarget(), this.getUserBehavior(), commonData);
        }

        // Clears display order plus content, image, author, social and classification fields of
        // the copy, so the stored JSON keeps only the remaining identifying fields of the item and
        // the item itself keeps them all.
        if (this.getCommonData() != null) {
            bd.getCommonData().setDisplayOrder(-1);
            bd.getCommonData().setAbstract(null);
            bd.getCommonData().setContent(null);
            bd.getCommonData().setMajorImage(null);
            bd.getCommonData().setMinorImage(null);
            bd.getCommonData().setProviderIcon(null);
            bd.getCommonData().setAuthorIcon(null);
            bd.getCommonData().setAuthorID(null);
            bd.getCommonData().setSocialShareData(null);
            bd.getCommonData().setRelatedClassifications(null);
            bd.getCommonData().setRelatedClassificationIDs(null);
        }
        return bd;
    }

    /**
     * Built from the enums only and never from the undefined strings; CONTAINER_NEWS with
     * UNKNOWN_BEHAVIOR gives "com.galdador.android.leftpage.ub.CONTR_NEWS.UNKN".
     */
    public String exportFullTagForStoring() {
        return BehaviorData.baseStoreTag + "." + this.exportUserTargetTag() + "." + this.exportUserBehaviorTag();
    }

    public String exportUserTargetTag() {
        return this.getUserTarget().getName();
    }

    public String exportUserBehaviorTag() {
        return this.getUserBehavior().getName();
    }
}

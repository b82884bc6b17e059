package com.galdador.android.cps;

/**
 * The action values for the binder services.
 */
public class Action {
  /**
   * Holds constants only; not instantiable.
   */
  private Action () {}

  /** Refresh feeds data (with full feeds). **/
  public static final int ACTION_REFRESH_FEEDS = 200;

  /** Refresh people data. **/
  public static final int ACTION_REFRESH_PEOPLE = 100;

  /** Refresh checkins data. **/
  public static final int ACTION_REFRESH_CHECKINS = 400;

  /** Refresh nearby places data. **/
  public static final int ACTION_REFRESH_PLACES = 401;

  /** Refresh feed comments data. **/
  public static final int ACTION_REFRESH_COMMENTS = 500;

  /** Publish comment to a feed. **/
  public static final int ACTION_PUBLISH_COMMENT = 502;

  /** Refresh facebook upcoming event data. **/
  public static final int ACTION_REFRESH_FACEBOOK_EVENT = 600;

  /**
   * Get the comments data.
   */
  public static final int ACTION_GET_COMMENTS = 501;

  /** Refresh intimate photos. **/
  public static final int ACTION_REFRESH_INTIMATE_PHOTOS = 300;

  /** Upload one photo. **/
  public static final int ACTION_UPLOAD_PHOTO = 301;

  /**
   * Get the checkins data.
   */
  public static final int ACTION_GET_CHECKINS = 404;

  /**
   * Get places.
   */
  public static final int ACTION_GET_PLACES = 402;

  /**
   * Publish a checkin.
   */
  public static final int ACTION_PUBLISH_CHECKIN = 403;

  /**
   * Publish a feed.
   */
  public static final int ACTION_PUBLISH_FEED = 202;

  /**
   * Publish a link.
   */
  public static final int ACTION_PUBLISH_LINK = 203;

  /**
   * Login action.
   */
  public static final int ACTION_LOGIN = 0;

  /**
   * Get the logged in user id.
   */
  public static final int ACTION_GET_LOGIN_USERID = 1;

  /**
   * Logout action.
   */
  public static final int ACTION_LOGOUT = 2;

  /** Like. **/
  public static final int ACTION_LIKE= 9001;
  /** Unlike. **/
  public static final int ACTION_UNLIKE = 9002;
  /**
   * Get link preview information.
   */
  public static final int ACTION_GET_LINK_PREVIEW = 9000;

}

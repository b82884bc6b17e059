// Stand-in for the Facebook Audience Network's AdChoicesView: the ad service is not rebuilt. The code only
// declares a field of this type, so the stand-in has no members. Not the SDK.
package com.facebook.ads;

public class AdChoicesView {
}

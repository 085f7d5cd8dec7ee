// Stand-in for the ad SDK's install ping (the SDK is not served here): it only logs that the ping was made.
package com.appnext.appnextsdk;

import android.content.Context;
import android.util.Log;

public class AppnextTrack {
  public static void track (Context context) {
    Log.i ("AppnextTrack", "install ping: " + context.getPackageName ());
  }
}

// Stand-in for Parse's Facebook sign-in utilities (not served by any registry, not rebuilt here):
// no user is ever linked, and a link attempt fails at once.
package com.parse;

import android.app.Activity;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    public static boolean isLinked(ParseUser user) {
        return false;
    }

    /** Links nothing; the callback is handed the failure synchronously. */
    public static void link(ParseUser user, Activity activity, SaveCallback callback) {
        callback.done(new ParseException(ParseException.OTHER_CAUSE,
                "Facebook sign-in is not available here"));
    }
}

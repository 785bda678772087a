// Stand-in for Firebase's FirebaseInstanceIdService (needs Google Play services): the service told
// of token refreshes; the stand-in token never changes, so it has nothing to do.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lacks the onTokenRefresh method of Firebase's class.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

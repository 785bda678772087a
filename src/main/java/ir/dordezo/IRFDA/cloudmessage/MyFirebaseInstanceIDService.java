/*
 * Subclasses the Firebase instance-ID service and overrides nothing, so the base behaviour applies
 * unchanged.
 */
package ir.dordezo.IRFDA.cloudmessage;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}

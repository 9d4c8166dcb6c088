/*
 * Overrides the service's a() hook to pass the string "mt_all_users" to a_2.a().a.
 */
package com.rallenex.telrorex.myfirebase;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.a_2;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void a() {
        a_2.a().a("mt_all_users");
    }
}

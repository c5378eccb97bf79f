/*
 * Handles instance-ID token refresh callbacks by fetching and logging the current token and
 * instance ID. Neither value is stored or sent anywhere in this code.
 */
package com.garrivik.mrtgapp;

import app.barrier.util.HttpUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public String logTag = MyFirebaseInstanceIdService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        String InstanceId = FirebaseInstanceId.getInstance().getId();
        HttpUtil.logMessage(logTag + "on onTokenRefresh token ", token);
        HttpUtil.logMessage(logTag + "on onTokenRefresh instanceId ", InstanceId);

    }
}

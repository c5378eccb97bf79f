package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id API, which can't be had here (the push service is not
 * reachable and this API is no longer served). It hands out one random id and token per process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}

/*
 * Stand-in for Facebook Login, a sign-in service (its Maven Central package also needs androidx
 * appcompat, which only Google's repository serves). The login screen is the host's, started for
 * a result; a run plays it and hands back RESULT_OK with the extras "access_token", "user_id" and
 * "application_id", RESULT_CANCELED, or an "error" extra. Only the members the SDK calls.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands activity results to the callbacks registered for their request codes.
 */
public class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

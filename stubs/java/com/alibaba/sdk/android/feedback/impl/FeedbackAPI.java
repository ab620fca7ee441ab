// Stand-in for Alibaba's feedback SDK entry (com.alibaba.sdk.android.feedback.impl.FeedbackAPI),
// which no registry serves. Feedback is not rebuilt: init keeps the application, and
// openFeedbackActivity opens a plain feedback screen (FeedbackActivity) whose messages are kept
// here and sent nowhere.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAPI {

    static Application application;
    /** Messages written on the feedback screen, oldest first. */
    static final List<String> messages = new ArrayList<String>();

    public static void init(Application app) {
        application = app;
    }

    public static void openFeedbackActivity() {
        if (application == null) {
            throw new IllegalStateException("FeedbackAPI.init was not called");
        }
        Intent intent = new Intent(application, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}

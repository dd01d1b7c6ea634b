package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers analytics, which no registry serves: events go nowhere.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}

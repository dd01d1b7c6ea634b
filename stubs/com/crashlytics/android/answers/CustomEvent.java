package com.crashlytics.android.answers;

/**
 * Stand-in for an Answers analytics event: only its name.
 */
public class CustomEvent {

    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}

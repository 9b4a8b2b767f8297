package com.crashlytics.android.answers;

/** Stand-in for Fabric's Answers kit. */
public class Answers {
}

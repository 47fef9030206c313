package com.evlelor.kanjiup;

/**
 * Container for Android build configuration values.
 */
public final class BuildConfig {
}

package com.evlelor.kanjiup;

/**
 * Container for application configuration values.
 */
public final class Config {
}

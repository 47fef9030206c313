package com.evlelor.kanjiup.iap;

/**
 * Interface for in-app purchases.
 */
public interface IapManager {
    /**
     * Declares no state; each implementation decides what connect and dispose manage.
     */
    boolean isAvailable();

    void connect();

    void dispose();
}

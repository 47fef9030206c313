package com.evlelor.kanjiup.iap;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Stub implementation that does nothing and always reports availability.
 */
public class IapManagerImpl implements IapManager {
    /**
     * The context is accepted but not kept or used.
     */
    public IapManagerImpl(@NonNull Context context) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void connect() {
    }

    @Override
    public void dispose() {
    }
}

/*
 * Resolves the platform helper once, when this class is initialised, taking the first
 * IPlatformHelper implementation that ServiceLoader finds.
 */
package com.ralsavex.evolutionhelper.platform;

import com.ralsavex.evolutionhelper.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/**
 * The loader-specific helpers, found through {@link ServiceLoader} (see META-INF/services).
 */
public final class Services {
    /**
     * With no implementation registered, initialising Services throws, so the first use of
     * PLATFORM fails instead of seeing null.
     */
    public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("No " + IPlatformHelper.class.getName() + " is registered"));

    private Services() {}
}

package com.jalvilia.rapiddeploy.utilities.maven;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.supplier.RepositorySystemSupplier;

/**
 * Service locator for the {@link RepositorySystem} component.
 *
 */
public class ManualRepositorySystemFactory {

    /**
     * Creates a new instance of the repository system.
     *
     * @return A new repository system instance, never {@code null}.
     */
    public static RepositorySystem newRepositorySystem() {
        final RepositorySystem system = new RepositorySystemSupplier().get();
        // Any null result from the supplier is turned into an exception, so callers can rely on
        // getting a non-null system.
        if (system == null) {
            throw new RapidDeployException("Aether Repository System NOT found!");
        }
        return system;
    }

}

package app.version;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class LibraryComponents {

    /**
     * Derives a version string from a value the container resolves.
     */
    public static interface VersionProvider<T> {
        String provideVersion(T context);
    }

    /**
     * Registers a fixed name and version as a single LibraryVersion component.
     */
    public static Component<?> createLibraryComponent(String name, String version) {
        return Component.of(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /**
     * Contributes to the LibraryVersion set. The version is computed from the container's Context
     * only when the factory runs.
     */
    public static Component<?> createContextComponent(String name, VersionProvider<Context> versionProvider) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> resolveContextVersion(name, versionProvider, container))
                .build();
    }

    private static LibraryVersion resolveContextVersion(String name, VersionProvider versionProvider, ComponentContainer container) {
        // The provider is raw here, so the Context is cast explicitly before the call.
        return LibraryVersion.create(name, versionProvider.provideVersion((Context) container.get(Context.class)));
    }
}

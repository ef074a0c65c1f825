package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Builds Firebase components that each add one LibraryVersion to the set the component runtime
 * collects. The version is either fixed or computed from the Context when the container builds the
 * component.
 */
public class LibraryComponents {

    /**
     * Turns a context into the version string to report.
     */
    public static interface VersionProvider<T> {
        String provideVersion(T context);
    }

    /**
     * Contributes a fixed name and version to the LibraryVersion set.
     */
    public static Component<?> createLibraryComponent(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    public static Component<?> createContextComponent(String name, VersionProvider<Context> versionProvider) {
        // Context is a required dependency, so the container supplies it to the factory, which
        // calls the provider only when it builds this component.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> resolveContextVersion(name, versionProvider, container))
                .build();
    }

    private static LibraryVersion resolveContextVersion(String name, VersionProvider versionProvider, ComponentContainer container) {
        // The provider is a raw type, and the container's Context is cast before it is passed in.
        return LibraryVersion.create(name, versionProvider.provideVersion((Context) container.get(Context.class)));
    }
}

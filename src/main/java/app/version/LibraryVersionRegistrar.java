package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a user-agent string from every LibraryVersion collected by the component runtime, plus
 * the versions registered in LibraryInfoStore. The collected set is joined once, in the
 * constructor, while the store is read again on every getUserAgent call.
 */
public class LibraryVersionRegistrar implements LibraryVersionComponent {
    private final String versionText;
    private final LibraryInfoStore infoStore;

    LibraryVersionRegistrar(Set<LibraryVersion> libraries, LibraryInfoStore infoStore) {
        this.versionText = joinVersions(libraries);
        this.infoStore = infoStore;
    }

    public static Component<LibraryVersionComponent> getComponent() {
        // Depends on the set of all LibraryVersion components, which the factory receives through
        // container.setOf.
        return Component.builder(LibraryVersionComponent.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createComponent(container))
                .build();
    }

    private static LibraryVersionComponent createComponent(ComponentContainer container) {
        return new LibraryVersionRegistrar(container.setOf(LibraryVersion.class), LibraryInfoStore.getInstance());
    }

    /**
     * Joins the entries as name/version separated by single spaces, in set iteration order. For
     * example, a 1.0 and b 2.0 give "a/1.0 b/2.0", and an empty set gives "".
     */
    private static String joinVersions(Set<LibraryVersion> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion library = iterator.next();
            builder.append(library.getLibraryName());
            builder.append('/');
            builder.append(library.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registered versions, only the joined set is returned and no trailing space is
        // added. Otherwise one space separates the two parts, for example "a/1.0 c/3".
        if (this.infoStore.getRegisteredVersions().isEmpty()) {
            return this.versionText;
        }
        return this.versionText + " " + joinVersions(this.infoStore.getRegisteredVersions());
    }
}

package app.version;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The versions registered in this process outside the component runtime, in registration order.
 */
public class LibraryInfoStore {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final LibraryInfoStore INSTANCE = new LibraryInfoStore();
    /**
     * Keeps registration order; every read and write locks on this set itself.
     */
    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    public static LibraryInfoStore getInstance() {
        return INSTANCE;
    }

    public void registerVersion(String name, String version) {
        synchronized (versions) {
            versions.add(LibraryVersion.create(name, version));
        }
    }

    // A copy, so that callers can iterate it while others register.
    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
        }
    }
}

package app.version;

import kotlin.KotlinVersion;

/**
 * Reads the version from {@link KotlinVersion#CURRENT}. If that class cannot be loaded, returns a
 * {@code null} version.
 */
public final class VersionReader {
    /** @return the current version, or {@code null} if unavailable. */
    public static String readVersion() {
        // Only NoClassDefFoundError is caught. Any other failure reaches the caller.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}

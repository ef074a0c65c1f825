package app.version;

/**
 * A library's name and version, as the user agent lists them.
 */
public abstract class LibraryVersion {

    /**
     * Package-private factory; LibraryInfoStore builds its entries through it.
     */
    static LibraryVersion create(String name, String version) {
        return new LibraryVersionValue(name, version);
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}

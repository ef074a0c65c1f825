/*
 * Gives the user agent, built from the registered library names and versions.
 */
package app.version;

public interface LibraryVersionComponent {
    String getUserAgent();
}

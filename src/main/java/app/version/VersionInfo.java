package app.version;

/**
 * Publishes the registered libraries as one version text.
 */
public interface VersionInfo {

    String getVersionInfo();
}

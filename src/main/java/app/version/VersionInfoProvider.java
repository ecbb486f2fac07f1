/*
 * Builds a version string from libraries. The base part is formatted once at construction from
 * baseLibs. Each call then appends the store's current libraries, when there are any, after a
 * single space.
 */
package app.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class VersionInfoProvider implements VersionInfo {
    public final String baseAgent;
    public final LibraryStore store;

    public VersionInfoProvider(Set<Library> baseLibs, LibraryStore store) {
        this.baseAgent = formatLibraries(baseLibs);
        this.store = store;
    }

    @Override
    public final String getVersionInfo() {
        LibraryStore store = this.store;
        Set libs;
        // Locks the store's set while checking it, since other code may change it concurrently.
        synchronized (store.libraries) {
            libs = Collections.unmodifiableSet(store.libraries);
        }
        boolean isEmpty = libs.isEmpty();
        String baseAgent = this.baseAgent;
        // With no stored libraries, only the base is returned, with no trailing space.
        if (isEmpty) {
            return baseAgent;
        }
        Set libraries = store.getLibraries();
        String formatted = formatLibraries(libraries);
        return baseAgent + ' ' + formatted;
    }

    /**
     * Joins entries as name/version separated by single spaces, in the set's iteration order: a/1
     * and b/2 give "a/1 b/2", and an empty set gives "".
     */
    public static String formatLibraries(Set<Library> libs) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = libs.iterator();
        while (iterator.hasNext()) {
            Library lib = (Library) iterator.next();
            String libName = lib.getLibraryName();
            builder.append(libName);
            builder.append('/');
            String version = lib.getVersion();
            builder.append(version);
            // The separator goes only between entries, never after the last one.
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}

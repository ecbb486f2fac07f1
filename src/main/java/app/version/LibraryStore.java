package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The libraries registered at run time, read by VersionInfoProvider.
 */
public final class LibraryStore {

    public final Set<Library> libraries = new HashSet<>();

    public Set<Library> getLibraries() {
        synchronized (this.libraries) {
            return Collections.unmodifiableSet(this.libraries);
        }
    }
}

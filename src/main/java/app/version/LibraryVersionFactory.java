/*
 * Firebase component factory that builds a LibraryVersion only when the component is created,
 * using the container's Context to ask the provider for the version.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionFactory implements ComponentFactory<Library> {
    public final String libraryName;
    public final LibraryVersionRegistrar.VersionNameProvider versionProvider;

    public LibraryVersionFactory(String libraryName, LibraryVersionRegistrar.VersionNameProvider versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    @Override
    public final Library create(ComponentContainer container) {
        // The Context must be resolvable here. LibraryVersionRegistrar declares it as a required
        // dependency for this factory.
        Context context = container.get(Context.class);
        String version = this.versionProvider.getVersion(context);
        String libraryName = this.libraryName;
        // A null version from the provider makes the LibraryVersion constructor throw
        // NullPointerException.
        return new LibraryVersion(libraryName, version);
    }
}

package app.version;

import android.content.Context;

import i8.z;

public final class LibraryVersionFactory implements i8.f_2 {
    public final String libraryName;
    public final LibraryVersionRegistrar.VersionNameProvider versionProvider;

    public LibraryVersionFactory(String libraryName, LibraryVersionRegistrar.VersionNameProvider versionProvider) {
        this.libraryName = libraryName;
        this.versionProvider = versionProvider;
    }

    /**
     * Context is looked up on every call. A null version from the provider makes the
     * LibraryVersion constructor throw.
     */
    @Override
    public final Object f(z container) {
        Context context = container.a(Context.class);
        String version = this.versionProvider.getVersion(context);
        String libraryName = this.libraryName;
        return new LibraryVersion(libraryName, version);
    }
}

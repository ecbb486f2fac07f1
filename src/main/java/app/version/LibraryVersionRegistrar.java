package app.version;

import android.content.Context;

import i8.o;

public final class LibraryVersionRegistrar {
    /**
     * Name and version are fixed now, so a null throws here at registration rather than at lookup.
     */
    public static i8.c_2<?> forLibrary(String name, String version) {
        LibraryVersion extensionVersion = new LibraryVersion(name, version);
        i8.c_2.a_2 builder = i8.c_2.a(Library.class);
        builder.e = 1;
        builder.f = new i8.a_2(0, extensionVersion);
        return builder.b();
    }

    /**
     * Declares Context as a dependency so the factory can fetch it when resolving the version
     * name.
     */
    public static i8.c_2<?> forLibraryWithContext(String name, VersionNameProvider<Context> provider) {
        i8.c_2.a_2 builder = i8.c_2.a(Library.class);
        builder.e = 1;
        o dependency = o.b(Context.class);
        builder.a(dependency);
        builder.f = new LibraryVersionFactory(name, provider);
        return builder.b();
    }

    public interface VersionNameProvider<T> {
        String getVersion(Context context);
    }
}

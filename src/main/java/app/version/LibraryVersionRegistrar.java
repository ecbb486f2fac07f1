/*
 * Builds Firebase components that each add one Library to a set of libraries. forLibrary fixes the
 * version when called. forLibraryWithContext declares a required Context and defers the version
 * lookup to LibraryVersionFactory at creation time.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public final class LibraryVersionRegistrar {
    public static Component<?> forLibrary(String name, String version) {
        // Built eagerly, so a null name or version throws here rather than during component
        // resolution, and the factory returns this same instance each time.
        LibraryVersion extensionVersion = new LibraryVersion(name, version);
        Component.Builder<Library> builder = Component.intoSetBuilder(Library.class);
        builder.factory(container -> extensionVersion);
        return builder.build();
    }

    public static Component<?> forLibraryWithContext(String name, VersionNameProvider<Context> provider) {
        Component.Builder<Library> builder = Component.intoSetBuilder(Library.class);
        // Required so the container can hand the factory a Context.
        Dependency dependency = Dependency.required(Context.class);
        builder.add(dependency);
        builder.factory(new LibraryVersionFactory(name, provider));
        return builder.build();
    }

    /**
     * Supplies a version string from a Context when the component is created.
     */
    public interface VersionNameProvider<T> {
        String getVersion(Context context);
    }
}

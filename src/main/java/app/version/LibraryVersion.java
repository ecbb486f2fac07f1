/*
 * Immutable value pairing a library name with its version string. The constructor rejects null for
 * either field, so the getters, equals, hashCode and toString can dereference both without checks.
 */
package app.version;

public final class LibraryVersion extends Library {

    public final String libraryName;

    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // The name is checked first, so a call with both values null reports the library name.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public final String getVersion() {
        return this.version;
    }

    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Matches any Library, not only LibraryVersion, by comparing getLibraryName and
            // getVersion.
            if (obj instanceof Library) {
                Library library = (Library) obj;
                String libName = library.getLibraryName();
                if (!this.libraryName.equals(libName)) {
                    return false;
                } else {
                    String version = library.getVersion();
                    if (!this.version.equals(version)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than ^, so this is ((nameHash ^ 1000003) * 1000003) ^
        // versionHash, and overflow wraps in int arithmetic.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }
}

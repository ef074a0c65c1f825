package app.version;

import javax.annotation.Nonnull;

/**
 * An immutable LibraryVersion with a name and version that are never null. It is equal to any
 * LibraryVersion with the same two values.
 */
final class LibraryVersionValue extends LibraryVersion {
   private final String libraryName;
   private final String version;

   LibraryVersionValue(String libraryName, String version) {
      // The name is checked first, so if both values are null the message is "Null libraryName".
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
   @Nonnull
   public String getLibraryName() {
      return this.libraryName;
   }

   @Override
   @Nonnull
   public String getVersion() {
      return this.version;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         result = true;
      } else if (other instanceof LibraryVersion) {
         LibraryVersion that = (LibraryVersion)other;
         if (!this.libraryName.equals(that.getLibraryName()) || !this.version.equals(that.getVersion())) {
            result = false;
         }

         return result;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Mixes the name hash with 1000003 before combining it with the version hash, so instances
      // with equal fields get equal hashes, as equals requires.
      return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
   }

   @Override
   public String toString() {
      // For example, name a and version 1.0 give "LibraryVersion{libraryName=a, version=1.0}".
      return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
   }
}

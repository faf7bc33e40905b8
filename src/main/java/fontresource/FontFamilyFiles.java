package fontresource;

/**
 * A font family made of font resources of the app.
 */
public final class FontFamilyFiles implements FontRequest {
    public final FontFileInfo[] entries;

    public FontFamilyFiles(FontFileInfo[] entries) {
        this.entries = entries;
    }
}

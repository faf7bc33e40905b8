package fontresource;

/**
 * A font request: either bundled font files (FontFamilyFiles) or a font provider query
 * (ProviderFontRequest).
 */
public interface FontRequest {
}

/*
 * Builds Typeface objects with the Android 10 font APIs (Font, FontFamily and
 * Typeface.CustomFallbackBuilder). d assembles one family from font files opened as content URIs,
 * and f wraps a single font resource in a family. Both turn the style bits into a FontStyle on the
 * fallback builder. Both return null instead of throwing when no font can be read. The constructor
 * passes its kind value straight to the d0_2 superclass.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.app.d0_2;

import java.io.IOException;

import provider.FontFileEntry;

public final class TypefaceApi29Impl extends d0_2 {
    public TypefaceApi29Impl(int kind) {
        super(kind);
    }

    // Builds a typeface from font files opened through the content resolver.
    public final Typeface d(Context context, FontFileEntry[] fontFileEntries, int style) {
        ContentResolver contentResolver = context.getContentResolver();
        FontFamily.Builder builder = null;
        for (FontFileEntry fontFileEntry : fontFileEntries) {
            // try-with-resources closes each descriptor once its Font is built, and also when
            // building throws.
            try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(fontFileEntry.uri, "r", null)) {
                if (fileDescriptor == null) {
                    continue;
                }
                Font font = new Font.Builder(fileDescriptor).setWeight(fontFileEntry.weight)
                        .setSlant(fontFileEntry.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(fontFileEntry.ttcIndex).build();
                // A FontFamily.Builder has to be created with a first font, so the first readable
                // file seeds it and later files are added to it.
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException unused) {
                // skip font files that cannot be opened or read
            }
        }
        if (builder == null) {
            return null;
        }
        // Bit 1 of style picks bold weight and bit 2 picks italic, so style 2 gives normal weight,
        // italic slant.
        int weight;
        if ((style & 1) != 0) {
            weight = FontStyle.FONT_WEIGHT_BOLD;
        } else {
            weight = FontStyle.FONT_WEIGHT_NORMAL;
        }
        int slant;
        if ((style & 2) != 0) {
            slant = FontStyle.FONT_SLANT_ITALIC;
        } else {
            slant = FontStyle.FONT_SLANT_UPRIGHT;
        }
        // setStyle sets the style the typeface asks of the family; style 0 asks for weight 400,
        // upright.
        Typeface.CustomFallbackBuilder customFallbackBuilder = new Typeface.CustomFallbackBuilder(builder.build());
        customFallbackBuilder.setStyle(new FontStyle(weight, slant));
        return customFallbackBuilder.build();
    }

    // Builds a typeface from a single font resource.
    public final Typeface f(Resources resources, int resourceId, int style) {
        try {
            // The family holds only this resource's font, with its default weight and slant, so
            // the style below only sets what the typeface requests; style 1 requests weight 700,
            // upright.
            FontFamily family = new FontFamily.Builder(new Font.Builder(resources, resourceId).build()).build();
            int weight;
            if ((style & 1) != 0) {
                weight = FontStyle.FONT_WEIGHT_BOLD;
            } else {
                weight = FontStyle.FONT_WEIGHT_NORMAL;
            }
            int slant;
            if ((style & 2) != 0) {
                slant = FontStyle.FONT_SLANT_ITALIC;
            } else {
                slant = FontStyle.FONT_SLANT_UPRIGHT;
            }
            Typeface.CustomFallbackBuilder customFallbackBuilder = new Typeface.CustomFallbackBuilder(family);
            customFallbackBuilder.setStyle(new FontStyle(weight, slant));
            return customFallbackBuilder.build();
        } catch (IOException unused) {
            return null;
        }
    }
}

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
    public TypefaceApi29Impl(int i) {
        super(i);
    }

    // Builds a typeface from font files opened through the content resolver.
    public final Typeface d(Context context, FontFileEntry[] fontFileEntryArr, int i) {
        ParcelFileDescriptor openFileDescriptor;
        Font build;
        FontStyle fontStyle;
        ContentResolver contentResolver = context.getContentResolver();
        FontFamily.Builder builder = null;
        // Each entry is opened read-only; a null descriptor or an IOException skips that entry.
        for (FontFileEntry fontFileEntry : fontFileEntryArr) {
            try {
                openFileDescriptor = contentResolver.openFileDescriptor(fontFileEntry.uri, "r", null);
                if (openFileDescriptor == null) {
                    if (openFileDescriptor != null) {
                        openFileDescriptor.close();
                    }
                } else {
                    try {
                        build = new Font.Builder(openFileDescriptor).setWeight(fontFileEntry.weight).setSlant(fontFileEntry.italic ? 1 : 0).setTtcIndex(fontFileEntry.ttcIndex).build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(build);
                        } else {
                            builder.addFont(build);
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            try {
                                openFileDescriptor.close();
                            } catch (Throwable th3) {
                                th.addSuppressed(th3);
                            }
                            throw th2;
                        }
                    }
                    openFileDescriptor.close();
                }
            } catch (IOException unused) {
                // skip font files that cannot be opened or read
            }
        }
        // No entry could be loaded.
        if (builder == null) {
            return null;
        }
        // Bit 1 of i picks weight 700 and bit 2 picks italic, so i = 2 gives weight 400, slant 1.
        int weight;
        if ((i & 1) != 0) {
            weight = 700;
        } else {
            weight = 400;
        }
        int slant;
        if ((i & 2) != 0) {
            slant = 1;
        } else {
            slant = 0;
        }
        fontStyle = new FontStyle(weight, slant);
        Typeface.CustomFallbackBuilder customFallbackBuilder = new Typeface.CustomFallbackBuilder(builder.build());
        customFallbackBuilder.setStyle(fontStyle);
        return customFallbackBuilder.build();
    }

    // Builds a typeface from a single font resource.
    public final Typeface f(Resources resources, int i, int i2) {
        FontStyle fontStyle;
        try {
            FontFamily build = new FontFamily.Builder(new Font.Builder(resources, i).build()).build();
            if ((i2 & 1) != 0) {
                i = 700;
            } else {
                i = 400;
            }
            if ((i2 & 2) != 0) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            fontStyle = new FontStyle(i, i2);
            Typeface.CustomFallbackBuilder customFallbackBuilder = new Typeface.CustomFallbackBuilder(build);
            customFallbackBuilder.setStyle(fontStyle);
            return customFallbackBuilder.build();
        } catch (IOException unused) {
            return null;
        }
    }
}

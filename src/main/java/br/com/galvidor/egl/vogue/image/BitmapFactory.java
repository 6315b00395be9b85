package br.com.galvidor.egl.vogue.image;

import android.graphics.Bitmap;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the reference-counted bitmaps the renderers hand out.
 */
@Singleton
public class BitmapFactory {

    @Inject
    public BitmapFactory() {
    }

    /** Decodes the image file; null (logged) when the file is missing or not an image. */
    public RefCountedBitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            bitmap = android.graphics.BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.CONTENT_PROCESSING, e, "Could not read the image %s", path);
        }
        if (bitmap == null) {
            DpsLog.e(DpsLogCategory.CONTENT_PROCESSING, "Could not decode the image %s", path);
            return null;
        }
        return new RefCountedBitmap(bitmap);
    }

    /** A new mutable bitmap for rendering a PDF page into. */
    public RefCountedPdfBitmap createPdfBitmap(int width, int height) {
        return new RefCountedPdfBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}

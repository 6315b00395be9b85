/*
 * Checks that the renderer factory picks a renderer by asset type. A PDF asset gives a ref-counted
 * PDF bitmap at the asset's requested size and shows up in the factory's resource log. A raster
 * asset decodes a PNG written during the test, and any other asset subclass is refused. The
 * factory comes from the application graph extended by the local Graph module. Native graphics
 * mode makes bitmaps, PNG encoding and pixel reads use real native graphics.
 */
package br.com.galvidor.egl.vogue.content;

import static org.junit.Assert.*;

import android.graphics.*;
import android.net.Uri;

import br.com.galvidor.egl.vogue.ApplicationModule;
import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.articlemodel.*;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.image.RefCountedBitmap;
import br.com.galvidor.egl.vogue.image.RefCountedPdfBitmap;
import br.com.galvidor.egl.vogue.signal.SignalFactory;

import dagger.Module;
import dagger.ObjectGraph;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RendererFactoryTest {

    /** The sample PDF article's page (612 x 792 points). */
    static final File PDF = new File("stubs/server/data/delivery/article/a3/contents/page1.pdf");

    /** The app's graph, with the factories the collection screen's controllers inject. */
    static ObjectGraph graph() {
        // Each call extends the application graph with a new Graph module, so two calls give two
        // separate child graphs.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph().plus(new Graph());
    }

    static RendererFactory rendererFactory() {
        // RendererFactory can be resolved here because the Graph module lists it among its
        // injects.
        return graph().get(RendererFactory.class);
    }

    /**
     * Adds no bindings of its own; it only declares entry points, and addsTo lets them resolve
     * against ApplicationModule's bindings.
     */
    @Module(addsTo = ApplicationModule.class, injects = { RendererFactory.class, ViewControllerFactory.class, SignalFactory.class })
    static class Graph { }

    @Test
    public void rendersPdfAndRasterAssetsAndRefusesOthers() throws Exception {
        RendererFactory factory = rendererFactory();

        // A PDF renders at the size it declares.
        AbstractRenderer renderer = factory.rendererForAsset(new PdfAsset(Uri.fromFile(PDF), new Point(300, 400), null));
        RefCountedBitmap page = renderer.render();
        assertTrue(page instanceof RefCountedPdfBitmap);
        assertEquals("300x400", page.getBitmap().getWidth() + "x" + page.getBitmap().getHeight());
        // Clearing the log first means only lines written by logResourceInformation are searched;
        // one open document with one rendered page matches the single render above.
        ShadowLog.clear();
        factory.logResourceInformation();
        String log = ShadowLog.getLogsForTag("CONTENT_PROCESSING").toString();
        assertTrue(log, log.contains("1 open document(s), 1 page(s) rendered") && log.contains(PDF.getPath() + " (1 page(s))"));

        // A raster asset decodes its image file.
        File png = File.createTempFile("image", ".png");
        // A 7x9 image of a single colour lets the test check both the decoded size and any pixel;
        // PNG is lossless, so the red survives the round trip.
        Bitmap image = Bitmap.createBitmap(7, 9, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap decoded = factory.rendererForAsset(new RasterAsset(Uri.fromFile(png), null)).render().getBitmap();
        assertEquals("7x9", decoded.getWidth() + "x" + decoded.getHeight());
        assertEquals(Color.RED, decoded.getPixel(3, 4));

        // An anonymous Asset subclass is neither a PdfAsset nor a RasterAsset, so the factory has
        // no renderer for it and must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.rendererForAsset(new Asset(Uri.fromFile(png), null) { }));
    }
}

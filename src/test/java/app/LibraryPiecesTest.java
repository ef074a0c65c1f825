/*
 * Robolectric tests for library pieces the app bundles: reading a PDF417 symbol drawn into pixels,
 * the user agent built from versions in a Firebase component runtime and in LibraryInfoStore, the
 * Kotlin version reader, the platform random that AndroidCompat chooses, and the Binder lookup of
 * TrustedWebActivityCallback.Stub. Each test builds its own inputs. Only the user agent test
 * touches shared state: the LibraryInfoStore singleton, which keeps whatever it registers for the
 * rest of the process.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

import app.barcode.PdfBarcodeReader;
import app.compat.AndroidCompat;
import app.version.LibraryComponents;
import app.version.LibraryInfoStore;
import app.version.LibraryVersionComponent;
import app.version.LibraryVersionRegistrar;
import app.version.VersionReader;
import customtabs.TrustedWebActivityCallback;
import kotlin.KotlinVersion;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Draws a symbol as ARGB pixels inside a white border of margin pixels on every side; a 200 by
     * 80 matrix with margin 10 becomes a 220 by 100 image, and pixel (10, 10) takes the matrix's
     * (0, 0).
     */
    private static BinaryBitmap image(BitMatrix symbol, int margin) {
        int width = symbol.getWidth() + 2 * margin, height = symbol.getHeight() + 2 * margin;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // Only points inside the border are looked up, so symbol.get never sees a
                // coordinate outside the matrix.
                boolean black = x >= margin && y >= margin && x < width - margin && y < height - margin
                        && symbol.get(x - margin, y - margin);
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        // HybridBinarizer turns the pixels' luminance into the black and white bits that the
        // reader scans.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void pdf417SymbolFromTheWriterReadsBack() throws Exception {
        BitMatrix symbol = new PDF417Writer().encode("pdf text 417", BarcodeFormat.PDF_417, 400, 150);
        // A margin of 0 leaves no quiet zone around the symbol, and the reader is still expected
        // to find it.
        Result result = new PdfBarcodeReader().decode(image(symbol, 0));
        assertEquals("pdf text 417", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
        // The error correction level the writer used comes back in the metadata as the string "2".
        assertEquals("2", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertTrue(result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA) instanceof PDF417ResultMetadata);
    }

    @Test
    public void imageWithoutSymbolThrowsNotFound() {
        // A new BitMatrix is all white, so the image holds no symbol and decode must throw rather
        // than return a result.
        assertThrows(NotFoundException.class, () -> new PdfBarcodeReader().decode(image(new BitMatrix(200, 80), 10)));
    }

    @Test
    public void userAgentListsComponentVersionsThenRegisteredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run does the runtime's work on the calling thread. The application Context is
        // registered as a component so that the context-based component can read the package name.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                LibraryComponents.createLibraryComponent("fixed", "1.0"),
                LibraryComponents.createLibraryComponent("other", "2"),
                LibraryComponents.createContextComponent("package", Context::getPackageName),
                LibraryVersionRegistrar.getComponent());
        LibraryVersionComponent versions = runtime.get(LibraryVersionComponent.class);
        // Compared as sets so that the order of the component entries does not matter; each entry
        // is name/version, and entries are separated by spaces.
        assertEquals(Set.of("fixed/1.0", "other/2", "package/zennoren.mk.troti"), Set.of(versions.getUserAgent().split(" ")));

        // The version is registered after the runtime is built, yet the next getUserAgent includes
        // it, so the store is read on every call and its entries come after the component ones.
        LibraryInfoStore.getInstance().registerVersion("later", "3");
        assertTrue(versions.getUserAgent().endsWith(" later/3"));
        // Four entries means the three component versions plus later/3, with no entry repeated.
        assertEquals(4, versions.getUserAgent().split(" ").length);
    }

    @Test
    public void versionReaderGivesTheKotlinVersion() {
        // VersionReader must give the same string as KotlinVersion.CURRENT's toString.
        assertEquals(KotlinVersion.CURRENT.toString(), VersionReader.readVersion());
    }

    @Test
    public void platformRandomIsThreadLocalFromSdk24() {
        assertTrue(new AndroidCompat().defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }

    @Test
    public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
        // A null binder gives null, not a proxy.
        assertNull(TrustedWebActivityCallback.Stub.asInterface(null));
        Binder holder = new Binder();
        TrustedWebActivityCallback local = () -> holder;
        // Attaching local under the descriptor makes queryLocalInterface return it, so asInterface
        // hands back that same object with no proxy.
        holder.attachInterface(local, "android.support.customtabs.trusted.ITrustedWebActivityCallback");
        assertSame(local, TrustedWebActivityCallback.Stub.asInterface(holder));
        Binder remote = new Binder();
        // A bare Binder has no local interface, so asInterface wraps it in a proxy whose asBinder
        // is that binder.
        assertSame(remote, TrustedWebActivityCallback.Stub.asInterface(remote).asBinder());
    }
}

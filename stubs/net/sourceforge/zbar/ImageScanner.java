/*
 * Stands in for the ZBar barcode library's Java binding (net.sourceforge.zbar), whose scanner is a
 * native library that no registry serves: only the members QRCodeActivity uses. It decodes for real
 * by handing the Y800 frame to ZXing's QR code reader (com.google.zxing:core).
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Scans images for QR codes (the only symbology this stand-in reads). */
public class ImageScanner {
    private final QRCodeReader reader = new QRCodeReader();
    private SymbolSet results = new SymbolSet();

    /** Accepted for compatibility; QR codes are always read at full density. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Scans the image and returns the number of symbols found. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                image.data, image.width, image.height, 0, 0, image.width, image.height, false);
        try {
            results.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}

/*
 * Stands in for the ZBar barcode library's Java binding (net.sourceforge.zbar), whose scanner is a
 * native library that no registry serves: only the members QRCodeActivity uses.
 */
package net.sourceforge.zbar;

/** A frame to scan; only the "Y800" format (8-bit luminance rows, as a camera's NV21 frame starts) is read. */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

/*
 * Stands in for the ZBar barcode library's Java binding (net.sourceforge.zbar), whose scanner is a
 * native library that no registry serves: only the members QRCodeActivity uses.
 */
package net.sourceforge.zbar;

/** A decoded barcode. */
public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}

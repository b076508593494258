/*
 * Stands in for the ZBar barcode library's Java binding (net.sourceforge.zbar), whose scanner is a
 * native library that no registry serves: only the members QRCodeActivity uses.
 */
package net.sourceforge.zbar;

/** Scanner configuration keys, as ZBar numbers them. */
public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}

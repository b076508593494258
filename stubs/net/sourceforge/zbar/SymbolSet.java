/*
 * Stands in for the ZBar barcode library's Java binding (net.sourceforge.zbar), whose scanner is a
 * native library that no registry serves: only the members QRCodeActivity uses.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

/** The symbols found by the last scan. */
public class SymbolSet extends ArrayList<Symbol> {
}

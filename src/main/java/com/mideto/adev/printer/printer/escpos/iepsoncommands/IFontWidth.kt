/*
 * Supplies the commands for normal, double and triple character width.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IFontWidth {
    fun Normal(): ByteArray
    fun DoubleWidth2(): ByteArray
    fun DoubleWidth3(): ByteArray
}

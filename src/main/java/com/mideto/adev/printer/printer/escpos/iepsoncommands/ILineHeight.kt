/*
 * Supplies the command for a given line height and the command for the normal height.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface ILineHeight {
    fun SetLineHeight(height: Byte): ByteArray
    fun Normal(): ByteArray
}

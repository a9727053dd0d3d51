/*
 * Supplies the left, center and right text alignment commands.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IAlignment {
    fun Left(): ByteArray
    fun Center(): ByteArray
    fun Right(): ByteArray
}

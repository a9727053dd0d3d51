/*
 * Supplies the command that opens a cash drawer.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IDrawer {
    fun Open(): ByteArray
}

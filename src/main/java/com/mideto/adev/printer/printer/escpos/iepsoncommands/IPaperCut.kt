/*
 * Supplies the partial and full paper cut commands.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IPaperCut {
    fun Partial(): ByteArray
    fun Full(): ByteArray
}

/*
 * Supplies the command that resets the printer when a job starts.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

interface IInitializePrint {
    fun Initialize(): ByteArray
}

/*
 * Turns a Bitmap into the command bytes that print it.
 */
package com.mideto.adev.printer.printer.escpos.iepsoncommands

import android.graphics.Bitmap

interface IImage {
    fun Print(image: Bitmap): ByteArray
}

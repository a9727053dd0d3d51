/*
 * Gathers one ESC/POS job in printContent: each method takes its bytes from one of the command
 * objects set in init and appends them. Each job must start with clear, because clear replaces the
 * buffer with the initialize command; without it, the bytes of the last job stay in front. Text is
 * encoded with the code page's Charset, and Charset.forName throws at construction for an unknown
 * name.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.printer.escpos.PrintCommandAbstract
import java.nio.charset.Charset

/**
 * ESC/POS job builder: each call appends its command to printContent, text in the code page.
 */
class EscPos(codePage: String) : PrintCommandAbstract() {

    private val charset: Charset = Charset.forName(codePage)

    var printContent: ByteArray = byteArrayOf()

    init {
        initializePrintCmd = InitializePrint()
        lineHeightCmd = LineHeight()
        fontWidthCmd = FontWidth()
        fontModeCmd = FontMode()
        alignmentCmd = Alignment()
        drawerCmd = Drawer()
        imageCmd = Image()
        paperCutCmd = PaperCut()
    }

    /**
     * Starts a new job with the initialize command.
     */
    fun clear() {
        printContent = initializePrintCmd.Initialize()
    }

    fun append(data: ByteArray) {
        // += makes a new array holding both parts and assigns it back to printContent.
        printContent += data
    }

    /**
     * Appends the text and ends its line.
     */
    fun append(text: String) {
        append(text.toByteArray(charset))
        // Example: append("苹果") adds the two characters' bytes in the code page, 4 bytes in
        // GB18030, and then 0x0A.
        newLine()
    }

    fun newLine() = append(byteArrayOf(0x0A))

    fun newLines(count: Int) = repeat(count) { newLine() }

    fun setLineHeight(height: Byte) = append(lineHeightCmd.SetLineHeight(height))

    fun partialPaperCut() = append(paperCutCmd.Partial())

    fun image(bitmap: Bitmap) = append(imageCmd.Print(bitmap))

    fun alignLeft() = append(alignmentCmd.Left())

    fun alignCenter() = append(alignmentCmd.Center())

    fun alignRight() = append(alignmentCmd.Right())

    fun boldMode(state: EnumPrinterModeState) = append(fontModeCmd.Bold(state))

    fun normalWidth() = append(fontWidthCmd.Normal())

    fun doubleWidth2() = append(fontWidthCmd.DoubleWidth2())

    fun doubleWidth3() = append(fontWidthCmd.DoubleWidth3())

    fun openDrawer() = append(drawerCmd.Open())

    /**
     * A line of count separator characters.
     */
    override fun separator(count: Int, separatorChar: Char): ByteArray =
        (separatorChar.toString().repeat(count) + "\n").toByteArray(charset)
}

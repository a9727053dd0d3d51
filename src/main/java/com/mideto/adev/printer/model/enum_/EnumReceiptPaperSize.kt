package com.mideto.adev.printer.model.enum_

/**
 * Receipt paper by its number of text columns.
 */
enum class EnumReceiptPaperSize(val value: Int)
{
    PAPER_58MM(32),
    PAPER_80MM(48);
}

/*
 * QR code size option; SIZE_0, value 0, is its only constant.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumQrCodeSize(val value: Int)
{
    SIZE_0(0);
}

/*
 * Tests the ESC/POS byte builders byte for byte: QrCode's store-and-print sequence, Image's band
 * encodings of a bitmap, and EscPos, which appends one command per call to printContent in call
 * order. The bytes helper here is also used by the other printer tests to write expected byte
 * arrays.
 */
package com.mideto.adev.printer.printer.escpos

import android.graphics.Bitmap
import android.graphics.Color
import com.mideto.adev.printer.model.enum_.EnumPrinterModeState
import com.mideto.adev.printer.printer.escpos.epsoncommands.EscPos
import com.mideto.adev.printer.printer.escpos.epsoncommands.Image
import com.mideto.adev.printer.printer.escpos.epsoncommands.QrCode
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each Int is cut to its low 8 bits, so values 0x80 to 0xFF become negative bytes; for example,
 * 0xFA becomes -6.
 */
fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

@RunWith(RobolectricTestRunner::class)
class EscPosCommandsTest {

    @Test
    fun qrCodeStoresAndPrintsTheText() {
        assertArrayEquals(
            bytes(
                0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x03,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31,
                0x1D, 0x28, 0x6B, 0x06, 0x00, 0x31, 0x50, 0x30, 0x61, 0x62, 0x63,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30
            ),
            QrCode().Print("abc")
        )
        // the store command counts the UTF-8 bytes that follow it: 12 for this text, plus 3
        val chinese = QrCode().Print("青柑茶-42")
        // The first three commands take 9 + 8 + 8 = 25 bytes, so the store command starts at 25
        // and its 8 header bytes end at 33; the 12 text bytes follow up to 45.
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 0x0F, 0x00, 0x31, 0x50, 0x30), chinese.copyOfRange(25, 33))
        assertArrayEquals("青柑茶-42".toByteArray(Charsets.UTF_8), chinese.copyOfRange(33, 45))
    }

    @Test
    fun imageFeedsOneLinePerBand() {
        // A 2 × 30 bitmap: with three bytes, or 24 dots, per column, it takes two bands.
        val bitmap = Bitmap.createBitmap(2, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        bitmap.setPixel(0, 0, Color.BLACK)
        bitmap.setPixel(1, 25, Color.BLACK)
        // Row 0 of column 0 becomes the first data byte 0x80. Row 25 is row 1 of the second band
        // in column 1, giving 0x40 in that column's first byte.
        assertArrayEquals(
            bytes(
                0x1B, 0x33, 0x00, 0x1B, 0x33, 0x00,
                0x1B, 0x2A, 0x21, 0x02, 0x00, 0x80, 0, 0, 0, 0, 0, 0x0D, 0x0A,
                0x1B, 0x2A, 0x21, 0x02, 0x00, 0, 0, 0, 0x40, 0, 0, 0x0D, 0x0A,
                0x0A
            ),
            Image().Print(bitmap)
        )
    }

    @Test
    fun otherImageEncodingsPackTheirDots() {
        fun black(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // 12 rows, each dot doubled, fill a column's three bytes; a 13th row starts a band
        assertArrayEquals(
            bytes(0x1B, 0x33, 0x00, 0x1B, 0x2A, 0x20, 0x01, 0x00, 0xFF, 0xFF, 0xFF, 0x0A, 0x1B, 0x2A, 0x20, 0x01, 0x00, 0xC0, 0, 0, 0x0A),
            Image().printPic2(black(1, 13)).toByteArray()
        )
        // a wide one-row band still gets three bytes per column
        val wide = Image().draw2PxPoint(black(384, 1))
        // 0x80, 0x01 gives the width low byte first: 0x80 + 0x01 × 256 = 384.
        assertArrayEquals(bytes(0x1B, 0x33, 0x00, 0x1B, 0x2A, 0x21, 0x80, 0x01, 0x80, 0, 0), wide.copyOf(11))
        // After the 8 header bytes and 384 × 3 = 1152 column bytes comes 0x0A.
        assertArrayEquals(bytes(0x0A), wide.copyOfRange(8 + 384 * 3, 9 + 384 * 3))
        // one byte per column of each row
        assertArrayEquals(bytes(0x1B, 0x33, 0x00, 0x1B, 0x2A, 0x21, 0x02, 0x00, 0x01, 0x01, 0x0A), Image().draw2PxPoint_temp(black(2, 1)).copyOf(11))
        // a bitmap narrower than 348 dots is read within its width
        Image.GetBitmapData(black(10, 2))
    }

    @Test
    fun escPosBuildsTheJobsCommands() {
        val escPos = EscPos("GB18030")
        // clear() starts the job with 0x1B 0x40 and drops anything appended before it, as the last
        // assertion shows.
        escPos.clear()
        escPos.alignCenter()
        escPos.boldMode(EnumPrinterModeState.ON)
        escPos.doubleWidth2()
        // Text is encoded with the charset given to EscPos (GB18030 here), at two bytes per
        // character, and 0x0A follows it.
        escPos.append("合计")
        escPos.alignRight()
        escPos.doubleWidth3()
        escPos.alignLeft()
        escPos.boldMode(EnumPrinterModeState.OFF)
        escPos.normalWidth()
        // separator(4, '=') gives four '=' and separator(2) gives two '-' by default; each append
        // ends with 0x0A.
        escPos.append(escPos.separator(4, '='))
        escPos.append(escPos.separator(2))
        // 60 is written as the byte 0x3C.
        escPos.setLineHeight(60)
        escPos.newLines(2)
        escPos.partialPaperCut()
        escPos.openDrawer()
        assertArrayEquals(
            bytes(
                0x1B, 0x40, 0x1B, 0x61, 0x01, 0x1B, 0x45, 0x01, 0x1D, 0x21, 0x10,
                0xBA, 0xCF, 0xBC, 0xC6, 0x0A,
                0x1B, 0x61, 0x02, 0x1D, 0x21, 0x20, 0x1B, 0x61, 0x00, 0x1B, 0x45, 0x00, 0x1D, 0x21, 0x00,
                0x3D, 0x3D, 0x3D, 0x3D, 0x0A, 0x2D, 0x2D, 0x0A,
                0x1B, 0x33, 0x3C, 0x0A, 0x0A, 0x1D, 0x56, 0x01, 0x1B, 0x70, 0x00, 0x19, 0xFA
            ),
            escPos.printContent
        )
        escPos.clear()
        // A second clear() leaves only its own two bytes.
        assertArrayEquals(bytes(0x1B, 0x40), escPos.printContent)
    }
}

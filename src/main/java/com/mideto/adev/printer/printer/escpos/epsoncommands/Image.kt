/*
 * Turns an Android Bitmap into ESC/POS bit-image bytes, and Print sends only the printPic
 * encoding. The other encoders are alternatives with the same layout. Each starts with ESC 3 0,
 * which sets line spacing to 0. For every band it then writes an ESC * header carrying the width
 * as low and high bytes, the column data and a line feed. px2Byte and RGB2Gray turn a pixel into
 * one dark-or-light dot. No state is kept between calls, because each call fills a fresh buffer.
 */
package com.mideto.adev.printer.printer.escpos.epsoncommands

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import com.mideto.adev.printer.printer.escpos.iepsoncommands.IImage

class Image : IImage {
    override fun Print(image: Bitmap): ByteArray = printPic(image).toByteArray()


    fun printPic(bmp: Bitmap): List<Byte> {

        var list = mutableListOf<Byte>()
        // ESC 3 n: set line spacing
        list.addAll(byteArrayOf(0x1B, 0x33, 0x0).asList())

        // imageSlice doubles as the three-byte column buffer. Its starting bytes go out as a
        // second spacing command and are then zeroed, so the first column starts blank.
        val imageSlice = byteArrayOf(0x1B, 0x33, 0x0)
        list.addAll(imageSlice.asList())
        imageSlice[0] = 0
        imageSlice[1] = 0
        imageSlice[2] = 0

        // ESC * m nL nH: bit image header with the image width
        val signal: ByteArray = byteArrayOf(0x1B, 0x2A, 0x21, (bmp.width % 256).toByte(), (bmp.width / 256).toByte())


        // The band count is height/24 + 1, so a 50-row bitmap gives bands 0, 1 and 2. Rows past
        // the bottom fail the y check and stay blank.
        for (rowImage in 0 until (bmp.height / 24 + 1)){

            list.addAll(signal.asList())
            for (i in 0 until bmp.width) {
                // each column of the 24-dot band is packed into 3 bytes
                for (k in 0 until 24) {
                    val y = rowImage*24+k


                    if (y<bmp.height){
                        // A dot prints only when its red channel is exactly 0, and green and blue
                        // are never read.
                        val colorValue = Color.red(bmp.getPixel(i,y))
                        if (colorValue==0){
                            // Dot k sets bit 7 - k%8 of byte k/8, with the top dot in the high
                            // bit. For k = 10 that is byte 1 with mask 128 shr 2 = 0x20. Adding
                            // works like OR because each bit is set at most once per column.
                            imageSlice[k / 8] = (imageSlice[k / 8] + 128.shr(k%8)).toByte()
                        }
                    }

                }

                list.addAll(imageSlice.asList())
                imageSlice[0] = 0
                imageSlice[1] = 0
                imageSlice[2] = 0
            }

            list.add(13)
            list.add(10)
        }

        list.add(0xA)

        return list
    }


    /**
     * Fills each 24-dot band from 12 source rows and writes each row twice, so the image is
     * stretched to double height.
     */
    fun printPic2(bmp : Bitmap ) : List<Byte> {

        val result = mutableListOf<Byte>().apply {
            addAll(byteArrayOf(0x1B, 0x33, 0x00).asList())
            // one band per 12 rows, including a partial last band
            for (j in 0 until Math.ceil(bmp.height / 12.0).toInt()) {
                addAll(byteArrayOf(0x1B, 0x2A, 0x20).asList())

                addAll(byteArrayOf((bmp.width%256).toByte()).asList())
                addAll(byteArrayOf((bmp.width/256).toByte()).asList())

                for (i in 0 until bmp.width) {
                    for (k in 0..2){
                        val buff = StringBuilder()
                        for (sy in 0..3) {
                            var value = px2Byte(i, j * 12 + k * 4 + sy, bmp)
                            // Each dot is written twice, so four rows fill an 8-digit binary
                            // string. Dots 1,0,0,1 give 11000011, which is 195 and is sent as -61.
                            buff.append(value).append(value)
                        }
                        var binaryCode: Int = buff.toString().toInt(2)

                        if (binaryCode > 127) binaryCode -= 256

                        add(binaryCode.toByte())
                    }

                }
                add(0xA)
            }
        }

        return result

    }

    /**
     * Packs 24 rows per band into three bytes per column, 8 dots per byte, top dot in the high
     * bit. The whole buffer is returned, unused zero tail included.
     */
    fun draw2PxPoint(bmp: Bitmap): ByteArray {

        // each band takes its 6 header and line feed bytes and 3 bytes per column
        val bufferSize = (bmp.height + 23) / 24 * (bmp.width * 3 + 6) + 1000
        val data = ByteArray(bufferSize)


        var k = 0
        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0


        // one pass per 24-dot band, including a partial last band
        var j = 0
        // The float comparison rounds the band count up. Height 50 gives 50/24f ≈ 2.08, so j runs
        // 0, 1 and 2.
        while (j < bmp.height / 24f) {

            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 0x21

            data[k++] = (bmp.width % 256).toByte()
            data[k++] = (bmp.width / 256).toByte()
            for (i in 0 until bmp.width) {
                for (m in 0 until 3) {
                    for (n in 0..7) {
                        val b = px2Byte(i, j * 24 + m * 8 + n, bmp)
                        // Doubling and then adding shifts the byte left and brings in the new dot.
                        // After eight passes over a zeroed byte, dots 1,0,1,1,0,0,0,0 give 0xB0.
                        data[k + m] = (data[k + m] + data[k + m] + b).toByte()
                    }
                }
                k += 3
            }
            data[k++] = 0x0A
            j++
        }
        return data

    }



    /**
     * Writes a header and one byte per column for every pixel row, and each byte holds a single
     * dot as 0 or 1.
     */
    fun draw2PxPoint_temp(bmp: Bitmap): ByteArray {

        // each row takes its 6 header and line feed bytes and 1 byte per column
        val bufferSize = bmp.height * (bmp.width + 6) + 1000
        val data = ByteArray(bufferSize)


        var k = 0
        data[k++] = 0x1B
        data[k++] = 0x33
        data[k++] = 0


        val vertical = (0 until bmp.height)


        for (j in vertical) {

            data[k++] = 0x1B
            data[k++] = 0x2A
            data[k++] = 0x21

            data[k++] = (bmp.width % 256).toByte()
            data[k++] = (bmp.width / 256).toByte()
            for (i in 0 until bmp.width) {

                val b = px2Byte(i, j, bmp)
                // data[k] is still zero here, so the byte simply equals the dot value.
                data[k] = (data[k] + data[k] + b).toByte()
                k++

            }
            data[k++] = 0x0A
        }
        return data
    }

    /**
     * Returns 1 for a dark dot and 0 for a light one. Coordinates outside the bitmap also give 0,
     * so partial bands are padded with white.
     */
    fun px2Byte(x: Int, y: Int, bit: Bitmap): Byte {
        var b: Byte
        if (x < bit.width && y < bit.height) {
            val pixel = bit.getPixel(x, y)
            val red = pixel and 0x00ff0000 shr 16
            val green = pixel and 0x0000ff00 shr 8
            val blue = pixel and 0x000000ff
            val gray: Int = RGB2Gray(red, green, blue)
            // Gray below 128 counts as dark. Pure red (255, 0, 0) gives 0.299 * 255 = 76, so it
            // prints.
            b = if (gray < 128) {
                1
            } else {
                0
            }
        } else {
            b = 0
        }
        return b
    }

        private fun RGB2Gray(r: Int, g: Int, b: Int): Int {
            return (0.299 * r + 0.587 * g + 0.114 * b).toInt()
        }






    companion object {

        // Converts the bitmap, scaled to at most 348 dots wide, to one byte per dot (1 = dark)
        @JvmStatic
        fun GetBitmapData(bmp: Bitmap) {
            // Scaling only ever shrinks. A bitmap 696 dots wide gets 0.5 and its height halves
            // too, while one 200 wide stays at 1.0.
            var scaleWidth = 348.0 / bmp.width
            if (scaleWidth > 1.0) {
                scaleWidth = 1.0
            }


            val w: Int = (bmp.width * scaleWidth).toInt()
            val h: Int = (bmp.height * scaleWidth).toInt()

            val tmpWidth = 348.0.toInt()

            // Rows are always 348 bytes, one per dot, whatever the scaled width.
            val data = ByteArray(tmpWidth * h)
            var k = 0

            val matrix = Matrix()
            matrix.postScale(scaleWidth.toFloat(), scaleWidth.toFloat())

            val resizeBmp: Bitmap =
                Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)

            for (i in 0 until h) {
                for (j in 0 until tmpWidth) {
                    // dots right of a narrower bitmap are white
                    var color: Int = if (j < resizeBmp.width) resizeBmp.getPixel(j, i) else Color.WHITE
                    var r = Color.red(color)
                    var g = Color.green(color)
                    var b = Color.blue(color)
                    // fully transparent dots count as white
                    if (Color.alpha(color) < 1) {
                        r = 255
                        g = 255
                        b = 255
                    }
                    // These weights and the 127 threshold differ from px2Byte, so the two can
                    // judge mid grays differently.
                    val gray = r * 0.3 + g * 0.59 + b * 0.11
                    if (gray < 127) {
                        color = 1
                    } else {
                        color = 0
                    }
                    data[k++] = color.toByte()
                }
            }
        }


        }


}

/*
 * Extension helpers that build printer byte buffers from raw bytes or IBM850-encoded text.
 */
package com.mideto.adev.printer

import java.nio.charset.Charset

fun ByteArray.AddBytes(addBytes: ByteArray): ByteArray {
    return this + addBytes
}

fun ByteArray.AddBytes(value: String): ByteArray {
    // Empty text returns the same array without copying.
    if (value.isEmpty()) return this
    var arr = this
    val cp850: Charset = Charset.forName("ibm850")
    arr += value.toByteArray(cp850)
    return arr

}

fun ByteArray.AddLF(): ByteArray {
    return this.AddBytes("\n")

}
fun ByteArray.AddCrLF(): ByteArray {
    return this.AddBytes("\r\n")
}
fun Char.ToByte():Byte{
    // Keeps only the low 8 bits, so 'é' (233) becomes -23.
    return this.code.toByte()
}
fun Short.ToByte():Byte{
    return this.toByte()
}

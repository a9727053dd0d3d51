/*
 * Holds a line of text to print, with its font, alignment, wrap flag, format pattern and fallback
 * text. ToJObject turns these into a JSON object keyed by lower-case field names.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumTextAlign

class PrintElementString:PrintElementAbstract
{
    var wordWrap = false
    var format: String = "{0}"
    // Printed in place of the data member's value when that is missing or empty.
    var defaultContent: String = ""

    constructor():super()
    {
        contentType = EnumContentType.STRING.value
        format = "{0}"
    }

    constructor(index: Int, content: String, font: String? = null, textAlign: EnumTextAlign = EnumTextAlign.CENTER, wordWrap: Boolean = false):
            this()
    {
        // Repeats what this() has already set; contentType is the STRING value either way.
        contentType = EnumContentType.STRING.value
        this.index = index
        contentFont = font
        this.textAlign = textAlign.value
        this.content = content
        this.wordWrap = wordWrap
    }

    // wordWrap is not among the fields written here, so it stays on this object only.
    override fun ToJObject(): JsonObject
    {
        val jsPrintElementString = JsonObject()
        jsPrintElementString.addProperty("index", index)
        jsPrintElementString.addProperty("contenttype", contentType)
        jsPrintElementString.addProperty("textalign", textAlign)
        jsPrintElementString.addProperty("contentfont", contentFont)
        // toString lets this line work whatever type the Any-typed content holds.
        jsPrintElementString.addProperty("content", content.toString())
        jsPrintElementString.addProperty("datamember", dataMember)
        jsPrintElementString.addProperty("format", format)
        jsPrintElementString.addProperty("defaultcontent", defaultContent)
        return jsPrintElementString
    }
}

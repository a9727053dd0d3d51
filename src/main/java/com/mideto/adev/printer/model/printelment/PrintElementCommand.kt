/*
 * Wraps a printer command as a print element whose content is the command's integer value, and
 * writes index, content type, alignment and that value to a JSON object.
 */
package com.mideto.adev.printer.model.printelment

import com.google.gson.JsonObject
import com.mideto.adev.printer.model.enum_.EnumContentType
import com.mideto.adev.printer.model.enum_.EnumPrintCommand

class PrintElementCommand: PrintElementAbstract
{
    private var _content: Int = 0

    var commandParameter: Map<String,String>?=null

    constructor(): super()

    constructor(index: Int, cmd: EnumPrintCommand, param: Map<String, String>?=null): this()
    {
        this.index = index
        content = cmd.value
        // A null parameter map becomes an empty map.
        commandParameter = param ?: mapOf()
        contentType = EnumContentType.COMMAND.value
    }

    override var content: Any
        get() = _content
        set(value) {
            // The cast throws ClassCastException for any non-Int value, so content must be set
            // from an Int such as cmd.value.
            _content = value as Int
        }

    override fun ToJObject(): JsonObject
    {
        val jsPrintElement = JsonObject()
        jsPrintElement.addProperty("index", index)
        jsPrintElement.addProperty("contenttype", contentType)
        jsPrintElement.addProperty("textalign", textAlign)
        jsPrintElement.addProperty("content", _content)

        return jsPrintElement
    }
}

package com.mideto.adev.printer.model

class Font
{
    var size = 1f
    var bold = false

    companion object
    {
        // Parses a font description such as "Name, 12pt, style=Bold"
        @JvmStatic
        fun createInstance(value: String) = Font().apply {
            value.replace("\"", "").split(',').let {
                // Second field is the size: " 12pt" becomes 12.0. Fewer than two fields throws.
                size = it[1].trim().replace("pt", "").toFloat()
                // Bold is set only when a third field exists.
                if (it.size == 3) bold = it[2].contains("Bold")
            }
        }
    }
}

package com.mideto.adev.printer.model

/**
 * Goods data of one TSPL label; a field left null is not printed.
 */
class PrintLabelItem(
    var name: String? = null,
    var sale_price: String? = null,
    var code: String? = null,
    var commodityDate: String? = null,
    var commodityEndDate: String? = null
)

package com.mideto.adev.printer.printer.escpos

import java.nio.charset.Charset

/**
 * Clasa de creare a comenzilor tspl
 *
 */
class TsplPrinter {

    /**
     * cmdList is a read-only List, so every += builds a new list with the added line instead of
     * changing the current one.
     */
    var cmdList: List<String> = ArrayList()

    // region Metode publice

    /**
     * 发送打印指令
     * 打印结束命令，必须的
     * 结束打印并返回指令字节
     */
    fun finish(printCount: Int = 1): ByteArray {
        // Characters that GB2312 cannot encode are swapped for the charset's replacement bytes by
        // toByteArray. They are not passed through.
        val charset = Charset.forName("gb2312")
        // PRINT has to come after every layout and drawing command already queued, because the
        // printer acts on commands in the order it receives them.
        cmdList += "PRINT $printCount\r\n"
        var bs = ByteArray(0)
        cmdList.forEach {
            bs += it.toByteArray(charset)
        }
        // The buffer is emptied once the bytes are built, so each finish() hands out one label
        // job. A second call with nothing queued returns only the PRINT line.
        clear()
        return bs
    }

    /**
     * 清除缓存区
     * 执行标签格式清除
     */
    fun clear() {
        cmdList = ArrayList()
    }

    /**
     * 设置标签尺寸
     * 参数是标签的宽高 mm
     *
     * @param width 标签的宽度 mm
     * @param height 标签的宽高 mm
     */
    fun setSIZE(
        width: String,
        height: String
    ) {
        cmdList += "SIZE $width,$height\r\n"
    }

    /**
     * 设置文字方向
     * 默认横向
     *
     * @param direction 0 或 1，其中 0
     * 表示首个应用程序默认方向。 1
     * 表示将“TEXT”、“BITMAP”、“BARCODE”的方向
     * 命令顺时针旋转 180 度。
     */
    fun setDIRECTION(direction: Int) {
        cmdList += "DIRECTION $direction\r\n"
    }

    /**
     * 设置标签间隙
     * 标签的间隔
     *
     * @param m 标签长度 mm
     * @param n 标签间隙 mm
     */
    fun setGAP(m: String, n: String) {
        cmdList += "GAP $m,$n\r\n"
    }

    /**
     * 打印深度
     * 设置加热能量
     * 范围是0-15
     * @param density 打印深度 默认8
     */
    fun setDENSITY(density: Int = 8) {
        cmdList += "DENSITY $density\r\n"
    }

    /**
     * 设置原点坐标
     *
     * @param x 默认x方向起始坐标0
     * @param y 默认y方向起始坐标0
     */
    fun setREFERENCE(x: Int = 0, y: Int = 0) {
        cmdList += "REFERENCE $x,$y\r\n"
    }

    /**
     * 清除图像缓存区
     */
    fun CLS() {
        cmdList += "CLS\r\n"
    }

    /**
     * 文字打印
     *
     * @param x 要打印的文字左上角X点坐标
     * @param y 要打印的文字左上角Y点坐标
     * @param text 打印内容
     * @param rotation 旋转角度 默认0
     * @param xMultiplication x方向放大倍数 默认1
     * @param yMultiplication y方向放大倍数 默认1
     */
    fun printText(
        x: Int,
        y: Int,
        text: String,
        rotation: Int = 0,
        xMultiplication: Int = 1,
        yMultiplication: Int = 1
    ) {
        // The font is always TSS24.BF2. The text is placed between double quotes exactly as given.
        cmdList += "TEXT $x,$y,\"TSS24.BF2\",$rotation,$xMultiplication,$yMultiplication,\"$text\"\r\n"
    }

    /**
     * 打印一维码
     *
     * @param x 要打印的文字左上角X点坐标
     * @param y 要打印的文字左上角Y点坐标
     * @param height bar-code  height
     * @param codeType bar-code  type
     * @param rotation 旋转角度 默认0
     * @param code 打印值
     */
    fun printBarCode(
        x: Int,
        y: Int,
        height: Int,
        codeType: String,
        rotation: Int = 0,
        code: String
    ) {
        // The readable flag is fixed at 1 and both bar widths at 2. For example, (10, 20, 50,
        // "128", 0, "AB") gives BARCODE 10,20,"128",50,1,0,2,2,"AB".
        cmdList += "BARCODE $x,$y,\"$codeType\",$height,1,$rotation,2,2,\"$code\"\r\n"
    }

    /**
     * 打印一维码
     *
     * @param x 要打印的文字左上角X点坐标
     * @param y 要打印的文字左上角Y点坐标
     * @param height bar-code  height
     * @param codeType bar-code  type
     * @param rotation 旋转角度 默认0
     * @param narrow 窄模块条码开始的像素数。 1-10
     * @param wide 宽度模块条码开始的像素数。 1-10
     * @param code 打印值
     */
    fun printBarCode(
        x: Int,
        y: Int,
        height: Int,
        codeType: String,
        rotation: Int = 0,
        narrow: Int = 0,
        wide: Int = 0,
        code: String
    ) {
        cmdList += "BARCODE $x,$y,\"$codeType\",$height,1,$rotation,$narrow,$wide,\"$code\"\r\n"
    }

    // endregion Metode publice
}

/*
 * Does decimal arithmetic through BigDecimal. Double inputs are converted via their string form,
 * and the result is converted back to Double. The BigDecimal helpers with a 2 suffix round to two
 * places, half up. The methods that take a scale reject a negative one with
 * IllegalArgumentException.
 */
package cn.ellevel.user.common.util

import java.math.BigDecimal

object DecimalUtils {

    //默认除法运算精度
    private const val DEFAULT_SCALE = 10

    // 提供精确的加法运算
    fun addDoubles(value1: Double, value2: Double): Double {
        // The string form keeps 0.1 as exactly 0.1, so 0.1 + 0.2 returns 0.3 here rather than
        // 0.30000000000000004.
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.add(b2).toDouble()
    }

    fun multiply2(v1: BigDecimal,v2:BigDecimal?): BigDecimal {
        // Rounds the product to two places, half up: 1.005 × 1 becomes 1.01.
        return v1.multiply(v2).setScale(2, BigDecimal.ROUND_HALF_UP)
    }

    fun subtract(v1:BigDecimal, v2:BigDecimal?):BigDecimal{
        return v1.subtract(v2)
    }
/**
     * Precise multiplication
     */
    @JvmStatic
    fun multiplyDoubles(value1: Double, value2: Double): Double {
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.multiply(b2).toDouble()
    }

    fun divide2(v1: BigDecimal,v2:BigDecimal?): BigDecimal {
        // Keeps two decimal places, half up, so 2 / 3 gives 0.67; a zero divisor throws
        // ArithmeticException.
        return v1.divide(v2, 2, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * 除法运算，提供指定精度的除法运算
     *
     * 
     * * @param value1 被除数 * @param value2 除数 * @param scale 精度位数(保留的小数点后位数) * @return value1 除以 value2 的商
     */
    @JvmOverloads
    fun divideWithScale(value1: Double, value2: Double, scale: Int = DEFAULT_SCALE): Double {
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Rounds the quotient with specified scal
     *
     * 
     * * @param bigDecimal （被除数） * @param scale 精度为数（保留的小数位数） * @return 商
     */
    fun roundQuotient(bigDecimal: BigDecimal, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero")
        }

        // Dividing by one only rescales, so 2.345 at scale 2 becomes 2.35.
        return bigDecimal.divide(BigDecimal.ONE,scale,BigDecimal.ROUND_HALF_UP).toDouble()

    }

    /**
     * 除法运算:提供了四舍五入的除法运算
     *
     * 
     * * @param bigDecimalString 被除数 * @param scale 精度位数(保留的小数点后位数) * @return value1 除以 value2 的商
     */
    fun roundString(bigDecimalString: String?, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero")
        }
        // 被除数
        val value1 = BigDecimal(bigDecimalString)
        // 除数
        val value2 = BigDecimal.ONE
        return value1.divide(value2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }


}

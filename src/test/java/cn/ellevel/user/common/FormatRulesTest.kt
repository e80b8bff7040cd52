/*
 * Plain unit tests, with no Robolectric, of AmountFormatter's two-decimal pattern and unit
 * scaling. They also cover IdCardUtils' 18-digit validity check and its 15-to-18 digit conversion.
 */
package cn.ellevel.user.common

import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.IdCardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FormatRulesTest {

    @Test
    fun amountsKeepTwoDecimalsAndNullCountsAsZero() {
        assertEquals("1.50", AmountFormatter.formatWithPattern(1.5, AmountFormatter.PATTERN_FIXED_2))
        assertEquals("0.00", AmountFormatter.formatWithPattern(null, AmountFormatter.PATTERN_FIXED_2))
        // 2,000,000 scales down to 2.0, while 80 stays 80.
        assertEquals(2.0, AmountFormatter.scaleDownUnit(2_000_000.0), 0.0)
        assertEquals(80.0, AmountFormatter.scaleDownUnit(80.0), 0.0)
    }

    @Test
    fun idCardNeedsItsCheckDigitAndARealBirthDate() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"))
        // The same digits with 1 as the last character fail the check digit.
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"))
        // Month 13 fails even though the check character is kept.
        assertFalse(IdCardUtils.isValidIdCard("11010519491331002X"))
        // Conversion puts 19 before the two-digit year and appends the computed check character.
        assertEquals("11010519491231002X", IdCardUtils.convertTo18Digits("110105491231002"))
        // a 15-digit card's year is always 19xx, whatever today's two-digit window says
        assertEquals("11010519301231002X", IdCardUtils.convertTo18Digits("110105301231002"))
    }
}

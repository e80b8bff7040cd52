/*
 * Validates Chinese resident identity numbers in their 15-digit and 18-digit forms and converts
 * the former to the latter. Both forms go through the same checks in order: length, digits, a
 * two-digit area prefix from AREA_CODES, and a birth date that must survive a parse and re-format
 * round trip. The 18-digit check and the conversion then weight the first 17 digits with WEIGHTS
 * and turn the sum modulo 11 into a check character.
 */
package cn.ellevel.user.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description :身份证验证工具类
 */
public class IdCardUtils {

    /**
     * The 35 accepted values for the first two digits; isAreaCode scans them linearly.
     */
    private static String[] AREA_CODES = {
            "11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36",
            "37", "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54", "61", "62",
            "63", "64", "65", "71", "81", "82", "91"
    };

    private static boolean isAreaCode(String code) {
        for (String c : AREA_CODES) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One weight per position of the first 17 digits, read by weightedSum.
     */
    private static int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 15 位的身份证升为为18位
     */
    public static String convertTo18Digits(String id) {
        if (id == null) {
            return null;
        }
        if (id.length() != 15) {
            return null;
        }
        // 数字验证
        if (!isAllDigits(id)) {
            return null;
        }
        // 地区验证
        String areaCode = id.substring(0, 2);
        if (!isAreaCode(areaCode)) {
            return null;
        }
        // 出生日期验证
        // 15 位身份证的出生年份都在 19xx 年
        String dateStr = "19" + id.substring(6, 12);
        // The date format is lenient, so a date such as 19990230 parses as a March date and
        // re-formats differently, which the comparison below rejects.
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dateInputFormat.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
        // 验证年月日是否正确
        String newDateStr = dateInputFormat.format(date);
        if (!newDateStr.equals(dateStr)) {
            return null;
        }
        // 转为18位
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String newYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Replaces the two-digit year with the four-digit one. The result is the first 6 digits,
        // then a year such as 1985, then the 7 digits from the month onward: 17 digits that are
        // weighted before the check character is appended.
        String newId = id.substring(0, 6) + newYear + id.substring(8);
        // 检查性结果
        int[] nums = toIntArray(newId.toCharArray());
        // 加权计算
        int calWeightSum = weightedSum(nums);
        // 和除以11求余,然后求差，作为最终的校验码
        String checkSum = computeCheckDigit(calWeightSum);
        if (checkSum == null) {
            return null;
        }
        newId = newId + checkSum;

        return newId;
    }

    /**
     * 判断字符串是否全为数字
     */
    private static boolean isAllDigits(String str) {
        // Also matches an empty string; callers check the length first.
        return str.matches("^[0-9]*$");
    }

    /**
     * 验证身份证
     */
    public static boolean isValidIdCard(String id) {
        if (id == null || "".equals(id)) {
            return false;
        }
        // 老的身份证号
        if (id.length() == 15) {
            return isValid15DigitIdCard(id);
        } else {// 新的身份证号
            return isValid18DigitIdCard(id);
        }
    }


    /**
     * 15 验证身份证号
     *
     * @param id 身份证号
     * @return 是否有效
     */
    public static boolean isValid15DigitIdCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() != 15) {
            return false;
        }
        // 数字验证
        if (!isAllDigits(id)) {
            return false;
        }
        // 地区验证
        String areaCode = id.substring(0, 2);
        if (!isAreaCode(areaCode)) {
            return false;
        }
        // 出生日期验证
        String dateStr = id.substring(6, 12);
        // SimpleDateFormat resolves the two-digit year relative to the current date, and no check
        // digit is tested for this form.
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyMMdd");
        Date date = null;
        try {
            date = dateInputFormat.parse(dateStr);
        } catch (ParseException e) {
            return false;
        }
        // 验证年月日是否正确
        String newDateStr = dateInputFormat.format(date);
        if (!newDateStr.equals(dateStr)) {
            return false;
        }
        return true;
    }

    /**
     * 18 位身份证号的验证
     *
     * @param id 身份证号
     * @return 是否有效
     */
    public static boolean isValid18DigitIdCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() != 18) {
            return false;
        }
        // 数字验证
        String partId = id.substring(0, 17);
        if (!isAllDigits(partId)) {
            return false;
        }
        // 地区验证
        String areaCode = id.substring(0, 2);
        if (!isAreaCode(areaCode)) {
            return false;
        }
        // 出生日期验证
        String dateStr = id.substring(6, 14);
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dateInputFormat.parse(dateStr);
        } catch (ParseException e) {
            return false;
        }
        // 验证年月日是否正确
        String newDateStr = dateInputFormat.format(date);
        if (!newDateStr.equals(dateStr)) {
            return false;
        }
        // 校验位验证
        String checkCode = id.substring(17, 18);
        // 检查性结果
        int[] nums = toIntArray(partId.toCharArray());
        // 加权计算
        int calWeightSum = weightedSum(nums);
        // 和除以11求余,然后求差，作为最终的校验码
        String checkSum = computeCheckDigit(calWeightSum);
        if (checkSum == null) {
            return false;
        }
        if (!checkCode.equalsIgnoreCase(checkSum)) {
            return false;
        }
        return true;
    }

    /**
     * 加权计算
     *
     * @param target 目标数据
     */
    private static int weightedSum(final int[] target) {
        // Callers in this class always pass 17 digits, matching WEIGHTS; any other length gives 0.
        // The inner loop adds only when i equals j, so the result is each digit times its weight,
        // summed. For example, leading digits 1 and 1 contribute 7 + 9 = 16.
        if (WEIGHTS.length != target.length) {
            return 0;
        }
        int calWeightSum = 0;
        for (int i = 0; i < target.length; ++i) {
            for (int j = 0; j < WEIGHTS.length; ++j) {
                if (i == j) {
                    calWeightSum += target[i] * WEIGHTS[j];
                }
            }
        }
        return calWeightSum;
    }

    /**
     * 计算检验码
     */
    private static String computeCheckDigit(final int weightSum) {
        // Digits are non-negative, so the remainder is 0 to 10 and the default branch is not
        // reached from this class. For example, a sum of 189 leaves 189 - 187 = 2, which maps to
        // X.
        final int sum = weightSum % 11;

        String checkSum;
        switch (sum) {
            case 0:
                checkSum = "1";
                break;
            case 1:
                checkSum = "0";
                break;
            case 2:
                checkSum = "X";
                break;
            case 3:
                checkSum = "9";
                break;
            case 4:
                checkSum = "8";
                break;
            case 5:
                checkSum = "7";
                break;
            case 6:
                checkSum = "6";
                break;
            case 7:
                checkSum = "5";
                break;
            case 8:
                checkSum = "4";
                break;
            case 9:
                checkSum = "3";
                break;
            case 10:
                checkSum = "2";
                break;
            default:
                checkSum = null;
        }
        return checkSum;
    }

    /**
     * 字符数组转换成对应的整数数组
     */
    private static int[] toIntArray(final char[] chars) throws NumberFormatException {
        // Throws NumberFormatException on a non-digit character; the callers' digit checks exclude
        // these beforehand.
        final int[] nums = new int[chars.length];
        int i = 0;
        for (final char c : chars) {
            nums[i++] = Integer.parseInt(String.valueOf(c));
        }
        return nums;
    }

}

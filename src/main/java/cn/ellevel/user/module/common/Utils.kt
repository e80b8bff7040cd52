/*
 * Collects app-wide helpers: regex checks for account input, money, date and masked-number
 * formatting, keyboard, fragment and dialog helpers, QR bitmaps, navigation for promotional event
 * codes, and a trust manager that compares the server's leaf certificate with one bundled in
 * assets. Almost everything lives in the companion object, so callers need no instance. Many
 * helpers read global state through ShijiApplication.instance and LoginInfo.getInstance(). The
 * companion also holds shared mutable values: lastClickTime for click throttling and
 * getCheckNoTimes for the countdown getters. The one-line members at the end only forward to the
 * main methods, so a change to a base method changes every alias that calls it.
 */
package cn.ellevel.user.module.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.ellevel.user.MainActivity
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.util.DeviceInfo
import cn.ellevel.user.activity.FundTipsActivity
import cn.ellevel.user.activity.FundsOfFundsActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.DecimalUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.fragment.ChoicenessFragment
import com.sobot.chat.widget.zxing.BarcodeFormat
import com.sobot.chat.widget.zxing.EncodeHintType
import com.sobot.chat.widget.zxing.WriterException
import com.sobot.chat.widget.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Hashtable
import java.util.Locale
import java.util.regex.Pattern
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 *
 *工具类
 *
 */
class Utils {

    /**
     * Instance-level entry to the companion's isNumber, reached through Utils.instance; it accepts
     * exactly the strings PATTERN_Number accepts.
     */
    fun isNumeric(str: String) = isNumber(str)

    /**
     * 计算整数的位数
     */
    fun getNum(num: Int): Int {
        // Counts base-10 digits by dividing by 10 until nothing is left, so 0 yields 0 digits
        // rather than 1.
        var count = 0
        var value = num
        // The loop continues while any digit remains. For 100, 100 % 10 is 0 but 100 / 10 is 10,
        // so it goes on through 10 and 1 to 0 and returns 3. Math.abs keeps negatives working: -45
        // becomes -4 and then 0, giving 2.
        while (Math.abs(value) % 10 > 0 || value / 10 != 0) {
            value /= 10
            count++
        }
        return count
    }

    /**
     * 先用系统默认的TrustManager校验证书链，再与assets中dtfunds.cer的公钥、subject、issuer比对
     */
    private class MyX509TrustManager : X509TrustManager {

        /**
         * Runs three stages in order: input checks, the platform's default trust managers, then a
         * comparison of the leaf certificate with the bundled one. Any stage can end the handshake
         * by throwing CertificateException.
         */
        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String?) {
            // An empty chain has no leaf for the chain[0] comparison further down, so it is
            // rejected first.
            if (chain.isEmpty()) {
                throw CertificateException("checkServerTrusted: X509Certificate is empty")
            }
            // The key-exchange name must match this exact string, so any other negotiated type
            // fails even when the certificate would pass.
            if (authType == null || authType != "ECDHE_RSA") {
                throw CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA")
            }
            // Initialising with a null KeyStore loads the system's default trust anchors. A
            // CertificateException thrown by a default manager is not caught here and propagates
            // to the caller; only lookup and keystore errors are printed and passed over.
            try {
                val factory = TrustManagerFactory.getInstance("X509")
                factory.init(null as KeyStore?)
                // Every default trust manager must accept the chain, because each one can throw.
                for (trustManager: TrustManager in factory.trustManagers) {
                    (trustManager as X509TrustManager).checkServerTrusted(chain, authType)
                }
            } catch (e: NoSuchAlgorithmException) {
                // Printing the stack trace is the only handling of these exceptions; control
                // continues to the certificate comparison below.
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            }
            var clientPublicKey = ""
            var clientSubject = ""
            var clientIssuer = ""
            // The bundled certificate is read from assets on every server check, and `use` closes
            // the asset stream even if parsing throws.
            try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val clientCertificate = ShijiApplication.instance!!.assets.open("ellevel.cer").use {
                    certificateFactory.generateCertificate(it)
                } as X509Certificate
                // The encoded public key is turned into a positive BigInteger and printed in hex.
                // Leading zero bytes are dropped, but the server side goes through the same
                // conversion, so the two strings stay comparable.
                clientPublicKey = BigInteger(1, clientCertificate.publicKey.encoded).toString(16)
                clientSubject = clientCertificate.subjectDN.name
                clientIssuer = clientCertificate.issuerDN.name
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Only the leaf certificate is compared with the bundled one; intermediate
            // certificates are judged only by the default trust managers above.
            val certificate = chain[0]
            val publicKey = certificate.publicKey
            // The public key is compared first, so a certificate with the same names but a
            // different key still fails.
            if (clientPublicKey != BigInteger(1, publicKey.encoded).toString(16)) {
                throw CertificateException("server's PublicKey is not equals to client's PublicKey")
            }
            // Subject and issuer are compared as the distinguished-name strings the provider
            // returns, so both sides must render their names identically.
            if (clientSubject != certificate.subjectDN.name) {
                throw CertificateException("server's subject is not equals to client's subject")
            }
            if (clientIssuer != certificate.issuerDN.name) {
                throw CertificateException("server's issuser is not equals to client's issuser")
            }
        }

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            // 不校验客户端证书
        }

        /**
         * An empty array means no issuer is advertised as accepted.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * app内专用工具类，提供app全局静态方法，无需在每次调用时实例化对象。
     */
    companion object {
        /**
         * As a const, this is inlined at compile time, so code that branches on it is fixed when
         * the app is built.
         */
        const val isDebug = true
        const val DIR = "/sdcard/shiji/"
        const val LoadingImgDIR = "loadingimgdir"
        /** 用户有未读消息时的广播action  */
        const val ACTION_BROADCAST_ISUNREADMSG = "IsHadUnreadMsg"
        /**
         * A broadcast action string. Senders and receivers must use this exact value, and renaming
         * it breaks any receiver registered with the old text.
         */
        const val ACTION_BROADCAST_ISHASREDBAG = "IsHasRedbag"

        //H5分享成功
        const val ACTION_BROADCAST_H5ShareSuccess = "BroadCastH5ShareSuccess"

        /** down id */
        const val DOWNLOAD_ID = "download_id"
        /** down url  */
        const val DOWNLOAD_URL = "download_url"
        /** 中国电子商会官方地址  */
        const val URL_zgdz = "http://www.ec.org.cn/"
        /** 莱斯官方URL  */
        const val URL_Laisi = "http://m.nicemore.com"
        /** 博鳌官方URL  */
        const val URL_boao = "http://www.boaoforum.org/"


        //App内isFastDoubleClick处使用的变量值
        private var lastClickTime: Long = 0

        /** 友盟统计渠道ID  */
        const val TRENCH_Parameter = "UMENG_CHANNEL"

        /** 密码  */
        val PATTERN_PASSWORD = Pattern.compile("^((?=\\w*\\d)(?=\\w*\\D)|(?=\\w*[a-zA-Z])(?=\\w*[^a-zA-Z]))^\\w{6,20}$")
        /** 手机号码  */
        val PATTERN_PHONE = Pattern.compile("^(1[3-9][0-9])\\d{8}$")
        /** 短信验证码  */
        val PATTERN_SmsVerifyCode = Pattern.compile("\\d{6}")
        /** 邀请码  */
        val PATTERN_inviteVerifyCode = Pattern.compile("\\d{4}")
        /** 身份证号码  */
        val PATTERN_IdNumber = Pattern.compile("(^([1-9])\\d{14}$)|(^([1-6])\\d{17}$)|(^([1-6])\\d{16}(\\d|X|x)$)")
        /** 银行卡号  */
        val PATTERN_BankCard = Pattern.compile("(^[^01278,\\D]\\d{13,18}$)")
        /** 中文姓名  */
        val PATTERN_ChineseName = Pattern.compile("^[\u4e00-\u9fa5]{2,20}$")
        /** 预约姓名  */
        val PATTERN_YuYueName = Pattern.compile("^([\u4e00-\u9fa5a-zA-Z])([\\w\u00b7\\s]{2,18})([\u4e00-\u9fa5a-zA-Z])$")
        /** 普通的数字判断  */
        val PATTERN_Number = Pattern.compile("^\\d+$|^\\d+\\.\\d+$|-\\d+$")
        /** 邮箱  */
        val PATTERN_Email = Pattern.compile("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")
        /**
         * A mutable shared value returned unchanged by countdownTime, getCodeCountdown,
         * getCountdownSeconds and getSmsCountdown. Any assignment here changes what all four
         * return.
         */
        var getCheckNoTimes = 60
        @JvmField
        val sdf3 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        /** 日期格式 ：yyyy-MM-dd HH:mm:ss 年月日时分秒  */
        @JvmField
        var sdf5 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        /** 日期格式 ：yyyy-MM-dd 年月日  */
        val DateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        /** 日期格式 ：MM-dd 月日  */
        val DateFormat1: SimpleDateFormat = SimpleDateFormat("MM-dd", Locale.CHINESE)
        /** 金额的格式 保留两位小数  */
        val Decimalformat = DecimalFormat("######0.00")
        /** 保留四位小数  */
        val Decimalformatfour = DecimalFormat("######0.0000")

        /***
         * 生成二维码（使用内置库）
         *
         * @param QR_WIDTH
         * @param QR_HEIGHT
         * @param url
         * @return
         */
        @JvmStatic
        fun createQRImage(QR_WIDTH: Int, QR_HEIGHT: Int, url: String?): Bitmap? {
            // Encodes the text into a QR bit matrix of the requested size, then paints each module
            // black or white into an ARGB_8888 bitmap. It returns null when the text is empty or
            // the encoder fails.
            try {
                // Null or empty input returns null before the encoder is created.
                if (url == null || url == "" || url.length <= 0) {
                    return null
                }
                //配置参数
                val hints = Hashtable<EncodeHintType, Any>()
                // With UTF-8 set, non-ASCII characters in the text are encoded as UTF-8 bytes.
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                val writer = QRCodeWriter()
                val bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints)
                // One int per pixel in row-major order. For a width of 200, pixel (3, 2) sits at
                // index 2 * 200 + 3 = 403.
                val pixels = IntArray(QR_WIDTH * QR_HEIGHT)
                for (y in 0 until QR_HEIGHT) {
                    for (x in 0 until QR_WIDTH) {
                        if (bitMatrix.get(x, y)) {
                            // -0x1000000 is 0xFF000000 as a signed int: opaque black.
                            pixels[y * QR_WIDTH + x] = -0x1000000//黑色区域像素值
                        } else {
                            // -0x1 is 0xFFFFFFFF: opaque white.
                            pixels[y * QR_WIDTH + x] = -0x1//白色区域像素值
                        }
                    }
                }
                //生成Bitmap对象
                return Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888).apply {
                    // The stride equals QR_WIDTH, which matches the row-major layout used to fill
                    // the array.
                    setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT)
                }
            } catch (e: WriterException) {
                e.printStackTrace()
            }
            // Reached only after a WriterException; the caller must handle the null.
            return null
        }

        /**
         * 格式化金额输出，保留两位小数
         *
         * @param number
         * @return
         */
        fun numberFormat(number: String): String {
            // Empty or null text yields "0.00" without parsing.
            if (TextUtils.isEmpty(number)) {
                return "0.00"
            }
            // BigDecimal parses the text strictly, so non-numeric input throws
            // NumberFormatException here. Any spelling of zero, such as "0.000" or "-0", gives
            // "0.00".
            if (BigDecimal(number).toDouble() == 0.0) {
                return "0.00"
            }
            val decimalFormat = DecimalFormat("0.00")
            // HALF_UP rounds ties away from zero, so "0.125" gives "0.13", where the default
            // HALF_EVEN would give "0.12".
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            return decimalFormat.format(number.toDouble())
        }

        /**
         * 获取运行设备的mac地址
         */
        val mAC: String?
            get() {
                // Asks the application context's WifiManager for the current connection info. The
                // result is null when either the service or the connection info is unavailable.
                val wifi: WifiManager? = ShijiApplication.instance!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

                val info: WifiInfo? = wifi?.connectionInfo

                return info?.macAddress
            }

        /**
         * 当前用户的风险等级名称
         */
        val userRiskLevelTxt: String
            get() = LoginInfo.getInstance()?.customRiskLevelName ?: ""

        /**
         * PATTERN_YuYueName needs a CJK ideograph or Latin letter at both ends and 2 to 18 word
         * characters, middle dots (U+00B7) or whitespace between them, for 4 to 20 characters in
         * all. A two-character Chinese name therefore fails, while "John Smith" passes.
         */
        fun isAllName(str: String?): Boolean {
            return PATTERN_YuYueName.matcher(str).matches()
        }

        /**
         * 判断是否已登录的公共方法
         *
         * @return
         */
        fun checkIsLogined(): Boolean {
            // Logged in means a LoginInfo singleton exists and its token is non-empty. A singleton
            // with an empty token counts as logged out.
            if (LoginInfo.getInstance() != null && !TextUtils.isEmpty(LoginInfo.getInstance()!!.token)) {
                return true
            } else {
                return false
            }
        }

        /**
         * 检查是否为银行卡号
         *
         * @param str
         * @return boolean
         */
        fun isBankCard(str: String?): Boolean {
            // PATTERN_BankCard needs 14 to 19 digits. The first class excludes 0, 1, 2, 7, 8 and
            // all non-digits, so the number must start with 3, 4, 5, 6 or 9.
            return PATTERN_BankCard.matcher(str).matches()
        }

        /**
         * 判断是否为中文字符串
         *
         * @param str
         */
        fun isChineseName(str: String?): Boolean {
            // Every character must fall in U+4E00 to U+9FA5, with 2 to 20 of them. A space, a
            // middle dot or a Latin letter makes the check fail.
            return PATTERN_ChineseName.matcher(str).matches()
        }

        /**
         * 邮件地址
         *
         * @param str
         * @return
         */
        fun isEmail(str: String?): Boolean {
            return PATTERN_Email.matcher(str).matches()
        }

        /**
         * 检查本次访问是否是null
         *
         * @param str 需要判断的字符串
         * @return boolean 返回类型
         */
        fun isEmpty(str: String?): Boolean {
            // Besides null and "", the literal text "null" in any letter case counts as empty.
            // This covers values that were turned into text from null, such as the result of
            // pasteText with nothing on the clipboard.
            return str == null || str.isEmpty() || str.equals("null", true)
        }

        /**
         * 验证身份证是否合法
         *
         * @param str
         * @return
         */
        fun isIDNumber(str: String?): Boolean {
            // Three accepted shapes: 15 digits starting 1 to 9, 18 digits starting 1 to 6, or 17
            // digits starting 1 to 6 followed by a digit, 'X' or 'x'. A lowercase x passes here;
            // ChangeIDxToX turns it into 'X'.
            return PATTERN_IdNumber.matcher(str).matches()
        }

        fun isInviteVerifyCode(str: String?): Boolean {
            // matches() requires the whole string to be four digits, so "12345" fails.
            return PATTERN_inviteVerifyCode.matcher(str).matches()
        }

        /**
         * 正则表达式匹配金额和数字
         *
         * @param str
         * @return
         */
        @JvmStatic
        fun isNumber(str: String?): Boolean {
            // Accepts plain integers ("12"), decimals with digits on both sides of the point
            // ("12.5") and negative integers ("-12"). "-1.5", ".5" and "+3" all fail.
            return PATTERN_Number.matcher(str).matches()
        }

        /**
         * 验证密码合法性
         *
         * @param str
         * @return
         */
        fun isPasswordFormat(str: String?): Boolean {
            // Allows 6 to 20 word characters (letters, digits, '_'). The lookaheads also require a
            // digit and a non-digit, or a letter and a non-letter. "abc123" and "abc___" pass;
            // "abcdef" and "123456" fail.
            return PATTERN_PASSWORD.matcher(str).matches()
        }

        /**
         * 验证手机号码
         *
         * @param phoneNumber
         * @return
         */
        fun isPhoneNumberValid(phoneNumber: String?): Boolean {
            // Accepts 11 digits that start with 1 followed by 3 to 9, such as "13812345678".
            // Spaces and a country prefix fail.
            return PATTERN_PHONE.matcher(phoneNumber).matches()
        }

        /**
         * 短信验证码
         *
         * @param str
         * @return
         */
        fun isSmsVerifyCode(str: String?): Boolean {
            // matches() requires exactly six digits, so "12345" and "1234567" both fail.
            return PATTERN_SmsVerifyCode.matcher(str).matches()
        }

        /**
         * 获取当前APK版本号
         *
         */
        val versionCode: Int
            get() {
                // Stays 0 when the package lookup throws NameNotFoundException.
                var verCode = 0
                try {
                    val manager = ShijiApplication.instance!!.packageManager
                    verCode = manager.getPackageInfo(ShijiApplication.instance!!.packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                return verCode
            }

        /**
         * 获取当前APK版本名称
         *
         */
        val versionName: String
            get() {
                // Stays "" when the package lookup fails.
                var verName = ""
                try {
                    val manager = ShijiApplication.instance!!.packageManager
                    verName = manager.getPackageInfo(ShijiApplication.instance!!.packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                return verName
            }

        /**
         * 获得系统剪切板 内容
         *
         */
        fun pasteText(): String {
            //得到剪切板管理器
            val cmb = ShijiApplication.instance!!.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Only the first clip item is read. A missing clipboard service, an empty clipboard or
            // a clip without text all leave the value below null.
            val item = cmb?.primaryClip?.getItemAt(0)
            // Calling toString on a null CharSequence? gives the four-letter text "null", never
            // Kotlin null. Utils.isEmpty treats that text as empty.
            return item?.text.toString()
        }

        /**
         * 判断手机是否安装新浪微博
         *
         * @param context
         * @return
         */
        @JvmStatic
        fun isSinaInstall(context: Context): Boolean {
            // Scans the installed-package list and stops at the first exact package-name match. A
            // null list returns false.
            var installed = false
            val pm = context.packageManager
            val pgkAppInfoList = pm.getInstalledPackages(0)
            if (pgkAppInfoList != null) {
                for (infoLoop in pgkAppInfoList) {
                    if ("com.sina.weibo" == infoLoop.packageName) {
                        installed = true
                        break
                    }
                }
            }
            return installed
        }

        /**
         * 获取AndroidManifest.xml当中设置的meta-data
         */
        fun getAppMetaData(key: String?): String? {
            // A null or empty key returns null without touching the PackageManager.
            if (TextUtils.isEmpty(key)) {
                return null
            }
            var resultData: String? = null
            try {
                val packageManager = ShijiApplication.instance!!.applicationContext.packageManager
                if (packageManager != null) {
                    val application = ShijiApplication.instance!!.applicationContext.packageName
                    val applicationInfo = packageManager.getApplicationInfo(application, PackageManager.GET_META_DATA)
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            // GET_META_DATA fills metaData from the manifest's <meta-data>
                            // entries. A key that is absent leaves the result null.
                            resultData = applicationInfo.metaData.getString(key)
                        }
                    }

                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return resultData
        }

        /**
         * 过滤重复的快速点击事件
         *
         * @return
         */
        @JvmStatic
        fun isFastDoubleClick(): Boolean {
            // Throttles taps through the shared lastClickTime, so a quick tap on one screen can
            // block a tap on another. With clicks at 1000 ms, 1200 ms and 1350 ms, the second is
            // rejected and the third (350 ms after 1000) is accepted.
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            // A rejected tap does not move lastClickTime, so the window always counts from the
            // last accepted tap. A gap of 0 ms, or a negative gap after a clock change, falls
            // outside 1 to 299 and is accepted.
            if (1 <= timeD && 299 >= timeD) {
                return true
            }
            lastClickTime = time
            return false
        }

        /**
         * 判断clientId是否存在
         *
         * @return true：存在，false：不存在
         */
        fun checkIsOpenAcount(): Boolean {
            // Unlike checkIsLogined, this looks at clientId instead of the token, so a logged-in
            // user without a clientId returns false.
            val loginInfo = LoginInfo.getInstance()
            return loginInfo != null && !TextUtils.isEmpty(loginInfo.clientId)
        }

        /**
         * 获取通用的header参数(TimeStamp、Source和PhoneModel)的方法
         *
         * @param context 上下文
         * @return 包含通用header参数的Map&lt;String, String&gt;对象
         */
        @Synchronized
        fun getValidationLoginHeader(context: Context?): Map<String, String> {
            //获取时间戳
            val cd = Calendar.getInstance()
            // The 14-digit year-to-second stamp uses the device's default time zone. A new
            // formatter is built on each call, and @Synchronized serialises callers on the
            // companion.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            val timestamp = sdf.format(cd.time)

            val header = HashMap<String, String>()
            header["TimeStamp"] = timestamp
            // The Source value here is "APP", while withDefaultHeaderLoadUrl sends "android" under
            // the same header name.
            header["Source"] = "APP"
            header["PhoneModel"] = Build.MODEL
            return header
        }

        /**
         * 获取默认的webview的useragent
         *
         * @param context
         * @return
         */
        fun getWebViewDefUserAgent(context: Context?): String {
            // Joins five slash-separated fields: a fixed tag, "android", the device model, the OS
            // release and the numeric versionCode. The result is 0 in the last field when the
            // package lookup failed.
            return String.format("%s/%s/%s/%s/%s", "SHIJI", "android", Build.MODEL, Build.VERSION.RELEASE, versionCode)
        }

        /**
         * Puts the text on the system clipboard as a plain-text clip labelled "text", replacing
         * the current primary clip. Nothing happens if the clipboard service is unavailable.
         */
        fun copyText(text: String?) {
            //获取剪贴板管理器
            val cm = ShijiApplication.instance!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("text", text)
            // 将ClipData内容放到系统剪贴板里。
            cm?.setPrimaryClip(mClipData)
        }

        /**
         * 文字居中，每行一个字
         */
        fun getOneLineText(str: String): String {
            // Puts each character on its own line. "abc" becomes "a\nb\nc".
            val result: String
            val outPut = StringBuffer()
            val chars = str.toCharArray()
            for (i in 0 until chars.size - 1) {
                // trimIndent drops the blank first and last lines and the shared four-space
                // indent, so each piece reduces to the character plus "\n".
                outPut.append("\n    ${chars[i]}\n\n    ".trimIndent())
            }
            // The last character gets no newline. An empty input fails here because
            // chars[chars.size - 1] is chars[-1].
            result = outPut.append(chars[chars.size - 1]).toString()
            return result
        }

        /**
         * 查看外部pdf文件
         *
         * @param param
         * @return
         */
        fun getPdfFileIntent(param: String?): Intent {
            // Builds a VIEW intent for a local file with the application/pdf type, so a PDF viewer
            // can be picked to open it.
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            // NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromFile(File(param))
            intent.setDataAndType(uri, "application/pdf")
            return intent
        }

        /**
         * 获取风险测评等级
         *
         * @param riskLevelValue
         * @return
         */
        @JvmStatic
        fun getRiskLevelTxt(riskLevelValue: String?): String {
            // Maps "1" to "5" onto labels from low risk to high risk. Any other value, including
            // null, yields "".
            var result = ""
            when (riskLevelValue ?: "") {
                "1" -> result = "低风险"
                "2" -> result = "中低风险"
                "3" -> result = "中风险"
                "4" -> result = "中高风险"
                "5" -> result = "高风险"
            }
            return result
        }

        /**
         * 时间戳转化为时间格式输出
         *
         * @param str
         * @return
         */
        @SuppressLint("SimpleDateFormat")
        @JvmStatic
        fun getSimpleDateFormat(str: String): String {
            val sb = StringBuilder()
            // The text must be a whole number of milliseconds since the epoch; anything else
            // throws NumberFormatException. Output uses the default time zone.
            val time = str.toLong()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sb.append(sdf.format(Date(time)))
            return sb.toString()
        }

        /**
         * 时间戳转化为日期格式输出
         *
         * @param str
         * @return
         */
        @SuppressLint("SimpleDateFormat")
        @JvmStatic
        fun getSimpleDateFormat2(str: String): String {
            // Same parsing as getSimpleDateFormat but keeps only the date, with '-' separators.
            val time = str.toLong()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val result = sdf.format(Date(time))
            return result
        }

        /**
         * 时间戳转化为日期格式输出(有.)
         *
         * @param str
         * @return
         */
        fun getSimpleDateFormat3(str: String): String {
            // Same as getSimpleDateFormat2 but with '.' separators; formatDate forwards here.
            val time = str.toLong()
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            val result = sdf.format(Date(time))
            return result
        }

        @JvmStatic
        fun isCurrency(fundType: String?): Boolean {
            // True only for the exact text "2"; null and "" fail the first check.
            return !TextUtils.isEmpty(fundType) && "2" == fundType
        }

        /**
         * 状态栏高度
         *
         * @return
         */
        fun getStatusHeight(context: Context): Int {
            // Casts the context to Activity, so any other Context throws ClassCastException.
            var statusHeight = 0
            val localRect = Rect()
            (context as Activity).window.decorView.getWindowVisibleDisplayFrame(localRect)
            // The top of the visible window frame equals the status bar height once the window is
            // laid out.
            statusHeight = localRect.top
            // A top of 0, as seen before layout or in full-screen windows, triggers the reflection
            // fallback.
            if (0 == statusHeight) {
                val clazz: Class<*>
                try {
                    // Reads the internal dimen id for the status bar height and resolves it to
                    // pixels through the app's resources.
                    clazz = Class.forName("com.android.internal.R\$dimen")
                    val `object` = clazz.newInstance()
                    val height = Integer.parseInt(clazz.getField("status_bar_height").get(`object`).toString())
                    statusHeight = context.resources.getDimensionPixelSize(height)
                } catch (e: Exception) {
                    // Any reflection failure is printed and leaves 0 as the result.
                    e.printStackTrace()
                }

            }
            return statusHeight
        }

        /**
         * 标准化身份证
         */
        fun ChangeIDxToX(IDNum: String): String {
            // Only a lowercase x changes, so "11010119900101123x" ends in "X" and a value that
            // already ends in 'X' comes back unchanged.
            return if (IDNum.contains("x")) {
                IDNum.replace("x", "X")
            } else IDNum
        }

        /**
         * 判断文件是否存在
         *
         * @param url
         * @return
         */
        @JvmStatic
        fun Exist(url: String?): Boolean {
            // A null path throws NullPointerException in the File constructor instead of returning
            // false.
            val f = File(url)
            return f.exists()
        }

        /**
         * 格式化数字输出，保留两位小数
         *
         * @param number
         * @return
         */
        fun numberFormat(number: Double): String {
            // 0.0 and -0.0 both compare equal to 0.0 and return "0.00". Elsewhere HALF_UP applies,
            // so 0.125 gives "0.13".
            if (number == 0.0) {
                return "0.00"
            }
            val decimalFormat = DecimalFormat("0.00")
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            return decimalFormat.format(number)
        }

        /**
         * 千分符分割，保留0位小数
         *
         * @param bd
         * @return
         */
        @JvmStatic
        fun parseMoney2(bd: BigDecimal?): String {
            // The grouping size comes from the last group (3) and there are no decimals. With the
            // default HALF_EVEN, 1234567.5 becomes "1,234,568".
            return parseMoney(bd, ",###,##0")
        }

        /**
         * 千分符分割，保留四位小数
         *
         * @param bd
         * @return
         */
        @JvmStatic
        fun parseMoney4(bd: BigDecimal?): String {
            // Always four decimals: 1234.5 becomes "1,234.5000".
            return parseMoney(bd, ",###,##0.0000")
        }

        fun readBitMap(context: Context, resId: Int): Bitmap? {

            // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so transparent
            // areas in the resource lose their transparency.
            val opt = BitmapFactory.Options()
            opt.inPreferredConfig = Bitmap.Config.RGB_565
            opt.inPurgeable = true
            opt.inInputShareable = true
            val `is` = context.resources.openRawResource(resId)
            // `use` closes the raw-resource stream after decoding. decodeStream returns null if
            // the data can't be decoded.
            return `is`.use { BitmapFactory.decodeStream(it, null, opt) }
        }

        /**
         * 根据url判断该请求是否需要登录
         *
         * @param context
         * @param url
         * @return true-需要登录；false-不需要
         */
        fun checkIsShouldValidationAccount(context: Context?, url: String): Boolean {
            // The fixed text is split into segments, and the URL needs login when it contains any
            // segment, ignoring case.
            val needLoginsegment = "初始化时添加的需要登录的字段"
            if (TextUtils.isEmpty(url)) {
                return false
            }
            if (TextUtils.isEmpty(needLoginsegment)) {
                return false
            }
            // Kotlin's split with a String delimiter treats "|" literally, not as regex
            // alternation. With no '|' in the text, the whole text is a single segment.
            val urlSegmentArray = needLoginsegment.split("|")
            for (segment in urlSegmentArray) {
                // Both sides are lower-cased with the default locale, and a segment anywhere in
                // the URL counts as a match.
                if (url.toLowerCase().contains(segment.toLowerCase())) {
                    return true
                }
            }
            return false
        }

        /**
         * 改变指定文字颜色
         *
         * @param text
         * @param keyworld
         * @return
         */
        fun getSpannableTextColor(text: String, keyworld: String): SpannableStringBuilder {
            val sb = SpannableStringBuilder(text) // 创建可变字符串对象

            // Only the first occurrence is coloured; later repeats of the keyword stay plain.
            if (text.contains(keyworld)) {
                val start = text.indexOf(keyworld)
                val end = start + keyworld.length
                // Text inserted right after the keyword also turns red.
                sb.setSpan(
                        ForegroundColorSpan(Color.RED),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            return sb
        }

        /**
         * 改变指定文字背景颜色
         *
         * @param text
         * @param keyworld
         * @return
         */
        fun getSpannableTextBackgroundColor(text: String, keyworld: String): SpannableStringBuilder {
            val sb = SpannableStringBuilder(text)

            if (text.contains(keyworld)) {
                // indexOf finds the first occurrence, so later matches get no background.
                val start = text.indexOf(keyworld)
                val end = start + keyworld.length
                // Text inserted at either edge stays outside the highlight.
                sb.setSpan(
                        BackgroundColorSpan(Color.RED),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sb
        }

        /**
         * 饼状图以及对应的子表默认的颜色
         *
         * @param context
         */
        fun getPieColorList(context: Context): List<Int> {
            // Five colours in a fixed order. Index i here is meant to line up with index i of
            // getCornerDrawableList.
            val colorList = ArrayList<Int>()
            colorList.add(context.getCompatColor(R.color.color_d7d2c5))
            colorList.add(context.getCompatColor(R.color.color_c6b9ad))
            colorList.add(context.getCompatColor(R.color.color_a49483))
            colorList.add(context.getCompatColor(R.color.color_766452))
            colorList.add(context.getCompatColor(R.color.color_4d3f2f))
            return colorList
        }

        /**
         * 与饼状图颜色对应的圆角背景
         *
         * @param context
         */
        fun getCornerDrawableList(context: Context): List<Drawable> {
            // A drawable that resolves to null is skipped, so the list can hold fewer than five
            // entries and later indexes then shift against getPieColorList.
            val drawableList = ArrayList<Drawable>()
            context.getCompatDrawable(R.drawable.btn_corner_d7d2c5)?.let { drawableList.add(it) }
            context.getCompatDrawable(R.drawable.btn_corner_c6b9ad)?.let { drawableList.add(it) }
            context.getCompatDrawable(R.drawable.btn_corner_a49483)?.let { drawableList.add(it) }
            context.getCompatDrawable(R.drawable.btn_corner_766452)?.let { drawableList.add(it) }
            context.getCompatDrawable(R.drawable.btn_corner_4d3f2f)?.let { drawableList.add(it) }
            return drawableList
        }

        /**
         * 使用默认的header加载页面
         *
         * @param webView
         * @param url
         */
        fun withDefaultHeaderLoadUrl(webView: WebView, url: String?) {
            // Sends only a Source header with the value "android".
            val headerMap = HashMap<String, String>()
            headerMap["Source"] = "android"
            withHeaderLoadUrl(webView, url, headerMap)
        }

        /**
         * 使用自定义header加载页面
         *
         * @param webView
         * @param url
         * @param headerMap
         */
        fun withHeaderLoadUrl(webView: WebView, url: String?, headerMap: Map<String, String>?) {
            // The headers go only with this initial request.
            webView.loadUrl(url, headerMap)
        }

        /**
         * 格式化百分比输出，保留FractionDigits位小数
         *
         * @param d
         * @return
         */
        fun getPercentFormat(d: Float, FractionDigits: Int): String {
            // The percent instance multiplies by 100. Raising the minimum fraction digits also
            // lifts the maximum, so 0.1234f with 2 gives "12.34%" (exact separators depend on the
            // default locale).
            val format = NumberFormat.getPercentInstance()
            format.minimumFractionDigits = FractionDigits
            return format.format(d.toDouble())
        }

        /**
         * 千分符分割，保留两位小数
         *
         * @param bd
         * @return
         */
        @JvmStatic
        fun parseMoney(bd: BigDecimal?): String {
            // Always two decimals with thousands grouping: 1234.5 becomes "1,234.50".
            return parseMoney(bd, ",###,##0.00")
        }

        /**
         * The default pattern groups by three and shows no decimals; DecimalFormat rounds with
         * HALF_EVEN.
         */
        fun parseMoney(bd: BigDecimal?, pattern: String = ",###,###"): String {
            val format = DecimalFormat(pattern)
            return format.format(bd)
        }

        /**
         * 模拟点击事件
         *
         * @param view 要点击的View
         * @param x x坐标
         * @param y y坐标
         */
        fun simulateClick(view: View, x: Float, y: Float) {
            // Both events use the same x and y, given in the view's own coordinates.
            val downTime = SystemClock.uptimeMillis()
            val downEvent = MotionEvent.obtain(
                    downTime, downTime,
                    MotionEvent.ACTION_DOWN, x, y, 0
            )
            // The up event is stamped 100 ms after the down, so the view sees a short tap rather
            // than a long press.
            val upTime = downTime + 100
            val upEvent = MotionEvent.obtain(
                    upTime, upTime,
                    MotionEvent.ACTION_UP, x, y, 0
            )
            // Events go straight to onTouchEvent and skip dispatchTouchEvent, so touch listeners
            // and interception in parent views don't see them.
            view.onTouchEvent(downEvent)
            view.onTouchEvent(upEvent)
            // Each obtained MotionEvent is recycled after use, since obtain takes it from a shared
            // pool.
            downEvent.recycle()
            upEvent.recycle()
        }

        /**
         * 键盘是否显示
         *
         * @param rootView
         */
        fun isKeyboardShown(rootView: View): Boolean {
            val SOFT_KEY_BOARD_MIN_HEIGHT = 100
            val r = Rect()
            // The visible frame shrinks when the keyboard covers the window, so its bottom rises
            // above the root view's bottom.
            rootView.getWindowVisibleDisplayFrame(r)
            val dm = rootView.resources.displayMetrics
            val heightDiff = rootView.bottom - r.bottom
            // The threshold scales with density: at density 3 the gap must exceed 300 px to count
            // as a shown keyboard.
            return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density
        }

        /**
         * 对话框居中显示，高度为屏幕高度的2/3
         *
         * @param dlg
         * @param ctx
         */
        fun setDialogWindowAttr(dlg: Dialog, ctx: Context) {
            val window = dlg.window
            // Nothing changes if the dialog has no window yet.
            val lp = window?.attributes
            if (lp != null) {
                lp.gravity = Gravity.CENTER
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                // Integer math on the screen height: 1920 px gives 1280 px.
                lp.height = ctx.resources.displayMetrics.heightPixels * 2 / 3
                // The attributes are assigned back because the window applies changes only through
                // this setter.
                window?.attributes = lp
            }
        }

        /**
         * 获取屏幕密度
         *
         * @param context
         */
        fun getScreenDensity(context: Context): Float {
            var density: Float
            try {
                val metrics = DisplayMetrics()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
                density = metrics.density
            } catch (e: Exception) {
                // Any failure falls back to density 1, so dipToPx then returns pixels equal to
                // dips.
                density = 1f
            }
            return density
        }

        /**
         * dip转px
         *
         * @param context
         * @param dip
         */
        fun dipToPx(context: Context, dip: Int): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 is
            // 27.5 + 0.5 = 28 px.
            return (dip * getScreenDensity(context) + 0.5f).toInt()
        }

        /**
         * 为Drawable着色
         *
         * @param drawable
         * @param colors
         */
        fun tintDrawable(drawable: Drawable?, colors: ColorStateList?): Drawable {
            // A null drawable throws here. Callers must use the returned wrapper, because the tint
            // is set on it.
            val wrappedDrawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTintList(wrappedDrawable, colors)
            return wrappedDrawable
        }

        /**
         * 获取银行卡后4位
         *
         * @param bankNum 银行卡号
         * @return
         */
        fun BankEndFourNum(bankNum: String): String {
            // Returns the last four characters; input shorter than four throws
            // StringIndexOutOfBoundsException.
            return bankNum.substring(bankNum.length - 4)
        }

        /**
         * 银行卡号只显示后4位
         *
         * @param bankNum 银行卡号
         * @return
         */
        fun ChangeBankNumXXX(bankNum: String): String {
            // The prefix is always eleven asterisks, whatever the card length, followed by the
            // last four characters.
            return "***********" + bankNum.substring(bankNum.length - 4)
        }

        /**
         * 银行卡号只显示后4位(带空格)
         *
         * @param bankNum 银行卡号
         * @return
         */
        fun ChangeBankNumXXXSpace(bankNum: String): String {
            // Shows three groups of four asterisks and then the last four characters, such as
            // "**** **** **** 1234".
            return "**** **** **** " + bankNum.substring(bankNum.length - 4)
        }

        /**
         * 隐藏手机号中间四位
         *
         * @param mobile 手机号
         * @return
         */
        fun ChangMobileNumXXX(mobile: String): String {
            val length = mobile.length
            // Keeps all but the last eight characters, masks the next four and keeps the last
            // four. "13812345678" gives "138****5678"; input shorter than eight throws.
            return mobile.substring(0, length - 8) + "****" + mobile.substring(length - 4)
        }

        /**
         * 元转换成万元
         *
         * @param number
         * @return
         */
        fun change(number: Double): Double {
            // Divides by 10000 through DecimalUtils.divideWithScale: 125000.0 becomes 12.5.
            return DecimalUtils.divideWithScale(number, 10000.0)
        }

        /**
         * 拨打电话
         *
         * @param activity
         * @param PhoneNum
         */
        @SuppressLint("MissingPermission")
        fun DoPhoneCallAction(activity: Activity, PhoneNum: String) {
            // ACTION_CALL places the call without showing the dialer, which needs the CALL_PHONE
            // permission at run time.
            activity.startActivity(Intent(Intent.ACTION_CALL).apply {
                data = Uri.parse("tel:$PhoneNum")
            })
        }

        /**
         * 计算T+2交易日（15点及以后顺延一天）
         *
         * @param date 开始时间
         */
        fun getTadd2Day(date: Date?): String {
            // Counts only Saturdays and Sundays as non-trading days. A time at or after 15:00
            // rolls to the next trading day first, and then two trading days are added.
            val calendar = GregorianCalendar()
            calendar.time = date
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 6 is Friday.
            val weekday = calendar.get(Calendar.DAY_OF_WEEK)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // A Friday order at or after 15:00 moves to Monday.
            if (weekday == 6 && hour >= 15) {
                calendar.add(Calendar.DATE, 3)
            }
            // Saturday moves to Monday, and the Sunday branch below does the same.
            if (weekday == 7) {
                calendar.add(Calendar.DATE, 2)
            }
            if (weekday == 1) {
                calendar.add(Calendar.DATE, 1)
            }
            // Monday to Thursday at or after 15:00 move one day forward. Friday is left out
            // because it was handled above.
            if (hour >= 15 && weekday in 2..5) {
                calendar.add(Calendar.DATE, 1)
            }
            val week = calendar.get(Calendar.DAY_OF_WEEK)
            // From Thursday or Friday, two trading days cross a weekend, so four calendar days are
            // added. Thursday 10:00 gives Monday, and Thursday 16:00 (now Friday) gives Tuesday.
            if (week == 5 || week == 6) {
                calendar.add(Calendar.DATE, 4)
            } else {
                // Monday to Wednesday add two days: Wednesday 10:00 gives Friday, and any weekend
                // start (now Monday) gives Wednesday.
                calendar.add(Calendar.DATE, 2)
            }
            return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        }

        /**
         * 通过过触摸的位置判断是否点击了某个EditText控件外的其他位置
         *
         * @param v 需要判断的EditText控件
         * @param ev 触摸事件
         * @return true或false
         */
        fun isHideInput(v: View?, ev: MotionEvent): Boolean {
            // Returns false for null or any view that is not an EditText, so only an EditText can
            // report an outside touch.
            var isTouchOutside = false
            if (v != null && v is EditText) {
                val leftTop = intArrayOf(0, 0)
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop)
                // The bounds are in window coordinates, taken from getLocationInWindow plus the
                // view's width and height.
                val left = leftTop[0]
                val top = leftTop[1]
                val bottom = top + v.getHeight()
                val right = left + v.getWidth()
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                if (ev.x > left && ev.x < right
                        && ev.y > top && ev.y < bottom) {
                    // 点击的是输入框区域，保留点击EditText的事件
                    isTouchOutside = false
                } else {
                    isTouchOutside = true
                }
            }
            return isTouchOutside
        }

        /**
         * 隐藏键盘
         *
         * @param token
         */
        fun HideSoftInput(context: Context, token: IBinder?) {
            // A null token does nothing, such as when no view has focus.
            if (token != null) {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        /**
         * 如果键盘显示，则隐藏键盘
         *
         * @param context Activity对象
         * @return 键盘是否显示
         */
        fun hideSoftInput(context: Activity): Boolean {
            // Returns true whenever the input method manager reports itself active, whether or not
            // a keyboard was actually on screen.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                val currentFocus = context.currentFocus
                if (imm.isActive) {
                    // currentFocus can be null, and then a null token is passed to
                    // hideSoftInputFromWindow.
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    return true
                }
            }
            return false
        }

        /**
         * 获取当前显示的Fragment
         *
         * @param fm 参数为FragmentManager
         * @return 返回Fragment
         */
        fun getVisibleFragment(fm: FragmentManager?): Fragment? {
            // Returns the first visible fragment in the manager's list order, or null when the
            // manager is null or none is visible.
            val fragments = fm?.fragments
            if (fragments == null) return null
            for (fragment in fragments) {
                if (fragment != null && fragment.isVisible)
                    return fragment
            }
            return null
        }

        /**
         * 跳转
         *
         * @param context
         * @param activities
         * @param title
         */
        fun goToPages(context: FragmentActivity, activities: Activities?, title: String?) {
            // Fields from adevent take priority; the top-level eventType and eventValue are used
            // only when adevent is null.
            if (activities == null) return
            var eventType: String?
            var eventValue: String?
            if (activities.adevent == null) {
                eventType = activities.eventType
                eventValue = activities.eventValue
            } else {
                eventType = activities.adevent?.eventType
                eventValue = activities.adevent?.value
            }
            // An empty event type, or any type not listed below, leads nowhere.
            if (StringUtil.isEmpty(eventType)) return
            when (eventType) {
                // 首页跳转
                "sj_jingxuan" -> {//精选
                    // The second argument picks which main page opens.
                    PageRouter.toMain(context, 1)
                }
                "sj_zhangfu" -> {//涨幅
                    PageRouter.toRoseListPage(context)
                }
                "sj_public" -> {//公募基金
                    PageRouter.toMain(context, 2)
                }
                // 精选跳转
                "sj_shiren" -> {//识人
                    // childFragmentCode is set before navigating to the main page.
                    MainActivity.childFragmentCode = ChoicenessFragment.TAB_KNOW_PERNSON
                    // Main page 1 reads the static childFragmentCode after it opens, which is why
                    // the code is assigned first.
                    PageRouter.toMain(context, 1)
                }
                "sj_shishi" -> {//识势
                    MainActivity.childFragmentCode = ChoicenessFragment.TAB_KNOW_TIME
                    PageRouter.toMain(context, 1)
                }
                "sj_shiji" -> {//识基
                    MainActivity.childFragmentCode = ChoicenessFragment.TAB_KNOW_FUND
                    PageRouter.toMain(context, 1)
                }
                "sj_jdjm" -> {
                    // These numeric codes reach the main page the same way, but without a page
                    // argument.
                    MainActivity.childFragmentCode = 100
                    PageRouter.toMain(context)
                }
                "sj_qxjz" -> {
                    MainActivity.childFragmentCode = 101
                    PageRouter.toMain(context)
                }
                "sj_jhjy" -> {
                    MainActivity.childFragmentCode = 102
                    PageRouter.toMain(context)
                }
                //基金页面跳转
                "sj_qianbao" -> {//钱包
                    // BusinessTool.check receives the context, the code "1" and a
                    // ContextSettingsAction for this context.
                    BusinessTool.check(context, "1", ContextSettingsAction(context))
                }
                // 首页更多
                "sj_haoji" -> {//好基
                    PageRouter.toGreatListPage(context)
                }
                "sj_remen" -> {//热门
                    PageRouter.toHotListPage(context)
                }
                "sj_private_detail" -> {//私募基金详情
                    // eventValue is passed straight through as the fund identifier and may be
                    // null.
                    PageRouter.toPrivateFundDetail(context, eventValue)
                }
                "sj_pingji" -> {
                    PageRouter.toRatingListPage(context)
                }
                "sj_geji" -> {
                    //公募基金跳转
                    activities.adevent?.let {
                        // Runs only when adevent exists, since it supplies the fundType; without
                        // adevent this event does nothing.
                        PageRouter.toFundDetail(context, eventValue, it.fundType)
                    }
                }
                // 跳转FOF
                "sj_zuhe" -> {
                    // Opens the fund-of-funds page directly, passing eventValue under the
                    // "PlanCode" extra.
                    val detailIntent_FOF = Intent(context, FundsOfFundsActivity::class.java)
                    detailIntent_FOF.putExtra("PlanCode", eventValue)
                    context.startActivity(detailIntent_FOF)
                }
                // 跳转url页面
                "url" -> {
                    // 一般跳转网页 跳转url页面 内嵌H5
                    PageRouter.toWeb(context, eventValue, title, 2)
                }
            }
        }

        /**
         * 判断集合是否不为空
         *
         * @param list
         * @return
         */
        fun verifyArray(list: List<*>?): Boolean {
            // True only for a non-null list with at least one element.
            return list != null && !list.isEmpty()
        }

        /**
         * 判断网络请求异常需要进入友好弹框
         *
         * @return
         */
        fun isNeedTips(errorCode: Int): Boolean {
            // Only the eight codes from -1000 to -1007 return true; every other code returns
            // false.
            when (errorCode) {
                -1002, -1006, -1001, -1000, -1003, -1004, -1005, -1007 -> return true
            }
            return false
        }

        /**
         * 跳转到弹框
         *
         * @param msgCode
         */
        fun goToFundTips(msgCode: Int, msg: String?, actionType: String?, fundCode: String?, fromAct: Activity) {
            // Only negative codes open the tips screen; zero and positive codes show a toast
            // instead.
            if (msgCode < 0) {
                val intent = Intent(fromAct, FundTipsActivity::class.java)
                intent.putExtra("msgCode", msgCode)
                intent.putExtra("msg", msg)
                intent.putExtra("actionType", actionType)
                intent.putExtra("fundCode", fundCode)
                // The result comes back to fromAct's onActivityResult under request code 4144.
                fromAct.startActivityForResult(intent, 4144)
            } else {
                ToastUtil.showToast(fromAct, "消息ID不可为空")
            }
        }

        /**
         * 隐藏旧Fragment，添加新Fragment
         *
         * @param oldFragment
         * @param newFragment
         */
        @JvmOverloads
        fun hideAndAddFragment(manager: FragmentManager?, oldFragment: Fragment?, newFragment: Fragment?,
                               layoutId: Int = android.R.id.content, name: String? = null) {
            // The short form never animates; it passes false for withAnimation.
            hideAndAddFragment(manager, oldFragment, newFragment, layoutId, name, false)
        }

        /**
         * 隐藏旧Fragment，添加新Fragment
         *
         * @param oldFragment
         * @param newFragment
         * @param withAnimation 是否带动画效果
         */
        fun hideAndAddFragment(manager: FragmentManager?, oldFragment: Fragment?, newFragment: Fragment?,
                               layoutId: Int, name: String?, withAnimation: Boolean) {
            // Nothing happens unless the manager and both fragments are non-null.
            if (manager != null && oldFragment != null && newFragment != null) {
                val transaction = manager.beginTransaction()
                if (withAnimation) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.alpha,
                            R.anim.alpha, R.anim.slide_out_right)
                }
                // The old fragment is hidden rather than removed, so its state is kept. Because of
                // addToBackStack, Back undoes the add and shows the old fragment again.
                transaction.hide(oldFragment)
                transaction.add(layoutId, newFragment)
                transaction.addToBackStack(name)
                // commit() schedules the transaction asynchronously, and commit after the host
                // saved its state throws IllegalStateException.
                transaction.commit()
            }
        }

        /**
         * 替换方式加载fragment(不加入回退栈，无动画)
         *
         * @param
         */
        fun replaceFragmentNotStackWithNoAnimation(manager: FragmentManager, fragment: Fragment?, layoutId: Int) {
            // A null fragment returns before a transaction starts, and with no back-stack entry
            // Back won't restore the previous fragment.
            if (fragment == null) return
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.replace(layoutId, fragment)
            fragmentTransaction.commit()
        }

        /**
         * 替换方式加载fragment(不加入回退栈，带动画效果)
         *
         * @param
         */
        fun replaceFragmentNotStack(manager: FragmentManager, fragment: Fragment?, layoutId: Int) {
            // Same as the method above but with the slide-in and fade animations.
            if (fragment == null) return
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.alpha,
                    R.anim.alpha, R.anim.slide_out_right)
            fragmentTransaction.replace(layoutId, fragment)
            fragmentTransaction.commit()
        }

        /**
         * 替换方式加载fragment(带动画效果)
         *
         * @param
         */
        fun replaceFragmentWithAnimation(manager: FragmentManager, fragment: Fragment?, layoutId: Int) {
            // Unlike the two methods above, a null fragment throws here, and the replace goes on
            // the back stack so Back restores the previous content.
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.alpha,
                    R.anim.alpha, R.anim.slide_out_right)
            fragmentTransaction.replace(layoutId, fragment!!)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }

        /**
         * 替换方式加载fragment
         *
         * @param
         */
        @JvmOverloads
        fun replaceFragment(manager: FragmentManager, fragment: Fragment?, layoutId: Int, name: String? = null) {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.alpha,
                    R.anim.alpha, R.anim.slide_out_right)
            // A non-empty name becomes the fragment's tag, so it can later be found with
            // findFragmentByTag.
            if (!TextUtils.isEmpty(name)) {
                fragmentTransaction.replace(layoutId, fragment!!, name)
            } else {
                fragmentTransaction.replace(layoutId, fragment!!)
            }
            // The back-stack entry has no name, even when a tag was given.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }


        // The names below are the ones the screens call; most of them reach a check above.

        @JvmField
        val dateTimeFormat: SimpleDateFormat = sdf5

        /**
         * Refers to the sdf3 object as it was when the companion initialised.
         */
        @JvmField
        val DATE_FORMAT: SimpleDateFormat = sdf3

        /**
         * Created on first access, and the same object is returned after that. Only the instance
         * members isNumeric and getNum need it.
         */
        val instance: Utils by lazy { Utils() }

        /**
         * Reads getCheckNoTimes on every access, so later assignments to it show up here.
         */
        val countdownTime: Int
            get() = getCheckNoTimes

        fun getCodeCountdown() = getCheckNoTimes

        fun getCountdownSeconds() = getCheckNoTimes

        fun getSmsCountdown() = getCheckNoTimes

        /**
         * Shares lastClickTime with isFastDoubleClick, so calls through any of these names
         * throttle one another.
         */
        fun isFastClick() = isFastDoubleClick()

        fun isClickLocked() = isFastDoubleClick()

        /**
         * All three login names return the token check from checkIsLogined.
         */
        fun isLoggedIn() = checkIsLogined()

        fun isLogin() = checkIsLogined()

        fun isAppLogin() = checkIsLogined()

        /**
         * These test clientId, not the token; see checkIsOpenAcount.
         */
        fun isClientIdPresent() = checkIsOpenAcount()

        fun isOpenAccount() = checkIsOpenAcount()

        fun isAccountOpened() = checkIsOpenAcount()

        /**
         * Both names are true only for the exact fund type "2".
         */
        fun isMoneyFund(fundType: String?) = isCurrency(fundType)

        fun isIncomeFundType(fundType: String?) = isCurrency(fundType)

        fun isPasswordValid(str: String?) = isPasswordFormat(str)

        fun isValidPassword(str: String?) = isPasswordFormat(str)

        fun isPhoneValid(str: String?) = isPhoneNumberValid(str)

        fun isPhoneNumber(str: String?) = isPhoneNumberValid(str)

        fun isIdCard(str: String?) = isIDNumber(str)

        fun isIdNumber(str: String?) = isIDNumber(str)

        fun isBankCardNumber(str: String?) = isBankCard(str)

        fun isBankCardValid(str: String?) = isBankCard(str)

        fun isVerifyCode(str: String?) = isSmsVerifyCode(str)

        fun isVerifyCodeValid(str: String?) = isSmsVerifyCode(str)

        /**
         * The name describes the rule it checks: exactly six digits, the same as isSmsVerifyCode.
         */
        fun isSixDigits(str: String?) = isSmsVerifyCode(str)

        fun isCodeValid(str: String?) = isSmsVerifyCode(str)

        fun isInviteCodeValid(str: String?) = isInviteVerifyCode(str)

        fun isValidName(str: String?) = isChineseName(str)

        /**
         * Goes through PATTERN_Number, so "-12" passes while "-1.5" fails.
         */
        fun isValidAmount(str: String?) = isNumber(str)

        fun isListNotEmpty(list: List<*>?) = verifyArray(list)

        /**
         * Despite the general name, this checks only that a list is non-null and has elements.
         */
        fun isNotEmpty(list: List<*>?) = verifyArray(list)

        fun isNetErrorCode(errorCode: Int) = isNeedTips(errorCode)

        /**
         * True when the text parses as an Int: "-3" passes, while "12a", a value beyond the Int
         * range and null all fail.
         */
        fun isValidApiCode(apiCode: String?) = apiCode?.toIntOrNull() != null

        /**
         * Same negative-code rule as goToFundTips, so non-negative codes end in a toast.
         */
        fun handleErrorCode(msgCode: Int, msg: String?, actionType: String?, fundCode: String?, fromAct: Activity) =
            goToFundTips(msgCode, msg, actionType, fundCode, fromAct)

        fun isFileExists(path: String?) = Exist(path)

        fun getCurrentFragment(fm: FragmentManager?) = getVisibleFragment(fm)

        fun hideSoftKeyboard(context: Activity) = hideSoftInput(context)

        /**
         * The full overload, so the caller chooses the container, back-stack name and animation.
         */
        fun addFragment(manager: FragmentManager?, oldFragment: Fragment?, newFragment: Fragment?, layoutId: Int, name: String?, withAnimation: Boolean) =
            hideAndAddFragment(manager, oldFragment, newFragment, layoutId, name, withAnimation)

        fun getRiskLevel() = userRiskLevelTxt

        fun getUserRiskLevelName() = userRiskLevelTxt

        fun getRiskLevelName(riskLevelValue: String?) = getRiskLevelTxt(riskLevelValue)

        fun formatMoney2(bd: BigDecimal?) = parseMoney2(bd)

        fun formatBankCardDisplay(bankNum: String) = ChangeBankNumXXXSpace(bankNum)

        fun formatIdCard(idNum: String) = ChangeIDxToX(idNum)

        /**
         * Expects epoch milliseconds as text and gives a dotted date.
         */
        fun formatDate(time: String) = getSimpleDateFormat3(time)

        /**
         * toPlainString never uses exponent notation: BigDecimal("1E+3") gives "1000".
         */
        fun formatNumber(number: BigDecimal): String = number.toPlainString()

        /**
         * Delegates to DeviceInfo.getDeviceId, so the value is whatever that returns.
         */
        fun getUUID(): String? = DeviceInfo.getDeviceId()

        fun getAppVersionCode() = versionCode

        /**
         * Reports the app-level notification setting through NotificationManagerCompat.
         */
        fun isNotificationEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

        /**
         * Returns true on every call.
         */
        fun isCertExpDateEnabled() = true
    }
}

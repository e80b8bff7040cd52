/*
 * Caches downloaded images as PNG files named by the URL-encoded source address, and decodes them
 * back with a sample size picked from the file's byte length. loadBitmap reads a cached file when
 * one exists, or else calls downloadBitmap. That method fetches the image over the network,
 * decodes it and passes it to saveBitmap. saveBitmap writes only when enough external space is
 * free and storage is mounted. isCached, loadCachedImage and deleteCachedImage work under
 * imageDir, while loadBitmap and downloadBitmap take the directory as an argument.
 */
package cn.ellevel.user.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.StatFs
import cn.ellevel.user.module.common.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 *
 * 「图片缓存类」
 * 采用缓存策略，即网络加载，存储本地；本地优先加载
 */
object ImageLoader2 {
    var imageDir = "/sdcard/shiji/image"
    var executor = Executors.newCachedThreadPool()
    private val MEGABYTE = 1024 * 1024
    private val MIN_FREE_SPACE_MB = 1


    /**
     * 获取可用磁盘
     * 单位：MB
     */
    private fun getAvailableSpaceMb(): Int {
        val PATH = Environment.getExternalStorageDirectory().path
        val stat = StatFs(PATH)
        // Both factors are doubles, so their product cannot overflow Int. Example: 1000 free
        // blocks of 4096 bytes give 4,096,000 bytes, and dividing by 1,048,576 then truncating
        // gives 3 MB.
        val bytesAvailable = stat.availableBlocks.toDouble() * stat.blockSize.toDouble()
        return (bytesAvailable / MEGABYTE).toInt()
    }


    /**
     * 加载本地图片
     * @param filePath 文件路径
     * @return 位图对象
     */
    fun loadImage(filePath: String): Bitmap? {
        //判断文件是否存在
        val f = File(imageDir + "/" + filePath)
        if (f.exists()) {
            // Unlike the other lookups, filePath is used as given and is not URL-encoded.
            return BitmapFactory.decodeFile(imageDir + "/" + filePath, createSampleOptions(f))
        }
        return null
    }

    /**
     * 删除本地图片
     * @param url 图片URL地址
     * @return true 删除成功
     */
    fun deleteCachedImage(url: String?): Boolean {
        var flag = false
        val encodeUrl = URLEncoder.encode(url)
        //判断文件是否存在
        val f = File(imageDir + "/" + encodeUrl)
        if (f.exists()) {
            flag = f.delete()
        }
        return flag
    }

    /**
     * 判断是否已缓存
     * @param url URL地址
     * @return true 已缓存
     */
    fun isCached(url: String): Boolean {
        return Utils.isFileExists(imageDir + "/" + url)
    }

    /**
     * 加载图片，已缓存则读取本地，否则从网络下载
     * @param url URL源地址
     * @return Bitmap
     */
    fun loadBitmap(filePath: String,url: String?): Bitmap? {
        val encodeUrl = URLEncoder.encode(url)
        var bitmap: Bitmap? = null

        // isCached expects a name that is already encoded, so encodeUrl is passed rather than url.
        bitmap = if (isCached(encodeUrl)) {
            BitmapFactory.decodeFile("$filePath/$encodeUrl")

        } else {
            downloadBitmap(filePath,url)
        }
        return bitmap
    }

    /**
     * 载入本地缓存缩略图
     * @param url URl源地址
     * @return Bitmap 位图对象
     */
    fun loadCachedImage(url: String?): Bitmap? {
        var finalBitmap: Bitmap? = null
        val encodeUrl = URLEncoder.encode(url)
        val f = File("$imageDir/$encodeUrl")

        if (isCached(encodeUrl))

            finalBitmap = BitmapFactory.decodeFile("$imageDir/$encodeUrl", createThumbnailOptions(f))

        return finalBitmap
    }

    /**
     * Network I/O runs on the calling thread, which Android forbids on the main thread. Any
     * failure is printed and gives null, including content that is not an InputStream and fails
     * the cast.
     */
    fun downloadBitmap(filePath: String,url: String?): Bitmap? {
        val bitmap: Bitmap?
        try {
            // 打开网络连接并建立读取流
            val uri = URL(url)
            val content = uri.content
            val `is` = content as InputStream

            // use closes the network stream after decoding. A null decode result is still passed
            // on, and saveBitmap then returns without writing. The bitmap is returned whether or
            // not a file was written.
            bitmap = `is`.use { BitmapFactory.decodeStream(it) }
            val urlString = URLEncoder.encode(url)

            //根据参数路径保存图片
            saveBitmap(bitmap, filePath,urlString)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 创建本地图片扩展
     * @param file 文件对象
     * @return BitmapFactory.Options 位图配置的选项对象
     */
    fun createSampleOptions(file: File):BitmapFactory.Options{
        var options: BitmapFactory.Options? = BitmapFactory.Options()
        // The bands go by compressed file length, not pixel size. Example: a 100 KB file (102,400
        // bytes) fails the 20 KB and 50 KB tests and passes the 300 KB one, so inSampleSize is 4
        // and the image decodes at a quarter of its width and height.
        if (file.length() < 20 * 1024) {
            //小于20K
            options!!.inSampleSize = 1
        } else if (file.length() < 50 * 1024) {
            //大于20K;小于50K
            options!!.inSampleSize = 2
        } else if (file.length() < 300 * 1024) {
            //大于50k,小于300k
            options!!.inSampleSize = 4
        } else if (file.length() < 800 * 1024) {
            //大于300k,小于800k
            options!!.inSampleSize = 6
        } else if (file.length() < 1024 * 1024) {
            //大于800k,小于1M
            options!!.inSampleSize = 8
        } else {
            //大于1M
            options!!.inSampleSize = 10
        }
        return options
    }

    /**
     * 创建本地缩略图选项
     * @param file 文件对象
     * @return 位图配置的参数对象
     */
    fun createThumbnailOptions(file: File):BitmapFactory.Options{
        var options: BitmapFactory.Options? = BitmapFactory.Options()

        // These bands sample less than createSampleOptions does: any file under 300 KB decodes at
        // full size.
        if (file.length() < 300 * 1024) {
            //小于300k
            options!!.inSampleSize = 1
        } else if (file.length() < 800 * 1024) {
            //大于300k,小于800k
            options!!.inSampleSize = 2
        } else if (file.length() < 1024 * 1024) {
            //大于800k,小于1M
            options!!.inSampleSize = 4
        } else {
            //大于1M
            options!!.inSampleSize = 6
        }
        return options
    }

    /**
     * 保存位图本地文件
     * @param bitmap 位图对象
     * @param FilePath 文件路径
     * @param fileName 位图名称
     */
    fun saveBitmap(bitmap: Bitmap?, FilePath: String,fileName: String) {

        if (bitmap == null) {
            return
        }
        //可用磁盘空间少于1M
        val availableSpaceMb = getAvailableSpaceMb()
        // With MIN_FREE_SPACE_MB at 1, writing stops when less than one whole megabyte is free
        // after truncation, so 0.9 MB counts as 0.
        if ((MIN_FREE_SPACE_MB > availableSpaceMb)) {
            return
        }
        //外部存储未挂载
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return
        }
        //不存在目录，创建目录
        val dirFile = File(FilePath)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }

        //创建文件
        val file = File(FilePath + "/" + fileName)
        // URL-encoded names contain no slash, so the parent is FilePath itself. mkdirs also
        // creates missing intermediate directories, which the mkdir above cannot.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        var outputStream: OutputStream
        try {
            //原已存在，删除原有的
            if (file.exists()) {
                file.delete()
            }
            //创建新的
            file.createNewFile()

            outputStream = FileOutputStream(file)
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A failed write removes the partly written file, so isCached does not report it
            // later.
            file.delete()
        }

    }
}

/*
 * Maps remote image and video urls to local files and moves bytes between memory and disk.
 * buildLocalFilePath and getCacheFile turn a url into a path under the app's cache or files
 * directory, using the appContext captured at class load. saveBitmap, saveBitmapToDir and
 * saveBytes encode and write images, and copyFile and moveFile relocate existing files.
 * loadVideoThumbnail ties a memory cache, a sibling jpg and thumbnail generation together. Disk
 * failures in the saving, copying and thumbnail methods are caught and reported as an empty path,
 * false or a null bitmap instead of being thrown.
 */
package cn.ellevel.user.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.ellevel.user.ShijiApplication;
import cn.ellevel.user.common.image.BitmapMemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件缓存工具方法
 */
public class FileUtils {
    /**
     * Captured once when the class loads; buildLocalFilePath reads its cache and files directories
     * on every call.
     */
    static Context appContext = ShijiApplication.getCurrentInstance();

    /**
     * 判断Sd卡是否准备好
     */
    public static boolean isExternalStorageMounted() {
        final boolean isReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return isReady;
    }

    /**
     * 返回文件名加上640_前缀的地址
     */
    public static String getThumbnailUrl(String url) {
        // Null, empty and the literal texts null and <null> all count as no image and give an
        // empty string.
        if (url == null || url.equals("null") || url.equals("<null>") || url.length() == 0) {
            return "";
        }
        // Only relative paths get the prefix, placed in front of the last segment. img/a.jpg
        // becomes img/640_a.jpg, and a.jpg with no slash becomes 640_a.jpg, because lastIndexOf
        // gives -1 and the leading part is empty. http and https urls are returned unchanged.
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            String temp = url.substring(0, url.lastIndexOf("/") + 1);
            url = "640_" + url.substring(url.lastIndexOf("/") + 1);
            url = temp + url;
        }
        return url;
    }

    /**
     * Returns 0, 90, 180 or 270 degrees from the file's EXIF orientation. An unreadable file, a
     * missing tag and the mirrored orientations all give 0.
     */
    public static int getExifRotation(String filepath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int finalRotation = 0;
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    finalRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    finalRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    finalRotation = 270;
                    break;
            }
        }
        return finalRotation;
    }

    /**
     * 获取缓存图片的本地路径
     *
     * @param url 图片远程地址
     * @return 缓存目录下对应的本地路径
     */
    public static String getCacheFile(String url) {
        return buildLocalFilePath(url, true, false);
    }

    /**
     * 把bitmap以jpg格式存储
     */
    public static String saveBitmap(Context context, String filename, Bitmap bitmap) {
        return saveBitmapToDir(context, "", filename, bitmap);
    }

    public static String saveBitmapToDir(Context context, String dirPath, String filename, Bitmap bitmap) {
        return saveBytes(context, dirPath, filename, bitmapToJpegBytes(bitmap));
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Concatenates the current millisecond time and the file's hash code as decimal text, then
     * adds the text after the last dot: a.png at time 1700 with hash 42 gives 170042.png. A name
     * without a dot keeps the whole name as its extension, since lastIndexOf returns -1.
     */
    public static String buildUniqueFileName(File file) {
        String fileName = file.getName();
        return System.currentTimeMillis() + String.valueOf(file.hashCode()) + "." +
                fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Returns the written file's path, or an empty string when any step throws; the path is set
     * only after the write and close succeed. A null or blank dirPath is replaced by a directory
     * under external storage, and missing directories are created first.
     */
    public static String saveBytes(Context context, String dirPath, String filename, byte[] bytes) {
        String filepath = "";
        final SimpleDateFormat format = new SimpleDateFormat("", Locale.CHINA);
        final String dateTime = format.format(new Date());
        FileOutputStream outputStream = null;
        try {
            if (dirPath == null || dirPath.trim().length() == 0) {
                dirPath = Environment.getExternalStorageDirectory() + "" + dateTime + "/";
            }
            File dest = new File(dirPath);
            if (!dest.exists()) { // 创建目录
                dest.mkdirs();
            }
            File file = new File(dirPath, "" + filename);
            outputStream = new FileOutputStream(new File(dirPath, "" + filename));
            outputStream.write(bytes);
            outputStream.close();
            filepath = file.getPath();
        } catch (Exception e) {
            // 保存失败时返回空字符串
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return filepath;
    }

    /**
     * A rename is tried first. When it fails, the file is copied and the source deleted, and a
     * source that cannot be deleted is scheduled for deletion at JVM exit. A failed copy leaves
     * the source in place.
     */
    public static void moveFile(File srcFile, File destFile) {
        if (!srcFile.renameTo(destFile)) {
            // The source goes only once its copy is made.
            if (FileUtils.copyFile(srcFile, destFile) && !srcFile.delete()) {
                srcFile.deleteOnExit();
            }
        }
    }

    public static boolean copyFileByPath(String source, String dest) {

        return copyFile(new File(source), new File(dest));
    }

    /**
     * Returns false when the source is missing or any stream step throws. Returns true only after
     * all bytes are copied through a 1024-byte buffer and both streams close. The destination's
     * parent directories are created first, and an existing destination is truncated by
     * FileOutputStream.
     */
    public static boolean copyFile(final File source, final File dest) {
        if (source.exists()) {
            InputStream is = null;
            FileOutputStream os = null;
            final File parentFile = dest.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                is = new FileInputStream(source);
                os = new FileOutputStream(dest);
                final byte[] buffer = new byte[1024];
                while (true) {
                    final int length = is.read(buffer);
                    if (length != -1) {
                        os.write(buffer, 0, length);
                    } else {
                        break;
                    }
                }
                is.close();
                os.close();
                return true;
            } catch (Exception e) {
                final String message = "" + source.getPath() + "   newFile=" + dest.getPath();
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
        return false;
    }

    public static String getLocalFilePath(String filepath, boolean isCacheFile) {
        return buildLocalFilePath(filepath, isCacheFile, false);
    }

    /**
     * @param filepath    图片的远程地址
     * @param isCacheFile 是否是缓存图片
     * @param keepName    是否保存图片名 默认为false
     * @return 本地图片的存放地址
     */
    public static String buildLocalFilePath(String filepath, boolean isCacheFile, boolean keepName) {
        if (filepath.contains("?")) {
            filepath = filepath.substring(0, filepath.lastIndexOf("?"));
        }
        String filename = filepath;
        if (filepath.contains("/")) {
            filename = filepath.substring(filepath.lastIndexOf("/") + 1);
        }
        String category = null;
        if (filename.contains(".")) {
            category = filename.substring(filename.lastIndexOf(".") + 1);
        }
        final StringBuilder builder = new StringBuilder(64);
        builder.append(isCacheFile ? appContext.getCacheDir().getAbsolutePath() : appContext.getFilesDir().getAbsolutePath());
        builder.append("/");
        if (category != null) {
            builder.append(category).append("/");
        }
        if (keepName) {
            builder.append(filename);
        } else {
            builder.append(CryptoUtils.INSTANCE.md5(filepath));
            builder.append(".").append(category);
        }
        return builder.toString();
    }

    public static String getTempPath(String filepath) {
        // Inserts _temp before the extension of the last path segment: dir/a.jpg?x=1 becomes
        // dir/a_temp.jpg, and dir/a with no dot in its name becomes dir/a_temp.
        if (filepath.contains("?")) {
            filepath = filepath.substring(0, filepath.lastIndexOf("?"));
        }
        String filename = filepath;
        if (filepath.contains("/")) {
            filename = filepath.substring(filepath.lastIndexOf("/") + 1);
        }
        String category = null;
        if (filename.contains(".")) {
            category = filename.substring(filename.lastIndexOf(".") + 1);
            filepath = filepath.substring(0, filepath.lastIndexOf("."));
        }
        final StringBuilder builder = new StringBuilder(64);
        builder.append(filepath).append("_temp");
        if (category != null) {
            builder.append(".").append(category);
        }
        return builder.toString();
    }

    /**
     * 获取文件的名字
     */
    public static String getFileName(File file) {
        // Splits on / only, returning the text after the last slash, or the whole path when there
        // is none.
        String fileName = file.getPath();
        return fileName.substring(fileName.lastIndexOf("/") + 1);
    }

    public static void loadVideoThumbnail(ImageView iv, String filePath) {
        // The memory cache is keyed by the video path, while the disk copy is a jpg beside the
        // video with the extension swapped, e.g. clip.jpg next to clip.mp4. The path must contain
        // a dot. The jpg is decoded when present; otherwise a thumbnail is created from the video
        // at MINI_KIND size and saved at JPEG quality 100. Any non-null bitmap obtained is then
        // put in the memory cache.
        Bitmap bitmap = BitmapMemoryCache.getBitmap(filePath);
        if (bitmap == null) { // 如果内存缓存不存在
            File f = new File(filePath.substring(0, filePath.lastIndexOf(".")) + ".jpg"); // 如果相同目录下的jpg存在，直接解码使用。
            if (f.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(f.getPath());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else { // 从视频创建缩略图，并保存到本地
                FileOutputStream out = null;
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (bitmap != null) {
                BitmapMemoryCache.putBitmap(filePath, bitmap);
            }
        }
        iv.setImageBitmap(bitmap);
    }

}

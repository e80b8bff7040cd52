/*
 * Process-wide setup kept in static fields. onCreate records the instance, version, package and
 * label, plus the current process name. Only in the main process, where that name equals the
 * package name, does it install itself as the default uncaught-exception handler and register
 * modules. It then picks cache directories, using external storage when mounted and falling back
 * to the files directory. The static getters and clearCache read these fields, so they return null
 * or defaults before onCreate has run.
 */
package com.galberia.library.abs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.galberia.library.impl.DefaultModule;
import com.galberia.library.module.Module;
import com.galberia.library.util.ToastUtil;

import java.io.File;

/**
 * Application 全局变量
 * 
 */
public abstract class AbsApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	@Override
	public void onCreate() {
		// Set before anything else so static helpers that call getInstance work during the rest of
		// startup.
		instance = this;
		// 获取版本号
		PackageManager packageManagerTemp = getPackageManager();
		try {
			PackageInfo packageInfo = packageManagerTemp.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, versionName and packageName stay null and versionCode stays 1,
			// so isMainProcess returns false.
			e.printStackTrace();
		}
		appLabel = packageManagerTemp.getApplicationLabel(
				getApplicationInfo()).toString();
		// Secondary processes, whose names differ from the package name, skip handler installation
		// and module registration.
		processName = getCurrentProcessName(this);
		if (isMainProcess()) {
			Thread.setDefaultUncaughtExceptionHandler(this);
			registerModules();
		}
		// When mounted, cacheDir is the app's external cache and externalCacheDir is a packageName
		// folder at the storage root; otherwise both are the internal cache.
		if (isExternalStorageMounted()) {
			cacheDir = getExternalCacheDir();
			externalCacheDir = createExternalCacheDir();
		} else {
			cacheDir = getCacheDir();
			externalCacheDir = cacheDir;
		}
		// getExternalCacheDir can return null; the files directory then backs both paths.
		if (cacheDir == null) {
			externalCacheDir = cacheDir = getFilesDir();
		}
	}

	/**
	 * 获取mac地址
	 * 
	 * @return mac地址
	 */
	public static String getMacAddress2() {
		// Only a non-null MAC is cached, so a null result repeats the Wi-Fi lookup on the next
		// call; results are lowercased.
		if (macAddress == null) {
			WifiManager wifiMgr = (WifiManager) getInstance()
					.getSystemService(WIFI_SERVICE); // 获取WIFI服务
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); // 获取连接信息的描述
			String mac = wifiInfo.getMacAddress(); // 得到WIFI MAC地址
			macAddress = mac != null ? mac.toLowerCase() : null;
		}
		return macAddress;
	}

	/**
	 * 注册各个模块
	 */
	protected void registerModuleClasses() {
		// Binds Module to DefaultModule; subclasses override this to register their own modules.
		LibraryManager.registerModule(Module.class,
				DefaultModule.class);
	}

	private void registerModules() {
		registerModuleClasses();
	}

	public static boolean isMainProcess() {
		return processName.equals(packageName);
	}

	/**
	 * 获取当前进程名称（主进程包名）
	 * 
	 * @param context
	 *            Context. 本实例的context
	 * @return 当前进程名称
	 */
	private String getCurrentProcessName(Context context) {
		// Scans running processes for this pid and returns an empty string when none matches.
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * 返回应用程序上下文
	 * 
	 * @return 当前Application实例
	 */
	public static AbsApplication getInstance() {
		return instance;
	}

	public abstract String getBuildInfo();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// Outside the main process the exception is only printed and the handler returns.
		if (isMainProcess()) {
			ToastUtil.showLong("抱歉 程序出错 即将退出");
			try {
				// Waits two seconds after the toast before finishing all activities and killing
				// the process.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityStack.getInstance().finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	public abstract void onActivityCreated(Activity activity);

	/**
	 * 清除应用程序的所有缓存
	 */
	public static void clearCache() {
		// Deletion runs on a new thread so the caller is not blocked; only cacheDir is cleared.
		Thread thread = new Thread() {
			@Override
			public void run() {
				int count = 0;
				if (cacheDir != null) {
					count = deleteFiles(cacheDir);
					Log.i("applib", "共删除：" + count);
				}
				ToastUtil.showShort("清理缓存完成");
			}
		};
		thread.start();
	}

	/**
	 * Depth-first: a directory's contents are deleted before the directory, since File.delete
	 * fails on a non-empty one. For a dir holding a.txt and sub/b.txt the count is 3 (b.txt, sub,
	 * a.txt); the starting directory itself is kept and not counted.
	 */
	private static int deleteFiles(File dir) {
		int count = 0;
		if (dir == null || dir.listFiles() == null) {
			return count;
		}
		for (File file : dir.listFiles()) {
			if (file != null) {
				if (file.isDirectory()) {
					count += deleteFiles(file);
				}
				if (file.delete()) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * 获取应用程序使用的缓存路径
	 * 
	 * @return 缓存路径
	 */
	public static String getCacheDirPath() {
		String path = null;
		if (cacheDir != null) {
			path = cacheDir.getPath();
		}
		return path;
	}

	/**
	 * 获取应用程序使用的外存路径
	 * 
	 * @return 外存路径
	 */
	public static String getExternalCacheDirPath() {
		String path = null;
		if (externalCacheDir != null) {
			path = externalCacheDir.getPath();
		}
		return path;
	}

	private static File createExternalCacheDir() {
		// The path is the external storage root plus packageName; the mkdirs result is not
		// checked, so the returned File may not exist.
		File file = new File(Environment.getExternalStorageDirectory(),
				packageName + "/");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 外存是否挂载
	 * 
	 * @return 是否挂载
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String versionName, processName, packageName, appLabel,
			macAddress;
	public static int versionCode = 1;
	/**
	 * 1 * 1024 * 1024 = 1048576 bytes.
	 */
	protected static int bufferSize = 1 * 1024 * 1024;
	protected static File cacheDir, externalCacheDir;
	protected static AbsApplication instance;

}

/*
 * Runs the background Android service that keeps one push connection open, dispatches commands
 * that arrive as start intents, and drives reconnects and keep-alive work. onCreate checks whether
 * the service may run and builds the ServiceHandler2 that the timed steps are posted to.
 * onStartCommand matches the intent action against stringTable entries, then forwards data,
 * changes settings, or starts or stops a ConnectionTask on a single-thread executor. The static
 * methods onConnected, onDisconnected, onHeartbeatFailed and onHeartbeatReply update the shared
 * connected flag and the retry and failure counters. scheduleRetry turns retryCount into a delayed
 * message 1011, and ConnectionTask.connectionHandle is read throughout with zero meaning no
 * connection.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.DownloadResources;
import cn.jpush.android.PushBinderBase;
import cn.jpush.android.PushManager;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.api.PushApiFacade;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ActionReporter;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.ConnectionRequester;
import cn.jpush.android.helpers.PushIdHelper;
import cn.jpush.android.helpers.PushServiceBinder;
import cn.jpush.android.util.CacheUtil;
import cn.jpush.android.util.DeviceTaskHelper;
import cn.jpush.android.util.DownloadUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportHelper;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.UserDataHelper;
import cn.jpush.a.a.a.PushRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	/**
	 * Exponent of the reconnect backoff in scheduleRetry; onDisconnected raises it by one after
	 * scheduling, and onConnected sets it back to 0.
	 */
	int retryCount = 0;

	/**
	 * Heartbeat failures since the last connect, disconnect or matching reply; hasTooManyFailures
	 * treats 2 or more as too many.
	 */
	int failCount = 0;

	/**
	 * Set in onCreate to the id of the thread running it.
	 */
	public static long mainThreadId;

	/**
	 * Time in ms of the last heartbeat reply for the current handle; sendHeartbeat skips unforced
	 * sends within 30 s of it, and the starting value 0 lets the first send through.
	 */
	long lastActiveTime = 0;

	/**
	 * Filled by the static initializer and handed to ActionReporter.report together with allowHttp
	 * and allowSocket.
	 */
	public static String serviceKey;

	/**
	 * Both flags are set to false by the static initializer, and within this class they are read
	 * only in onHeartbeatReply.
	 */
	public static boolean allowSocket = false;

	public static boolean allowHttp = false;

	/**
	 * False when DownloadResources.init fails or DownloadUtils.isServiceAllowed refuses;
	 * onStartCommand then ignores the intent and posts message 1003.
	 */
	private boolean serviceEnabled = true;

	/**
	 * Static, so it is shared by every instance; onConnected sets it, onDisconnected and the
	 * static initializer clear it, and tryConnect, sendHeartbeat and shouldReconnect read it.
	 */
	static boolean connected = false;

	/**
	 * Created in onCreate with this service and returned by onBind.
	 */
	private PushBinderBase binder = null;

	/**
	 * Looked up again on each query intent from ConnectionRequester.getInstance with
	 * messageHandler.
	 */
	ConnectionRequester requestHelper;

	/**
	 * Receives every message code this class posts, delayed or immediate; because it is created in
	 * onCreate, onStartCommand and the static methods rely on onCreate having run.
	 */
	ServiceHandler2 messageHandler;

	/**
	 * Latest ConnectionTask started by startConnectionThread; stopConnection, onDestroy and
	 * onHeartbeatFailed close it.
	 */
	ConnectionTask connectionTask;

	/**
	 * Single-thread executor running connectionTask; each startConnectionThread replaces it, and
	 * disconnect and destroy shut it down.
	 */
	ExecutorService executor;



	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug();

		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.error();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Logger.info();
		new StringBuilder(stringTable[6]).append(Thread.currentThread().getId());
		Logger.verbose();
		// Marks the service as started and creates the binder before super.onCreate; onDestroy
		// clears the flag again.
		DownloadResources.serviceStarted = true;
		binder = new PushServiceBinder(this);
		mainThreadId = Thread.currentThread().getId();
		super.onCreate();

		// Created before the enable checks so that onStartCommand can post to it even when
		// serviceEnabled ends up false.
		messageHandler = new ServiceHandler2(this);
		Logger.debug(stringTable[1], stringTable[5]);

		// A failed init disables the service without asking isServiceAllowed; otherwise the
		// permission check decides.
		if (!DownloadResources.init(getApplicationContext())) {
			serviceEnabled = false;
		} else {
			serviceEnabled = DownloadUtils.isServiceAllowed(getApplicationContext());
			if (!serviceEnabled) {
				Logger.warn(stringTable[1], stringTable[4]);
			} else {
				// 本地缓存的 APP Key 检查
				Context context = getApplicationContext();

				// Registration and user data are reset only when a cached key exists, differs from
				// stringTable[9], and differs, ignoring case, from DownloadResources.appKey; an
				// empty or missing cached key skips the check.
				String cachedAppKey = PushManager.getCachedAppKey();
				if (!StringUtils.isEmpty(cachedAppKey)) {
					if (!(stringTable[9].equals(cachedAppKey)) && !(DownloadResources.appKey.equalsIgnoreCase(cachedAppKey))) {
						Logger.debug(stringTable[8], stringTable[7]);
						PushManager.resetRegistration();
						UserDataHelper.clear(context);
					}
				}
				DownloadUtils.onServiceCreate(getApplicationContext());
			}
		}

		// Recorded as started even when serviceEnabled is false.
		ServiceInterface.setServiceStarted(getApplicationContext(), true);

		// Passes delay 0 here, while each heartbeat reply passes 3600.
		if (DownloadResources.keepAliveEnabled) {
			startKeepAlive(0);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		new StringBuilder(stringTable[71]).append(android.os.Process.myPid());
		Logger.debug();
		DownloadResources.serviceStarted = false;
		// removeCallbacksAndMessages(null) drops every pending message code, so no delayed 1011 or
		// other message is delivered after destruction.
		if (messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
		DownloadUtils.onServiceDestroy(getApplicationContext());
		// The task is closed only while a handle is nonzero; handle 0 means there is no open
		// connection to close.
		if (connectionTask != null && ConnectionTask.connectionHandle.get() != 0) {
			connectionTask.close();
		}
		// shutdownExecutor can block this thread for up to about 200 ms.
		if (executor != null && !executor.isShutdown()) {
			shutdownExecutor(executor);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Logger.debug(stringTable[1], stringTable[57] + intent + stringTable[38] + DownloadResources.status + stringTable[31]
				+ ConnectionTask.connectionHandle.get());
		// A disabled service still returns START_STICKY so the system restarts it, and it posts
		// message 1003 after 100 ms instead of handling the intent.
		if (!serviceEnabled) {
			Logger.debug(stringTable[1], stringTable[61]);
			messageHandler.sendEmptyMessageDelayed(1003, 100);
			return START_STICKY;
		}
		String action = null;
		Bundle extras = null;
		// A sticky restart delivers a null intent; action and extras then stay null, and only the
		// final START_STICKY runs.
		if (intent != null) {
			action = intent.getAction();
			extras = intent.getExtras();
		}

		if (extras != null) {
			new StringBuilder(stringTable[28]).append(extras.toString());
			Logger.verbose();
		}

		// Each branch below matches the action against one stringTable entry; an unknown action is
		// logged and ignored.
		if (action != null && extras != null) {

			Logger.debug(stringTable[1], stringTable[25] + action);

			if (stringTable[23].equals(action)) {

				// A missing payload or one shorter than 24 bytes is logged and dropped; others go
				// to PushProtocol.IMProtocol on the current handle.
				byte[] byte_array = extras.getByteArray(stringTable[52]);
				if (byte_array == null || byte_array.length < 24) {
					Logger.error(stringTable[1], stringTable[60]);
				} else {
					PushProtocol.IMProtocol(ConnectionTask.connectionHandle.get(), byte_array, 0);
				}

			}

			else if (stringTable[56].equals(action)) {
				// The wake lock is held only while this branch posts messages or starts a
				// connection; the connection itself runs on the executor.
				DownloadUtils.acquireWakeLock(this);
				if (ConnectionTask.connectionHandle.get() != 0) {
					// Example: a nonempty reset value with delay 3000 cancels pending 1004 and
					// 1005 and posts 1004 after 3000 ms. With delay 0 it cancels 1005 and posts
					// 1005 now unless a 1004 is still pending. An empty reset value posts 1005 now
					// without cancelling anything.
					int delay = extras.getInt(stringTable[29], 0);
					String resetValue = extras.getString(stringTable[42]);

					if (!StringUtils.isEmpty(resetValue)) {
						if (delay != 0) {
							messageHandler.removeMessages(1005);
							messageHandler.removeMessages(1004);
							messageHandler.sendEmptyMessageDelayed(1004, delay);
						} else {
							messageHandler.removeMessages(1005);
							if (!messageHandler.hasMessages(1004)) {
								messageHandler.sendEmptyMessage(1005);
							}
						}
					} else {
						messageHandler.sendEmptyMessage(1005);
					}
				} else {
					// Without a handle the intent becomes a connect attempt, subject to
					// tryConnect's checks.
					tryConnect();
				}
				DownloadUtils.releaseWakeLock();

			}

			else if (stringTable[37].equals(action)) {
				DownloadUtils.acquireWakeLock(this);
				// Only a CONNECTED state acts: with no handle it tries to connect, otherwise it
				// posts 1006; any other state or an empty one is only logged.
				String connState = extras.getString(stringTable[41]);
				if (!StringUtils.isEmpty(connState)) {
					if (connState.equals(ConnectionState.CONNECTED.name())) {
						Logger.debug();
						if (ConnectionTask.connectionHandle.get() == 0) {
							tryConnect();
						} else {
							messageHandler.sendEmptyMessage(1006);
						}
					} else {
						connState.equals(ConnectionState.DISCONNECTED.name());
						Logger.debug();
					}

				} else {
					Logger.debug();
				}
				DownloadUtils.releaseWakeLock();

			}

			else if (stringTable[30].equals(action)) {
				// Clears the stop state and starts a connection thread directly, bypassing
				// tryConnect's checks, but only when no handle exists.
				PushManager.setStopState(getApplicationContext(), 0);
				if (ConnectionTask.connectionHandle.get() == 0) {
					startConnectionThread();
					return START_STICKY;
				}
				Logger.debug();
				return START_STICKY;

			} else if (stringTable[40].equals(action)) {
				// Stop state 1 makes onDisconnected skip the retry once the handle is 0;
				// stopConnection then closes the task and stops the service.
				PushManager.setStopState(getApplicationContext(), 1);
				stopConnection(extras.getString(stringTable[22]), DownloadResources.appKey);

				return START_STICKY;
			} else if (stringTable[24].equals(action)) {
				// A null type returns before logging and an empty one right after; only the type
				// equal to stringTable[54] triggers clean, and any other is logged.
				String type = extras.getString(stringTable[17]);
				String extraValue = extras.getString(stringTable[43]);
				if (type == null)
					return START_STICKY;

				new StringBuilder(stringTable[26]).append(type).append(stringTable[55]).append(extraValue);
				Logger.verbose();

				if (StringUtils.isEmpty(type)) {
					Logger.verbose();
					return START_STICKY;
				}

				if (type.equals(stringTable[54])) {
					PushApiFacade.getInstance().clean(getApplicationContext());
				} else {
					Logger.warn();
				}

				return START_STICKY;
			} else if (stringTable[46].equals(action)) {
				// A missing value reads as -1; either way the branch only returns.
				int typeValue = extras.getInt(stringTable[32], -1);
				if (typeValue == -1) {
					return START_STICKY;
				}
				Logger.debug();
				return START_STICKY;
			}

			else if (stringTable[19].equals(action)) {

				// The connection thread is started before the request values are checked, so it
				// starts even when both values are null.
				if (ConnectionTask.connectionHandle.get() == 0) {
					startConnectionThread();
				}

				String queryValue = extras.getString(stringTable[21]);
				String extraValue = extras.getString(stringTable[15]);
				long requestId = extras.getLong(stringTable[44], 0);

				if (queryValue == null && extraValue == null) {
					return START_STICKY;
				}

				// The JSON body holds only the values that are present, under the keys they were
				// read with; requestId defaults to 0, and send receives 20000 as its second
				// argument.
				requestHelper = ConnectionRequester.getInstance(getApplicationContext(), messageHandler);

				JSONObject jsonObject = new JSONObject();
				try {
					if (queryValue != null) {
						jsonObject.put(stringTable[21], queryValue);
					}
					if (extraValue != null) {
						jsonObject.put(stringTable[15], extraValue);
					}
					String body = jsonObject.toString();
					PushRequest request = new PushRequest(requestId, DownloadResources.appKey, body);
					requestHelper.send(request, 20000);
					return START_STICKY;

				} catch (JSONException e) {
					new StringBuilder(stringTable[49]).append(e.getMessage());
					Logger.warn();
				}
				return START_STICKY;
			}

			else if (stringTable[16].equals(action)) {
				// Same effect as the earlier start branch: clear the stop state and start a thread
				// only when no handle exists.
				PushManager.setStopState(getApplicationContext(), 0);
				if (ConnectionTask.connectionHandle.get() == 0) {
					startConnectionThread();
					return START_STICKY;
				}
				Logger.debug();
				return START_STICKY;

			} else if (stringTable[35].equals(action)
					|| stringTable[50].equals(action)) {
				return START_STICKY;

			} else if (stringTable[27].equals(action)) {
				// Bundle getters return 0, false or null for missing keys, so a missing action
				// type falls to the default case.
				int actionType = extras.getInt(stringTable[58]);
				new StringBuilder(stringTable[51]).append(actionType);
				Logger.verbose();
				switch (actionType) {
				case 1:
					String firstValue = extras.getString(stringTable[59]);
					String secondValue = extras.getString(stringTable[20]);
					PushManager.setPushTime(getApplicationContext(), firstValue, secondValue);
					break;
				case 2:
					// Example: a new max of 5 with 8 stored ids trims 3 notifications before
					// saving 5; a missing max reads as 0 and trims all stored ones.
					int maxCount = extras.getInt(stringTable[48]);
					int currentCount = PushIdHelper.count();
					if (maxCount < currentCount) {
						int excess = currentCount - maxCount;
						new StringBuilder(stringTable[62]).append(excess);
						Logger.verbose();
						NotificationHelper.trimNotifications(getApplicationContext(), excess);
					}
					PushManager.setMaxNotificationCount(getApplicationContext(), maxCount);
					break;
				case 3:
					String silenceValue = extras.getString(stringTable[36]);
					PushManager.setSilenceTime(getApplicationContext(), silenceValue);
					break;
				case 4:
					String settingValue = extras.getString(stringTable[53]);
					PushManager.setNotificationSetting(getApplicationContext(), settingValue);
					break;
				case 5:
					boolean enabled = extras.getBoolean(stringTable[45]);
					PushManager.setNotificationEnabled(getApplicationContext(), enabled);
					break;
				case 6:
					JPushLocalNotification notification = (JPushLocalNotification) extras.getSerializable(stringTable[39]);
					LocalNotificationManager.getInstance(getApplicationContext()).addNotification(getApplicationContext(), notification);
					break;
				case 7:
					long notificationId = extras.getLong(stringTable[33]);
					LocalNotificationManager.getInstance(getApplicationContext()).removeNotification(getApplicationContext(), notificationId);
					break;
				case 8:
					LocalNotificationManager.getInstance(getApplicationContext()).clearNotifications(getApplicationContext());
					break;
				case 9:
					// The id is stored once. If that pushes the count past the max, one
					// first-stored id is removed and its notification cancelled unless it is 0.
					// Only one id goes per call, so a count already over the max shrinks by at
					// most one.
					int messageId = extras.getInt(stringTable[47]);
					if (!PushIdHelper.contains(messageId)) {
						PushIdHelper.add(messageId);
					}
					if (PushIdHelper.count() > PushManager.getMaxNotificationCount(getApplicationContext())) {
						int removeId = PushIdHelper.removeFirst();
						if (removeId != 0) {
							NotificationHelper.cancelNotification(getApplicationContext(), removeId);
						}
					}
					break;

				case 10:
					NotificationHelper.clearAllNotifications(getApplicationContext());
					break;

				case 11:
					String reportData = extras.getString(stringTable[34]);
					ActionReporter.reportData(getApplicationContext(), reportData);
					break;

				default:
					break;
				}
				return START_STICKY;

			} else {
				new StringBuilder(stringTable[18]).append(action);
				Logger.warn();
				return START_STICKY;
			}
		}
		return START_STICKY;
	}

	static void onConnected(PushService service, long connection) {
		Logger.debug(stringTable[1], stringTable[12] + connection);
		// Resets both counters so the next backoff starts at 3 s, broadcasts CONNECTED, and posts
		// message 1005 after 15 s.
		connected = true;
		service.retryCount = 0;
		service.failCount = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.CONNECTED);
		service.messageHandler.sendEmptyMessageDelayed(1005, 15000L);
	}

	static void onConnectFailed(PushService service, long connection, int code) {
		// Only logs; the counters and connected are left unchanged.
		Logger.debug(stringTable[1], stringTable[68] + connection + stringTable[67] + code);
	}

	static void stopExecutor(PushService service, ExecutorService threadPool) {
		// Forwards to shutdownExecutor, which may block for up to about 200 ms.
		shutdownExecutor(threadPool);
	}

	static void sendHeartbeat(PushService service, boolean force) {
		// Example: with a reply 20 s ago an unforced call only logs. After 30 s, or with force, it
		// cancels pending 1005 and sends if the connection is up and not closing.
		if (force || System.currentTimeMillis() - service.lastActiveTime >= 30000L) {
			Logger.debug(stringTable[1], stringTable[75]);
			service.messageHandler.removeMessages(1005);
			// If the task is closing or not connected, the method falls through to the log after
			// 1005 has already been cancelled.
			if (!ConnectionTask.closing.get() && connected) {
				Long uid = PushManager.getUid();
				int sid = PushManager.getSid();
				long rid = PushManager.getNextRid();
				short imLoginFlag = ConnectingHelper.getIMLoginFlag();
				new StringBuilder(stringTable[76]).append(rid).append(stringTable[74]).append(imLoginFlag);
				Logger.debug();
				// uid, sid, rid and the IM login flag come from PushManager and ConnectingHelper;
				// getNextRid is called once per sent heartbeat.
				PushProtocol.HbJPush(ConnectionTask.connectionHandle.get(), uid, sid, rid, imLoginFlag);
				// Message 1022 is posted only when none is pending, so repeated sends share one;
				// onHeartbeatReply removes it when a reply for the current handle arrives.
				if (!service.messageHandler.hasMessages(1022)) {
					service.messageHandler.sendEmptyMessageDelayed(1022, 10000L);
				}
				return;
			}
		}
		Logger.verbose();
	}

	static void onDisconnected(PushService service, long connection) {
		Logger.debug(stringTable[1], stringTable[69] + connection);
		connected = false;
		// With handle 0 and a nonzero stop state set by the stop action, no broadcast or retry
		// follows.
		boolean stopped = PushManager.getStopState(service.getApplicationContext()) > 0;
		if (ConnectionTask.connectionHandle.get() == 0L && stopped) {
			Logger.debug();
			return;
		}
		service.failCount = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.DISCONNECTED);
		// The executor is shut down here, so a later connect needs startConnectionThread to build
		// a new one.
		shutdownExecutor(service.executor);
		// The retry is scheduled before retryCount grows, so the first disconnect after a connect
		// waits 2^0 * 3 s = 3 s and the next waits 6 s; without network nothing is scheduled, but
		// the count still grows.
		if (DownloadUtils.isNetworkConnected(service.getApplicationContext())) {
			service.scheduleRetry();
		}
		service.retryCount++;
	}

	static void onHeartbeatFailed(PushService service) {
		service.failCount++;
		Logger.debug(stringTable[1], stringTable[66] + service.failCount);
		Logger.verbose(stringTable[1], stringTable[63]);
		// Example while connected: the first failure makes failCount 1 and posts 1005 after 5 s;
		// the second makes it 2, closes the task and schedules a retry. With a handle but no
		// connection it reposts 1005 after 10 s instead.
		if (shouldReconnect()) {
			Logger.debug(stringTable[1], stringTable[65]);
			service.messageHandler.sendEmptyMessageDelayed(1005, 10000L);
		} else if (!connected || service.hasTooManyFailures()) {
			if (service.connectionTask != null) {
				service.connectionTask.close();
			}
			service.scheduleRetry();
		} else {
			Logger.debug(stringTable[1], stringTable[64]);
			service.messageHandler.sendEmptyMessageDelayed(1005, 5000L);
		}
	}

	static void onHeartbeatReply(PushService service, long connection) {
		Logger.debug(stringTable[1], stringTable[70] + connection);
		// Replies for a handle other than the current one are ignored, so a late reply from a
		// closed connection cannot reset the counters.
		if (connection != ConnectionTask.connectionHandle.get()) {
			Logger.debug();
			return;
		}
		if (service.messageHandler.hasMessages(1022)) {
			service.messageHandler.removeMessages(1022);
		}
		// Updating lastActiveTime makes sendHeartbeat skip unforced sends for the next 30 s.
		service.lastActiveTime = System.currentTimeMillis();
		service.failCount = 0;
		LocalNotificationManager.getInstance(service.getApplicationContext()).onConnected(service.getApplicationContext());
		// Each follow-up job below runs only when its PushManager check passes.
		if (PushManager.isReportEnabled()) {
			ReportHelper.report(service.getApplicationContext());
		}
		if (PushManager.isCacheReportEnabled()) {
			CacheUtil.refresh(service.getApplicationContext());
		}
		if (PushManager.isActionReportDue(service.getApplicationContext())
				&& PushManager.isActionReportEnabled(service.getApplicationContext())) {
			ActionReporter.report(service.getApplicationContext(), true, serviceKey, allowHttp, allowSocket);
		}
		if (PushManager.isPendingReportDue()) {
			ActionReporter.reportData(service.getApplicationContext(), null);
		}
		if (PushManager.isDeviceReportDue(service.getApplicationContext())) {
			DeviceTaskHelper.runTasks(service.getApplicationContext());
		}
		// Each reply starts another keep-alive thread with 3600, against 0 from onCreate.
		if (DownloadResources.keepAliveEnabled) {
			service.startKeepAlive(3600L);
		}
	}

	// connect
	final void tryConnect() {
		// Skips when a handle exists without connected, or when connected with fewer than 2
		// failures; otherwise pending 1011 and 1005 are dropped so a retry queued by scheduleRetry
		// is not also delivered.
		Logger.verbose(stringTable[1], stringTable[0]);

		if (shouldReconnect()) {
			Logger.debug(stringTable[1], stringTable[3]);
			return;
		}

		if (connected && !hasTooManyFailures()) {
			Logger.debug(stringTable[1], stringTable[2]);
			return;
		}

		messageHandler.removeMessages(1011);
		messageHandler.removeMessages(1005);
		startConnectionThread();
	}

	private synchronized void startConnectionThread() {
		// Synchronized so that two callers cannot interleave replacing executor and
		// connectionTask.
		Logger.debug(stringTable[1], stringTable[72] + android.os.Process.myPid());

		// Without network nothing starts and nothing is scheduled; a later intent or retry must
		// call again.
		if (!DownloadUtils.isNetworkConnected(getApplicationContext())) {
			Logger.info(stringTable[1], stringTable[73]);
			return;
		}

		// An older executor is shut down first, which can block for up to about 200 ms while this
		// lock is held.
		if (executor != null) {
			if (!executor.isShutdown()) {
				Logger.debug();
				shutdownExecutor(executor);
			}
		}
		executor = Executors.newSingleThreadExecutor();

		// The task gets messageHandler, the same handler the static methods post to.
		connectionTask = new ConnectionTask(getApplicationContext(), messageHandler, false);
		executor.execute(connectionTask);
	}

	private void stopConnection(String appKey, String globalKey) {

		try {
			// The try only logs the keys; an empty key is logged as an error but does not prevent
			// the shutdown in finally.
			new StringBuilder(stringTable[11]).append(globalKey);
			Logger.debug();
			if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(globalKey)) {
				String.format(stringTable[10], appKey, globalKey);
				Logger.error();
			}
		}

		catch (Exception e) {

		} finally {
			// The finally part runs in every case: cancel 1005, broadcast DISCONNECTED, close the
			// task if any, then stopSelf.
			if (messageHandler.hasMessages(1005)) {
				Logger.verbose();
				messageHandler.removeMessages(1005);
			}
			ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.DISCONNECTED);
			if (connectionTask == null) {
				Logger.warn();
			} else {
				connectionTask.close();
			}
			PushService.this.stopSelf();
		}
	}

	public static boolean isConnected() {
		return connected;
	}

	static boolean shouldReconnect() {
		// True when a handle exists but connected is false, for example after onDisconnected
		// cleared connected while the handle is still nonzero.
		return (ConnectionTask.connectionHandle.get() != 0 && !connected);
	}

	private void startKeepAlive(long timeToConnect) {
		Logger.debug();
		// Each call starts a new thread running ReconnectRunnable with the given value; nothing
		// here tracks or stops these threads.
		new Thread(new ReconnectRunnable(this, timeToConnect)).start();

	}

	// Schedules a reconnect with exponential backoff.
	final void scheduleRetry() {
		Logger.debug(stringTable[1], stringTable[14] + retryCount);

		// Stops early when push is stopped, there is no network, or ConnectingHelper reports a
		// stop by register; then no 1011 is posted.
		if (ServiceInterface.isPushStopped(getApplicationContext())) {
			return;
		}
		if (!DownloadUtils.isNetworkConnected(getApplicationContext())) {
			return;
		}
		if (ConnectingHelper.isServiceStopedByRegister())
			return;
		int networkType = DownloadUtils.getNetworkType(getApplicationContext());
		// Example: retryCount 0, 1, 2, 3, 4 gives 3000, 6000, 12000, 24000, 48000 ms. With a
		// heartbeat interval of 60 the cap is 30000, so 48000 becomes 30000. A huge count makes
		// the int cast saturate at Integer.MAX_VALUE, which the cap then lowers.
		int retryInterval = (int) (Math.pow(2, retryCount) * 3.0 * 1000.0);

		int defaultInterval = 1000 * PushManager.getHeartbeatInterval() / 2;
		if (retryInterval > defaultInterval) {
			retryInterval = defaultInterval;
		}

		// From the fifth retry on, only network type 1 keeps retrying; other types return without
		// posting 1011.
		if (retryCount >= 5 && networkType != 1) {
			Logger.debug();

			return;
		}

		// An already pending 1011 is kept, and its delay is not changed.
		if (!messageHandler.hasMessages(1011)) {
			Logger.debug(stringTable[1], stringTable[13] + retryInterval);

			messageHandler.sendEmptyMessageDelayed(1011, retryInterval);
		} else {
			Logger.debug();

		}
	}

	final boolean hasTooManyFailures() {
		// Two failures count as too many; failCount 1 is still tolerated.
		return failCount > 1;
	}

	private static void shutdownExecutor(ExecutorService threadPool) {
		Logger.verbose();
		// Null is accepted and ignored.
		if (null == threadPool) {
			return;
		}
		threadPool.shutdown();
		try {
			// Graceful shutdown gets 100 ms, then shutdownNow interrupts running tasks and gets
			// another 100 ms; if they still run, the pool is left to finish on its own.
			if (!threadPool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
				threadPool.shutdownNow();
				if (!threadPool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
					Logger.verbose();
				}
			}
		} catch (InterruptedException ie) {
			// On interrupt the pool is forced down and the interrupt flag restored so the caller
			// can still see it.
			threadPool.shutdownNow();
			Logger.verbose();
			Thread.currentThread().interrupt();
		}
		Logger.verbose();
	}
	
	/**
	 * Filled once by the static initializer below with 77 entries used for log text, intent
	 * actions and extras keys.
	 */
	final static String[] stringTable;
	
	// Decodes the string table and the service key.
	static {
		char[] charArray;
		int charA;
		int charB;
		char currentChar;

		int charType;
		{
			// Slots are filled in order. The default case stores slot 0, each case k stores slot
			// k+1 and moves both indexes on by one, case 75 leaves the loop, and the piece left
			// after the loop goes into slot 76.
			String[] table = new String[77];
			int stringCount = 0;
			String string = "";
			int stringIndex = -1;
			decoding: while (true) {
				// Each pass converts the current piece to chars and transforms one char per round
				// of the inner loop until charB reaches the length.
				charArray = string.toCharArray();
				charA = charArray.length;
				charB = 0;
				if (charA <= 1) {
					charType = 1;
				} else {
					charType = 0;
				}

				while (true) {
					if (charType != 0) {
						while (true) {
							currentChar = charArray[charB];
							charType = charB % 5;

							// Each char is XORed with one of five constants chosen by its index
							// mod 5, so the pattern repeats every five chars.
							charArray[charB] = (char) (currentChar
									^ (charType != 0 ? (charType != 1 ? (charType != 2 ? (charType != 3 ? 23 : 9) : 41)
											: 13) : 47));
							charB++;
							if (charA != 0) {
								break;
							}
							charB = charA;
						}

						charType = 0;
						continue;
					}

					if (charA <= charB) {
						// Interning makes equal pieces share one String instance.
						string = new String(charArray).intern();

						switch (stringIndex) {

						case 0:
							table[stringCount] = string;
							string = "";
							stringIndex = 1;
							stringCount = 2;
							break;

						case 1:
							table[stringCount] = string;
							string = "";
							stringIndex = 2;
							stringCount = 3;
							break;

						case 2:
							table[stringCount] = string;
							string = "";
							stringIndex = 3;
							stringCount = 4;
							break;

						case 3:
							table[stringCount] = string;
							string = "";
							stringIndex = 4;
							stringCount = 5;
							break;

						case 4:
							table[stringCount] = string;
							string = "";
							stringIndex = 5;
							stringCount = 6;
							break;

						case 5:
							table[stringCount] = string;
							string = "";
							stringIndex = 6;
							stringCount = 7;
							break;

						case 6:
							table[stringCount] = string;
							string = "";
							stringIndex = 7;
							stringCount = 8;
							break;

						case 7:
							table[stringCount] = string;
							string = "";
							stringIndex = 8;
							stringCount = 9;
							break;

						case 8:
							table[stringCount] = string;
							string = "";
							stringIndex = 9;
							stringCount = 10;
							break;

						case 9:
							table[stringCount] = string;
							string = "";
							stringIndex = 10;
							stringCount = 11;
							break;

						case 10:
							table[stringCount] = string;
							string = "";
							stringIndex = 11;
							stringCount = 12;
							break;

						case 11:
							table[stringCount] = string;
							string = "";
							stringIndex = 12;
							stringCount = 13;
							break;

						case 12:
							table[stringCount] = string;
							string = "";
							stringIndex = 13;
							stringCount = 14;
							break;

						case 13:
							table[stringCount] = string;
							string = "";
							stringIndex = 14;
							stringCount = 15;
							break;

						case 14:
							table[stringCount] = string;
							string = "";
							stringIndex = 15;
							stringCount = 16;
							break;

						case 15:
							table[stringCount] = string;
							string = "";
							stringIndex = 16;
							stringCount = 17;
							break;

						case 16:
							table[stringCount] = string;
							string = "";
							stringIndex = 17;
							stringCount = 18;
							break;

						case 17:
							table[stringCount] = string;
							string = "";
							stringIndex = 18;
							stringCount = 19;
							break;

						case 18:
							table[stringCount] = string;
							string = "";
							stringIndex = 19;
							stringCount = 20;
							break;

						case 19:
							table[stringCount] = string;
							string = "";
							stringIndex = 20;
							stringCount = 21;
							break;

						case 20:
							table[stringCount] = string;
							string = "";
							stringIndex = 21;
							stringCount = 22;
							break;

						case 21:
							table[stringCount] = string;
							string = "";
							stringIndex = 22;
							stringCount = 23;
							break;

						case 22:
							table[stringCount] = string;
							string = "";
							stringIndex = 23;
							stringCount = 24;
							break;

						case 23:
							table[stringCount] = string;
							string = "";
							stringIndex = 24;
							stringCount = 25;
							break;

						case 24:
							table[stringCount] = string;
							string = "";
							stringIndex = 25;
							stringCount = 26;
							break;

						case 25:
							table[stringCount] = string;
							string = "";
							stringIndex = 26;
							stringCount = 27;
							break;

						case 26:
							table[stringCount] = string;
							string = "";
							stringIndex = 27;
							stringCount = 28;
							break;

						case 27:
							table[stringCount] = string;
							string = "";
							stringIndex = 28;
							stringCount = 29;
							break;

						case 28:
							table[stringCount] = string;
							string = "";
							stringIndex = 29;
							stringCount = 30;
							break;

						case 29:
							table[stringCount] = string;
							string = "";
							stringIndex = 30;
							stringCount = 31;
							break;

						case 30:
							table[stringCount] = string;
							string = "";
							stringIndex = 31;
							stringCount = 32;
							break;

						case 31:
							table[stringCount] = string;
							string = "";
							stringIndex = 32;
							stringCount = 33;
							break;

						case 32:
							table[stringCount] = string;
							string = "";
							stringIndex = 33;
							stringCount = 34;
							break;

						case 33:
							table[stringCount] = string;
							string = "";
							stringIndex = 34;
							stringCount = 35;
							break;

						case 34:
							table[stringCount] = string;
							string = "";
							stringIndex = 35;
							stringCount = 36;
							break;

						case 35:
							table[stringCount] = string;
							string = "";
							stringIndex = 36;
							stringCount = 37;
							break;

						case 36:
							table[stringCount] = string;
							string = "";
							stringIndex = 37;
							stringCount = 38;
							break;

						case 37:
							table[stringCount] = string;
							string = "";
							stringIndex = 38;
							stringCount = 39;
							break;

						case 38:
							table[stringCount] = string;
							string = "";
							stringIndex = 39;
							stringCount = 40;
							break;

						case 39:
							table[stringCount] = string;
							string = "";
							stringIndex = 40;
							stringCount = 41;
							break;

						case 40:
							table[stringCount] = string;
							string = "";
							stringIndex = 41;
							stringCount = 42;
							break;

						case 41:
							table[stringCount] = string;
							string = "";
							stringIndex = 42;
							stringCount = 43;
							break;

						case 42:
							table[stringCount] = string;
							string = "";
							stringIndex = 43;
							stringCount = 44;
							break;

						case 43:
							table[stringCount] = string;
							string = "";
							stringIndex = 44;
							stringCount = 45;
							break;

						case 44:
							table[stringCount] = string;
							string = "";
							stringIndex = 45;
							stringCount = 46;
							break;

						case 45:
							table[stringCount] = string;
							string = "";
							stringIndex = 46;
							stringCount = 47;
							break;

						case 46:
							table[stringCount] = string;
							string = "";
							stringIndex = 47;
							stringCount = 48;
							break;

						case 47:
							table[stringCount] = string;
							string = "";
							stringIndex = 48;
							stringCount = 49;
							break;

						case 48:
							table[stringCount] = string;
							string = "";
							stringIndex = 49;
							stringCount = 50;
							break;

						case 49:
							table[stringCount] = string;
							string = "";
							stringIndex = 50;
							stringCount = 51;
							break;

						case 50:
							table[stringCount] = string;
							string = "";
							stringIndex = 51;
							stringCount = 52;
							break;

						case 51:
							table[stringCount] = string;
							string = "";
							stringIndex = 52;
							stringCount = 53;
							break;

						case 52:
							table[stringCount] = string;
							string = "";
							stringIndex = 53;
							stringCount = 54;
							break;

						case 53:
							table[stringCount] = string;
							string = "";
							stringIndex = 54;
							stringCount = 55;
							break;

						case 54:
							table[stringCount] = string;
							string = "";
							stringIndex = 55;
							stringCount = 56;
							break;

						case 55:
							table[stringCount] = string;
							string = "";
							stringIndex = 56;
							stringCount = 57;
							break;

						case 56:
							table[stringCount] = string;
							string = "";
							stringIndex = 57;
							stringCount = 58;
							break;

						case 57:
							table[stringCount] = string;
							string = "";
							stringIndex = 58;
							stringCount = 59;
							break;

						case 58:
							table[stringCount] = string;
							string = "";
							stringIndex = 59;
							stringCount = 60;
							break;

						case 59:
							table[stringCount] = string;
							string = "";
							stringIndex = 60;
							stringCount = 61;
							break;

						case 60:
							table[stringCount] = string;
							string = "";
							stringIndex = 61;
							stringCount = 62;
							break;

						case 61:
							table[stringCount] = string;
							string = "";
							stringIndex = 62;
							stringCount = 63;
							break;

						case 62:
							table[stringCount] = string;
							string = "";
							stringIndex = 63;
							stringCount = 64;
							break;

						case 63:
							table[stringCount] = string;
							string = "";
							stringIndex = 64;
							stringCount = 65;
							break;

						case 64:
							table[stringCount] = string;
							string = "";
							stringIndex = 65;
							stringCount = 66;
							break;

						case 65:
							table[stringCount] = string;
							string = "";
							stringIndex = 66;
							stringCount = 67;
							break;

						case 66:
							table[stringCount] = string;
							string = "";
							stringIndex = 67;
							stringCount = 68;
							break;

						case 67:
							table[stringCount] = string;
							string = "";
							stringIndex = 68;
							stringCount = 69;
							break;

						case 68:
							table[stringCount] = string;
							string = "";
							stringIndex = 69;
							stringCount = 70;
							break;

						case 69:
							table[stringCount] = string;
							string = "";
							stringIndex = 70;
							stringCount = 71;
							break;

						case 70:
							table[stringCount] = string;
							string = "";
							stringIndex = 71;
							stringCount = 72;
							break;

						case 71:
							table[stringCount] = string;
							string = "";
							stringIndex = 72;
							stringCount = 73;
							break;

						case 72:
							table[stringCount] = string;
							string = "";
							stringIndex = 73;
							stringCount = 74;
							break;

						case 73:
							table[stringCount] = string;
							string = "";
							stringIndex = 74;
							stringCount = 75;
							break;

						case 74:
							table[stringCount] = string;
							string = "";
							stringIndex = 75;
							stringCount = 76;
							break;

						case 75:
							break decoding;
						default:
							table[stringCount] = string;
							string = "";
							stringIndex = 0;
							stringCount = 1;
							break;
						}
						break;
					}

					charType = 1;
				}
			}

			// The last piece is stored after leaving the loop, completing slot 76.
			table[stringCount] = string;
			stringTable = table;
		}

		// connected starts false each time the class is loaded.
		connected = false;

		{
			// The service key goes through the same per-char XOR as the table entries, then both
			// transport flags are set to false.
			String nativeString = "";
			charArray = nativeString.toCharArray();
			charA = charArray.length;
			charB = 0;
			if (charA <= 1) {
				charType = 1;
			} else {
				charType = 0;
			}
			while (true) {
				if (charType != 0) {
					while (true) {
						currentChar = charArray[charB];
						charType = charB % 5;

						charArray[charB] = (char) (currentChar
								^ (charType != 0 ? (charType != 1 ? (charType != 2 ? (charType != 3 ? 23 : 9) : 41)
										: 13) : 47));
						charB++;
						if (charA != 0) {
							break;
						}
						charB = charA;
					}

					charType = 0;
					continue;
				}

				if (charA <= charB) {
					nativeString = new String(charArray).intern();
					serviceKey = nativeString;

					allowSocket = false;
					allowHttp = false;
					break;
				}

				charType = 1;
			}
		}
	}
}

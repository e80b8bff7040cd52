/*
 * Base activity that gates navigation behind a flag. navigationEnabled starts false, is set true
 * 500 ms after onCreate or onRestart (when onShown also runs), and is cleared in onStop. While it
 * is false, the start-activity overloads and finish do nothing, and onKeyDown consumes keys that
 * the volume handling has not already taken. Resumes, pauses and destroys are reported to
 * ActivityStack, which the start methods also query to finish an older instance of the target
 * class. An optional GestureDetector sees touches first and turns a fast rightward fling from the
 * left edge into a back press.
 */
package com.galberia.library.abs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galberia.library.R;
import com.galberia.library.callback.ActivityCallback;
import com.galberia.library.callback.RequestCallback;
import com.galberia.library.dialog.MenuDialog;
import com.galberia.library.util.ActivityUtil;
import com.galberia.library.util.HandlerUtil;
import com.galberia.library.util.ScreenUtil;

import java.util.Collection;

/**
 * Activity基类
 * 
 */
public abstract class AbsActivity extends Activity implements
		GestureDetector.OnGestureListener, ActivityCallback, RequestCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here as well as in onStart, so isStarted is true from creation on.
		started = true;
		// gestureEnabled defaults to true, so a detector is made here unless
		// setGestureEnabled(false) ran first.
		if (gestureEnabled) {
			gestureDetector = new GestureDetector(this, this);
		}
		// Until this delayed task runs, startActivity, startActivityForResult and finish are
		// ignored; onShown(true) runs in the same task to mark the first display.
		HandlerUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNavigationEnabled(true);
				onShown(true);
			}
		}, 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() returns the newest one, as happens when a
		// launch with FLAG_ACTIVITY_SINGLE_TOP reuses this activity.
		setIntent(intent);
	}

	/**
	 * Requires the current layout to contain a TextView with id txtTitle; without it findViewById
	 * returns null and the call throws.
	 */
	public void setTitleText(String text) {
		((TextView) findViewById(R.id.txtTitle)).setText(text);
	}

	@Override
	public void setTitle(int id) {
		((TextView) findViewById(R.id.txtTitle)).setText(id);
	}

	/**
	 * Requires a TextView with id btn_title_right in the current layout.
	 */
	public void setRightButtonText(String test) {
		((TextView) findViewById(R.id.btn_title_right)).setText(test);
	}

	public void setRightButtonResText(int id) {
		((TextView) findViewById(R.id.btn_title_right)).setText(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().onActivityPaused(this);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * The View parameter lets this be bound as a click handler; the view itself is ignored.
	 */
	public void onBackPressed(View view) {
		onBackPressed();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same 500 ms gate as onCreate, but onShown(false) tells subclasses the activity is shown
		// again, not for the first time.
		HandlerUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNavigationEnabled(true);
				onShown(false);
			}
		}, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
		// A stopped activity cannot finish itself or start others until onRestart's delayed task
		// turns navigation back on.
		navigationEnabled = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Volume keys are handled only when a subclass assigns audioManager; they then change the
		// music stream volume and are consumed.
		if (audioManager != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
		}
		// 导航不可用时按键被拦截
		return !navigationEnabled || super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public final void showMenuDialog(View view) {
		// -1 is the default rootParentIdx given to MenuDialog; cancelable defaults to true.
		showMenuDialog(view, -1, true);
	}

	@Override
	public final void showMenuDialog(View view, int rootParentIdx) {
		showMenuDialog(view, rootParentIdx, true);
	}

	@Override
	public final void showMenuDialog(View view, boolean cancelable) {
		showMenuDialog(view, -1, cancelable);
	}

	@Override
	public final void showMenuDialog(View view, int rootParentIdx, boolean cancelable) {
		// onPrepareMenuDialog runs between construction and show so subclasses can fill the
		// dialog; the base version leaves it as is.
		MenuDialog dialog = new MenuDialog(view, cancelable, this);
		dialog.rootParentIdx = rootParentIdx;
		onPrepareMenuDialog(dialog, view);
		dialog.show();
	}

	@Override
	public void onPrepareMenuDialog(MenuDialog dialog, View view) {

	}

	/**
	 * 输入文本变化时
	 * 
	 * @param view 输入空间
	 * @param s 文本
	 * @param start 起始位置
	 * @param before 变化之前长度
	 * @param count 变化之后长度
	 */
	@Override
	public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onShown(boolean firstTime) {
	}

	@Override
	public final void startActivity(Intent intent) {
		// Plain starts use request code -1, and every overload defaults finishCurrentIfNecessary
		// to true.
		startActivityForResult(intent, -1, true);
	}

	public final void startActivity(Intent intent, boolean finishCurrentIfNecessary) {
		startActivityForResult(intent, -1, finishCurrentIfNecessary);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode, true);
	}

	public final void startActivityForResult(Intent intent, int requestCode,
							 boolean finishCurrentIfNecessary) {
		// When navigation is disabled the launch is dropped without any error.
		if (navigationEnabled) {
			// Only explicit intents are checked, because the target class name comes from
			// getComponent().
			if (finishCurrentIfNecessary && intent.getComponent() != null) {
				// Example: with C current, launching B's class; if findActivity returns a B
				// instance other than C, that B is finished and a new B starts above C. If the
				// target is C itself, it is kept and SINGLE_TOP sends the intent to onNewIntent.
				AbsActivity activity = ActivityStack.getInstance().findActivity(
						intent.getComponent().getClassName());
				if (activity != null
						&& activity != ActivityStack.getInstance().getCurrentActivity()) {
					// Navigation must be enabled first, since finish() does nothing while the flag
					// is false, and a stopped activity had it cleared in onStop.
					activity.setNavigationEnabled(true);
					activity.finish();
				}
				// 目标已在栈顶时不重复创建
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		startActivityFromFragment(fragment, intent, requestCode, true);
	}

	public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
							 boolean finishCurrentIfNecessary) {
		// Same finish-and-relaunch logic as startActivityForResult, for launches started from a
		// fragment.
		if (navigationEnabled) {
			if (finishCurrentIfNecessary && intent.getComponent() != null) {
				AbsActivity activity = ActivityStack.getInstance().findActivity(
						intent.getComponent().getClassName());
				if (activity != null
						&& activity != ActivityStack.getInstance().getCurrentActivity()) {
					activity.setNavigationEnabled(true);
					activity.finish();
				}
				// 目标已在栈顶时不重复创建
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			super.startActivityFromFragment(fragment, intent, requestCode);
		}
	}

	@Override
	public void finish() {
		// Ignored while navigation is disabled, which covers the first 500 ms after creation or
		// restart and any time after onStop.
		if (navigationEnabled) {
			super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from ActivityStack so later findActivity and current-activity
		// checks cannot return it.
		ActivityStack.getInstance().remove(this);
		ActivityUtil.release(this);
	}

	@Override
	public final void setNavigationEnabled(boolean enabled) {
		this.navigationEnabled = enabled;
	}

	@Override
	public final boolean isNavigationEnabled() {
		return navigationEnabled;
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen bounds, edges included; a view at
	 * (100,200) sized 50x40 contains x from 100 to 150 and y from 200 to 240.
	 */
	public static boolean isTouchInside(MotionEvent ev, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float fx = ev.getRawX();
		float fy = ev.getRawY();
		return fx >= location[0] && fx <= location[0] + view.getWidth()
				&& fy >= location[1] && fy <= location[1] + view.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && ev != null) {
			// When the detector reports the event handled, as after a back-triggering fling, views
			// never receive it.
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isHandled = false;
		// 从屏幕左边缘快速右滑时返回
		if (e1.getX() < ScreenUtil.getScreenWidth() / 5) {
			if (velocityX > 3000 && Math.abs(e1.getY() - e2.getY()) < (ScreenUtil.getScreenHeight() >> 3)) {
				AbsActivity.this.onBackPressed();
				isHandled = true;
			}
		}
		return isHandled;
	}

	/**
	 * 设置手势监听可否使用
	 */
	public final void setGestureEnabled(boolean enabled) {
		// Disabling drops the detector so dispatchTouchEvent skips gestures; enabling makes a new
		// one only when none exists.
		gestureEnabled = enabled;
		if (enabled) {
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(this, this);
			}
		} else {
			if (gestureDetector != null) {
				gestureDetector = null;
			}
		}
	}

	@Override
	public boolean addRequest(Request request, boolean clear) {
		// Each request method passes its arguments to LibraryManager's static method of the same
		// name and returns that result unchanged.
		return LibraryManager.addRequest(request, clear);
	}

	@Override
	public boolean addRequest(Request request, boolean clear, String queueName) {
		return LibraryManager.addRequest(request, clear, queueName);
	}

	@Override
	public int addRequests(Collection<Request> requests, boolean clear) {
		return LibraryManager.addRequests(requests, clear);
	}

	@Override
	public int addRequests(Collection<Request> requests, boolean clear, String queueName) {
		return LibraryManager.addRequests(requests, clear, queueName);
	}

	@Override
	public boolean pushRequest(Request request, boolean priority) {
		return LibraryManager.pushRequest(request, priority);
	}

	@Override
	public boolean pushRequest(Request request, boolean priority,
			String queueName) {
		return LibraryManager.pushRequest(request, priority, queueName);
	}

	@Override
	public long executeRequest(Request request, boolean canCancel) {
		return LibraryManager.executeRequest(request, canCancel);
	}

	@Override
	public long executeRequest(Request request, boolean canCancel,
			String queueName) {
		return LibraryManager.executeRequest(request, canCancel, queueName);
	}

	@Override
	public boolean removeRequest(Request request) {
		return LibraryManager.removeRequest(request);
	}

	@Override
	public boolean removeRequest(Request request, String queueName) {
		return LibraryManager.removeRequest(request, queueName);
	}

	private GestureDetector gestureDetector;
	/**
	 * navigationEnabled starts false and only the delayed tasks, setNavigationEnabled and the
	 * start methods turn it on.
	 */
	private boolean started, gestureEnabled = true, navigationEnabled;
	/**
	 * Stays null unless a subclass assigns it, which onKeyDown needs before it will handle volume
	 * keys.
	 */
	protected AudioManager audioManager = null;
}

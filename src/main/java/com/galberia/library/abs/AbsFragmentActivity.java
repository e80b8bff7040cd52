package com.galberia.library.abs;

import android.support.v4.app.FragmentActivity;

import com.galberia.library.callback.ActivityCallback;

/**
 * FragmentActivity基类
 */
public abstract class AbsFragmentActivity extends FragmentActivity
		implements ActivityCallback {
}

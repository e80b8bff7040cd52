package com.galberia.library.abs;

import androidx.fragment.app.FragmentActivity;

import com.galberia.library.callback.ActivityCallback;

/**
 * FragmentActivity基类
 */
public abstract class AbsFragmentActivity extends FragmentActivity
		implements ActivityCallback {
}

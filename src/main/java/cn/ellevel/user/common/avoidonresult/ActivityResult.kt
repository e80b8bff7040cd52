/*
 * Holds one activity result: request code, result code and returned intent.
 */
package cn.ellevel.user.common.avoidonresult

import android.content.Intent

class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)

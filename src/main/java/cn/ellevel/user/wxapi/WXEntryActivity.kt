package cn.ellevel.user.wxapi

import com.umeng.weixin.callback.WXCallbackActivity

/**
 * des:微信登录
 */

class WXEntryActivity : WXCallbackActivity(){


}

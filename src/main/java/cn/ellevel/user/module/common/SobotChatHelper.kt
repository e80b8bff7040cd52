/*
 * Opens a Sobot customer chat, filling an Information with the app key, a title colour resource,
 * and the caller's partner id and nickname before calling SobotApi.startSobotChat.
 */
package cn.ellevel.user.module.common

import android.content.Context
import cn.ellevel.user.R
import com.sobot.chat.SobotApi
import com.sobot.chat.api.model.Information

/**
 * @desc 智齿聊天工具类
 */

object SobotChatHelper {

    fun startCustomerChat(context: Context, partnerId: String?, userNick: String?) {
        val info = Information()

        // 智齿应用key
        info.app_key = "YOUR_SOBOT_APP_KEY"
        // 聊天窗口工具栏标题颜色
        info.custom_title_url = R.color.color_2f3133
        // 用户自己系统的主键
        info.partnerid = partnerId
        // 用户昵称
        info.user_nick = userNick

        SobotApi.startSobotChat(context, info)

    }
}

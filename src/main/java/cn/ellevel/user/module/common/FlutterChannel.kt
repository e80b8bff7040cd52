/*
 * Holds the Flutter channel name as a compile-time constant.
 */
package cn.ellevel.user.module.common

object FlutterChannel {

    //通道名
    const val flutterChannel = "cn.dtfund.user.plugins/flutter_shiji"

}

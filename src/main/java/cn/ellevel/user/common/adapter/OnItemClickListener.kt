package cn.ellevel.user.common.adapter

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View?, viewType: Int, position: Int)
}

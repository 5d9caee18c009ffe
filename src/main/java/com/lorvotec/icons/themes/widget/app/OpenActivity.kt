/*
 * Splash screen that shows its layout, passes four ids to MyGoogleUtil.init, and after 3000 ms
 * opens MainActivity, then finishes so Back cannot return here.
 */
package com.lorvotec.icons.themes.widget.app

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lorvotec.icons.themes.widget.MainActivity
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil

class OpenActivity: MyActivity() {
    override fun initLayout() {
        setContentView(R.layout.act_open)
        MyGoogleUtil.init(this, listOf("77","new1", "new2", "666"))
        ThreadUtils.getMainHandler().postDelayed({
            ActivityUtils.startActivity(MainActivity::class.java)
            finish()
        }, 3000)
    }


}

/*
 * Opens MainActivity from push-notification clicks handled through the Umeng SDK base class. On
 * creation it launches MainActivity and finishes at once. When a message arrives it reports it for
 * analytics, logs the extras, and launches MainActivity only if the "body" extra is non-empty.
 */
package com.peldelin.jiasuqi.gameboost

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.logD
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.umeng.message.UmengNotifyClickActivity

class MfrMessageActivity : UmengNotifyClickActivity() {

    /**
     * Overwritten by each message. It becomes null when the "body" extra is absent.
     */
    var body: String? = ""

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logD("MfrMessageActivity bundle:${intent.data}")
        startActivity(Intent(this@MfrMessageActivity, MainActivity::class.java))
        finish()
    }

    @Override
    override fun onMessage(intent: Intent) {
        PushAutoTrackHelper.onUMengActivityMessage(intent)
        super.onMessage(intent)
        intent.extras?.let {
            logD("MfrMessageActivity bundle: $it")
        }

        body = intent.getStringExtra("body")

        // TextUtils.isEmpty treats null and "" alike, so neither case launches MainActivity.
        if(!TextUtils.isEmpty(body)) {
            val intent1 = Intent(this@MfrMessageActivity, MainActivity::class.java)
            startActivity(intent1)
        }
        logD("MfrMessageActivity body: $body")
        finish()
    }
}

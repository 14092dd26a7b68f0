/*
 * Turns each GSM signal strength update into a dBm value with a strength label and passes both to
 * getDbm as one string.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import com.peldelin.jiasuqi.gameboost.util.logD

class SignalStrengthListener(private val getDbm: (String) -> Unit) : PhoneStateListener() {
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        super.onSignalStrengthsChanged(signalStrength)
        // For example, ASU 0 gives -113 dBm and ASU 31 gives -51 dBm.
        val asu = signalStrength.gsmSignalStrength
        "asu : $asu".logD()
        // 转换ASU为dBm单位
        val dbm = 2 * asu - 113
        // The first matching branch wins, so -55 is strong and -67 is good, and -200 to -68 is
        // weak. Any other value, such as 85 from ASU 99, gets an empty label.
        val desc = if (dbm >= -55 && dbm < 1){
            "信号较强"
        } else if (dbm>= -67 && dbm < -54) {
            "信号良好"
        } else if (dbm>= -78 && dbm < -66 || dbm >= -200 && dbm < -77) {
            "信号较弱"
        } else  ""
        getDbm("$dbm $desc")
        "dbm : $dbm".logD()
    }
}

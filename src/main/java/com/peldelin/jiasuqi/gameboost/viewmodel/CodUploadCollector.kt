/*
 * Uploads each new value from codUploadFlow for which isContainsIp against codIpList returns 0,
 * and records it in codIpListUploaded. The game id falls back to 0 when accGameDetail is null.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.logD
import kotlinx.coroutines.flow.FlowCollector

object CodUploadCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        try {
            logD("codUploadFlow collect:" + value)
            if (isContainsIp(codIpList, value) == 0) {
                // The value is recorded before uploadIp, so a value whose upload throws is not
                // retried when it arrives again.
                if (!codIpListUploaded.contains(value)) {
                    codIpListUploaded.add(value)
                    UserRepository().uploadIp(value, accGameDetail?.game_id ?: 0)
                }
            }
        } catch (e: Exception) {
            // Catching here stops an upload error from leaving emit and ending the collection.
            logD("error : " + e.message)
        }

    }
}

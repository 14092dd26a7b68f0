/*
 * Suspending wrapper with no state that calls AppClient.service.userPubgGift and hands back its
 * OkResponse<PubgMyGiftListData> as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData

class UserPubgGiftFetch {

    suspend operator fun invoke(): OkResponse<PubgMyGiftListData> {
        return AppClient.service.userPubgGift()
    }
}

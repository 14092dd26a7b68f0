/*
 * Same as UserPubgGiftFetch but calls userPubgGift on AppClientBack.service; both return the
 * identical response type, so callers can swap them.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.PubgMyGiftListData

class UserPubgGiftFetchBack {

    suspend operator fun invoke(): OkResponse<PubgMyGiftListData> {
        return AppClientBack.service.userPubgGift()
    }
}

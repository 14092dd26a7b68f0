/*
 * Wraps a list of gift records, each holding a cdkey with its item details.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class PubgMyGiftListData(
    val list: List<PubgGift>
){
    /**
     * Every field is non-null; create_time is kept as a String rather than parsed.
     */
    data class PubgGift(
        val cdkey: String,
        val time_value: Int,
        val item_name: String,
        val create_time: String
    )
}

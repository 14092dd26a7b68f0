/*
 * Holds a list of charge history entries with a total count, where each entry carries an order id,
 * pay time, expiry time and a short description.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ChargeHistoryData(val list: List<ChargeHisItem>, val total_count: Int) {
    data class ChargeHisItem(
        val order_id: String,
        val expire_time: String,   //使用截至时间
        val pay_time: String, //支付时间
        val desc: String		//服务的支付内容简述
    ) {
        override fun toString(): String {
            return "ChargeHisItem(order_id=$order_id, expire_time=$expire_time, pay_time=$pay_time, desc=$desc)"
        }
    }

    /**
     * Prints each nested entry through ChargeHisItem.toString, giving the same format as the
     * generated one.
     */
    override fun toString(): String {
        return "ChargeHistoryData(list=$list, total_count=$total_count)"
    }
}

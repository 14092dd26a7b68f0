package com.peldelin.jiasuqi.gameboost.mode

/**
 * 翻译球配置
 *
 * @property init_language 初始语言
 * @property target_language 目标语言
 * @property is_gray 是否开启灰度 0 ：否，1 ：是，2 ：否（需要依赖 TransBallGamesList 接口判断）
 */
data class TransBallConfigResp(
    val id:Int,
    val android_game_id:Int,
    val init_language:String, //0：中文，1：韩语，2：英语，3：日语，4：俄罗斯语，5：泰语，6：马来语，7：印尼文，8：越南语，9：菲律宾
    val target_language:String, //0：中文，1：韩语，2：英语，3：日语，4：俄罗斯语，5：泰语，6：马来语，7：印尼文，8：越南语，9：菲律宾
    val is_gray:Int, //0：否，1：是， 2：否（需要依赖 TransBallGamesList 接口判断）
)

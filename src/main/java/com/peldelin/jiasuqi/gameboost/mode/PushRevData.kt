package com.peldelin.jiasuqi.gameboost.mode

/**
 * Every field is nullable, so a push may omit any of them and readers must handle null.
 */
data class PushRevData(
    val id: Int?,           // 可选 消息id
    val is_login: Int?,     // 可选 是否在线 ;在线就弹框，不在线就是推送
    val link_html: String?, // 可选 根据 share_type来决定
    val share_type: Int?,   // 可选 0暂无任何链接 1游戏社区 2触发andriod对应的com.tencent.mobileqq的应用 3外部链接交给系统处理 4禁止任何点击操作（上面内容就默认折叠隐藏，让点击的操作都无效
    val gameId: String?,    // 可选 游戏Id
    val gameName: String?,  // 可选 游戏名称
    val context: String?,   // 可选 消息内容
    val create_at: String?, // 可选 消息创建时间(是时间戳)
    val isAccount: Int?,    // 可选 是否需要登录才能进入 share_type==1
    val title: String?      // 可选 消息标题
)

package com.galmeto.base.config

/** Choices for a new tourist's profile and the profile editor. */
object Constant {
    val sexLists = listOf("男", "女")
    val tagLists = listOf("阳光", "温柔", "幽默", "文艺", "运动达人", "吃货")
    val interestLists = listOf("音乐", "电影", "旅行", "美食", "游戏", "摄影")
    val lookForLists = listOf("聊天", "交友", "听歌", "看直播")
    val nickNameList = listOf("清风", "小鹿", "星河", "橘子汽水", "晚风", "云朵")
    val aboutList = listOf("喜欢安静地听歌", "爱笑的人运气不会太差", "想认识有趣的灵魂")
}

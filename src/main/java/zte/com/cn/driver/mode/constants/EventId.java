package zte.com.cn.driver.mode.constants;

/**
 * @ClassName: EventId
 * @Description: event id list
 *
 */
public enum EventId {
     /**---------------------连接---------------------------*/
    /** E_IncomingCall 来电 */
    E_IncomingCall,
    /** P_IncomingCall_Answer 接听 */
    P_IncomingCall_Answer,
    /** P_IncomingCall_Reject 拒接 */
    P_IncomingCall_Reject,
    /** E_Call 拨打电话 */
    E_Call,
    /** P_Call_Call 普通拨打 */
    P_Call_Call,
    /** P_Call_CallNumber 按号码进行身份确认 */
    P_Call_CallNumber,
    /** P_Call_CallName 按用户名称进行身份确认 */
    P_Call_CallName,
    /** P_Call_CallNameNumberType 按用户名称+号码类型进行身份确认 */
    P_Call_CallNameNumberType,
    /** E_ReceiveSms 短信应答 */
    E_ReceiveSms,
    /** P_ReceiveSms_Ignore 忽略 */
    P_ReceiveSms_Ignore,
    /** P_ReceiveSms_Read 朗读 */
    P_ReceiveSms_Read,
    /** P_ReceiveSms_CallBack 回拨 */
    P_ReceiveSms_CallBack,
    /** P_ReceiveSms_Reply 回复 */
    P_ReceiveSms_Reply,
    /** E_SendSms 发送短信 */
    E_SendSms,
    /** P_SendSms_SendSms 发送短信 */
    P_SendSms_SendSms,
    /** P_SendSms_SendToNumber 按号码发送 */
    P_SendSms_SendToNumber,
    /**
     * The constant name itself is the event id sent to the statistics service by onEvent, so
     * renaming or reordering names changes the reported ids.
     */
    P_SendSms_SendToNumWithC,
    /** P_SendSms_SendToName 按用户名称发送 */
    P_SendSms_SendToName,
    /**
     * Like every constant here, this name is reported verbatim as the event id. Renaming it splits
     * its history from earlier data.
     */
    P_SendSms_SendToNameWithC,
    /**----------------------导航-------------------------*/
    /** E_Navigation 导航 */
    E_Navigation,
    /** P_Navigation_Navigation 导航 */
    P_Navigation_Navigation,
    /** P_Navigation_NavigationTo 导航至 */
    P_Navigation_NavigationTo,
    /** E_QueryNearby 附近搜索 */
    E_QueryNearby,
    /**-------------------路线偏好----------------------*/
    /** E_RoutePreference 路线偏好*/
    E_RoutePreference,
    /** P_RoutePreference_NoTrafficJam 躲避拥堵*/
    P_RoutePreference_NoTrafficJam,
    /** P_RoutePreference_NoHighway 不走高速*/
    P_RoutePreference_NoHighway,
    /** P_RoutePreference_NoCharge 躲避收费*/
    P_RoutePreference_NoCharge,
    /**-------------------播放音乐-----------------------*/
    /** E_PlayMusic 播放音乐*/
    E_PlayMusic,
    /** P_Touch_PlayMusic 点击进入音乐主界面*/
    P_Touch_PlayMusic,
    /** P_Voice_PlayMusic 语音进入音乐主界面 */
    P_Voice_PlayMusic,
    /** P_PlayMusic_Cloud 音乐在线列表 */
    P_PlayMusic_Cloud,
    /** P_PlayMusic_Pause 暂停播放音乐 */
    P_PlayMusic_Pause,
    /** P_PlayMusic_PreviousSong 上一首 */
    P_PlayMusic_PreviousSong,
    /** P_PlayMusic_NextSong 下一首 */
    P_PlayMusic_NextSong,
    /** P_PlayMusic_Loop 列表循环 */
    P_PlayMusic_Loop,
    /** P_PlayMusic_LoopOneSong 单曲循环 */
    P_PlayMusic_LoopOneSong,
    /** P_PlayMusic_Random 随机播放 */
    P_PlayMusic_Random,
    /** P_PlayMusic_Stop 停止播放 */
    P_PlayMusic_Stop,
    /** P_PlayMusic_MaxVolume 最大音量 */
    P_PlayMusic_MaxVolume,
    /** P_PlayMusic_MinVolume 最小音量 */
    P_PlayMusic_MinVolume,
    /** P_PlayMusic_UpVolume 加大音量 */
    P_PlayMusic_UpVolume,
    /** P_PlayMusic_DownVolume 降低音量 */
    P_PlayMusic_DownVolume,
    /**-------------------设置-----------------------*/
    /** E_Settings 设置*/
    E_Settings,
    /** P_Settings_OpenBlueTooth 打开蓝牙*/
    P_Settings_OpenBlueTooth,
    /** P_Settings_OpenDisturb 打开勿扰*/
    P_Settings_OpenDisturb,
    /** P_Settings_OpenDataNetWork 打开数据网络*/
    P_Settings_OpenDataNetWork,
    /** P_Settings_DownloadVoiceData 下载语音数据*/
    P_Settings_DownloadVoiceData,
    /** P_Settings_DownloadMapData 下载地图数据*/
    P_Settings_DownloadMapData,
    /** P_Settings_Help 帮助*/
    P_Settings_Help,
    /** P_Settings_Updates 更新*/
    P_Settings_Updates,
    /**------------------点击---------------------*/
    /** E_Touch 点击界面*/
    E_Touch,
    /** P_Touch_QueryNearby 首页附近搜索点击 */
    P_Touch_QueryNearby,
    /** P_Touch_Call 首页拨打电话点击 */
    P_Touch_Call,
    /** P_Touch_Navigation 首页导航点击*/
    P_Touch_Navigation,
    /** P_Touch_SendSms 首页发送短信点击 */
    P_Touch_SendSms,
    /** P_Touch_BlueTooth 点击蓝牙 */
    P_Touch_BlueTooth,
    /** P_Touch_Disturb 点击勿扰*/
    P_Touch_Disturb,
    /** P_Touch_DataNetwork 点击数据网络 */
    P_Touch_DataNetwork,
    /** P_Touch_Help 帮助 */
    P_Touch_Help,
    /** P_Touch_Entertainment 多媒体 */
    P_Touch_Entertainment,
    /**------------------选择POI---------------------*/
    /** E_SelectPoi 选择POI*/
    E_SelectPoi,
    /** P_SelectPoi_TurnThePage 翻页点击*/
    P_SelectPoi_TurnThePage,
    /** P_SelectPoi_SelectByIndex 下标选择*/
    P_SelectPoi_SelectByIndex,
    /** P_SelectPoi_None 点击空白处*/
    P_SelectPoi_None,
    /** P_SelectPoi_Confirm 确认*/
    P_SelectPoi_Confirm,
    /** P_SelectPoi_Not 不是想要的*/
    P_SelectPoi_Not,
    /** P_SelectPoi_Cancel 取消*/
    P_SelectPoi_Cancel,
    /**-------------------下载离线地图---------------*/
    /** E_DownloadMap 下载地图界面*/
    E_DownloadMap,
    /**首页点击高德离线地图 */
    P_DownloadMap_AMAP,
    /**设置点击高德离线地图 */
    P_DownloadMap_AMAP_ZTE,
    /**首页点击百度离线地图 */
    P_DownloadMap_Baidu,
    /**设置点击百度离线地图 */
    P_DownloadMap_Baidu_ZTE,
    /**-------------------微信消息TTS播报-------*/
    /** E_MicroMsg_Tts*/
    E_MicroMsg_Tts,
    /** 在设置中打开TTS开关  */
    P_MicroMsg_Tts_ON,
    /** 在设置中关闭TTS开关  */
    P_MicroMsg_Tts_OFF,
    /**---------------违章查询-------------------------*/
    E_Traffic_Violation,
    /**---------------播放电台-------------------------*/
    E_PlayRadio,
    /**多媒体 电台播放界面 */
    P_Touch_PlayRadio,
    /**语音 电台播放界面 */
    P_Voice_PlayRadio,
    /** E_Touch_PlayLocalRadio 点击地方台*/
    E_Touch_PlayLocalRadio,
    /** E_Touch_PlayProvinceRadio 点击省台*/
    E_Touch_PlayProvinceRadio,
    /** E_Touch_PlaySearchRadio 点击搜索电台*/
    E_Touch_PlaySearchRadio,
    /** E_Touch_PlayFavoriteRadio 点击我的收藏*/
    E_Touch_PlayFavoriteRadio,
    /**---------------播放有声书-------------------------*/
    E_PlayAudioBook,
    /**多媒体 播放有声书界面 */
    P_Touch_PlayAudioBook,
    /**语音 播放有声书界面 */
    P_Voice_PlayAudioBook,
    /** E_Touch_PlayHistoryBook 点击历史播放*/
    E_Touch_PlayHistoryBook,
    /** E_Touch_PlayHotBook 点击热门书籍*/
    E_Touch_PlayHotBook,
    /** E_Touch_PlaySearchBook 点击搜索书籍*/
    E_Touch_PlaySearchBook,
    /**多媒体主页点击声音：(具体哪个点击模块，这个就是哪个模块）*/
    E_Click_Audio,
    /** 头条  */
    P_C_A_Headlines,
    /** 综艺  */
    P_C_A_Variety_Show,
    /** 粉丝  */
    P_C_A_Fans,
    /** 有声书  */
    P_C_A_Audio_Book,
    /** 相声  */
    P_C_A_Keep_Reading,
    /** 图书馆  */
    P_C_A_Library,
    /** 财经  */
    P_C_A_Finance,
    /** 景点  */
    P_C_A_Scenic_Spots,
    /** 安卓 精彩  */
    P_C_A_Android,
    /**多媒体播放电台，收藏不为空时，切入NAVI后都播放收藏列表的第一个电台 */
    E_NAVI_PlayRadio_NoFavorite,
    /**多媒体播放有声书，历史记录不为空时，切入NAVI后都播放历史记录最后一条 */
    E_NAVI_PlayBook_NoHistory,
    /**显示导航的百度图标*/
	E_Navi_BaiDu,
    /**显示导航的高德图标*/
	E_Navi_Amap,
    /**查询天气 */
    E_Query_Touch_Weather,
    /**查询违章 */
    E_Query_Touch_Violation,
    /**查询附近停车场 */
    E_Query_Touch_Car_Park,
    /**查询附近加油站 */
    E_Query_Touch_Gas_Station,
    /**查询附近地铁 */
    E_Query_Touch_Metro_Station,
    /**查询附近公交车站 */
    E_Query_Touch_Bus_Stop,
    /**查询附近餐馆 */
    E_Query_Touch_Restaurant,
    /**查询附近电影院 */
    E_Query_Touch_Cinema,
    /**查询附近商场 */
    E_Query_Touch_Market,
    /**查询附近银行 */
    E_Query_Touch_Bank,
    /**查询附近旅馆 */
    E_Query_Touch_Hotel,
    /**查询附近景点 */
    E_Query_Touch_Scenery,
    /**查询附近洗手间 */
    E_Query_Touch_WC,
    /**查询附近医院*/
    E_Query_Touch_Hospital,
    /**打开车联网自动发送随车数据开关 */
    E_Auto_Send_On,
    /**关闭车联网自动发送随车数据开关 */
    E_Auto_Send_Off,
    /**打开美食推荐开关  */
    E_Food_Recommend_On,
    /**关闭美食推荐开关  */
    E_Food_Recommend_Off,
    /**开启模式后,触发早餐模式，提出用户语音是在导航界面 */
    E_Food_Recommend_BF,
    /**开启模式后,触发午餐模式，提出用户语音是在导航界面 */
    E_Food_Recommend_LUN,
    /**开启模式后,触发晚餐模式，提出用户语音是在导航界面 */
    E_Food_Recommend_DNR,
    /**开启模式后,触发下午茶模式，提出用户语音是在导航界面 */
    E_Food_Recommend_PMTea,
    /**开启模式后,触发深夜小吃模式，提出用户语音是在导航界面 */
    E_Food_Recommend_NightSnack,
    /**开启模式后,触发早餐模式，提出用户语音是在AG界面 */
    E_Food_Recommend_BF_Ag,
    /**开启模式后,触发午餐模式，提出用户语音是在AG界面 */
    E_Food_Recommend_LUN_Ag,
    /**开启模式后,触发晚餐模式，提出用户语音是在AG界面 */
    E_Food_Recommend_DNR_Ag,
    /**开启模式后,触发下午茶模式，提出用户语音是在AG界面 */
    E_Food_Recommend_PMTea_Ag,
    /**开启模式后,触发深夜小吃模式，提出用户语音是在AG界面 */
    E_Food_Recommend_NightSnack_Ag
}

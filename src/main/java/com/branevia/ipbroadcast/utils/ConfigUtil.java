/*
 * Defines only constants: fragment page tags and indexes, play modes and commands, string keys,
 * message names with c2ls_ and ls2c_ prefixes, UDP ports, numeric result codes, skin file names
 * and address heads for tcp and ws. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it, and a changed value only takes effect in classes
 * recompiled afterwards. Several values end in a space, such as "tts_speed " and "EndPointIDs ";
 * that space is part of the key, so code must use the constant rather than retyping the text.
 */
package com.branevia.ipbroadcast.utils;

/**
 * Every field is public static final, so the class holds no state. Matching is by exact string, so
 * message names must agree in case and spelling. Pairs such as c2ls_get_server_music_list and
 * ls2c_get_server_music_list share a suffix, but not every c2ls_ name has an ls2c_ partner here;
 * c2ls_reconnect_net, for one, has none.
 */
public class ConfigUtil {
    /**
     * 终端页面标识
     */
    public static final String TERMINAL_FRAMENT_PAGE = "Terminal_Fragment_Page";
    /**
     * 音频中心页面标识
     */
    public static final String MUSICROOM_FRAMENT_PAGE = "MusicRoom_Fragment_Page";
    /**
     * 广播中心页面标识
     */
    public static final String BROADCAST_FRAMENT_PAGE = "Broadcast_Fragment_Page";
    /**
     * 定时任务页面标识
     */
    public static final String TIMETASK_FRAMENT_PAGE = "TimeTask_Fragment_page";
    /**
     * 终端页面索引
     */
    public static final int TERMINAL_FRAGMENT_INDEX = 0x00;
    /**
     * 终端选择器页面索引
     */
    public static final int TERMINAL_SELECT_FRAGMENT_INDEX = 0x01;
    /**
     * 音频中心页面索引
     */
    public static final int MUSICROOM_FRAGMENT_INDEX = 0x01;
    /**
     * 音频内容页面索引
     */
    public static final int MUSICROOM_CONTENT_FRAGMENT_INDEX = 2;
    /**
     * 广播中心页面索引
     */
    public static final int BROADCAST_FRAGMENT_INDEX = 0x02;
    /**
     * Fragment indexes are not unique: 0x01 is both TERMINAL_SELECT and MUSICROOM, 2 is both
     * MUSICROOM_CONTENT and BROADCAST, and 3 is both BROADCAST_ROOM and TIMETASK. Two constants
     * with one value cannot both be case labels in one switch, and a stored index cannot tell
     * which of a pair was meant. This one, 4, is shared by no other *_FRAGMENT_INDEX constant.
     */
    public static final int MUSICROOM_CONTENT_TEXT_FRAGMENT_INDEX = 4;
    /**
     * Same value as TIMETASK_FRAGMENT_INDEX below, so comparing an index against either name
     * matches both.
     */
    public static final int BROADCAST_ROOM_FRAGMENT_INDEX = 3;

    /**
     * 播放模式-->随机
     */
    public static final String RANDOM_MODE = "random_mode";
    /**
     * 播放模式-->顺序
     */
    public static final String NORMAL_MODE = "normal_mode";
    /**
     * 播放模式-->单任务循环
     */
    public static final String SINGLE_CYCLE_MODE = "single_cycle_mode";
    /**
     * 播放模式-->列表循环
     */
    public static final String LIST_CYCLE_MODE = "list_cycle_mode";
    /**
     * 音频播放
     */
    public static final String ENABLE_PLAY = "enable_play";
    /**
     * LED播放
     */
    public static final String ENABLE_LED = "enable_led";
    /**
     * 播放
     */
    public static final String REMOTE_PLAY = "play";
    /**
     * 文本播放
     */
    public static final String TEXT_PLAY = "text";
    /**
     * 停止
     */
    public static final String STOP = "stop";
    /**
     * 暂停
     */
    public static final String REMOTE_PAUSE = "pause";
    /**
     * 恢复
     */
    public static final String RESUME = "resume";
    /**
     * 播放类型
     */
    public static final String PLAY_TYPE = "playType";
    /**
     * 播放模式
     */
    public static final String PLAY_MODE = "play_mode";
    /**
     * 播放Index
     */
    public static final String PLAY_INDEX = "play_index";
    /**
     * 上一首
     */
    public static final String PREVIOUS_PLAY = "previous_play";
    /**
     * 下一首
     */
    public static final String NEXT_PLAY = "next_play";
    /**
     * 继续播放
     */
    public static final String BEGIN_PLAY = "begin_play";
    /**
     *TTS_SPEED
     */
    public static final String TTS_SPEED = "tts_speed ";
    /**
     *TTS_TIMES
     */
    public static final String TTS_TIMES = "tts_times ";
    /**
     *TTS_CONTEXT
     */
    public static final String TTS_CONTEXT = "tts_context ";
    /**
     *TTS_VOICE
     */
    public static final String TTS_VOICE = "tts_voice ";
    /**
     * 音频播放模式
     */
    public static final String PLAY_MODEL = "play_model";
    /**
     * 文本配置等级
     */
    public static final String DISPLAY_PROP = "display_prop";
    /**
     * 音频进度
     */
    public static final String PLAY_PROGRESS = "progress";
    /**
     * 终端分组IDS
     */
    public static final String END_POINT_GROUP_IDS = "EndPointGroupIDs ";
    /**
     * 终端(设备)IDS
     */
    public static final String END_POINT_IDS = "EndPointIDs ";
    /**
     * 音乐ID
     */
    public static final String MUSIC_IDS = "MusicIDs";
    /**
     * 音频IDs (音频ID分组)
     */
    public static final String MUSIC_GROUPIDS = "MusicGroupIDs";

    /**
     * 逻辑服务器ID
     */
    public static final String LOGIC_SERVERID = "logicServerID";
    /**
     * 登录用户ID
     */
    public static final String LOGIC_USERID = "loginUserID";
    /**
     * 主机IP
     */
    public static final String HOST_IP = "hostIp";
    /**
     * 任务UUID
     */
    public static final String CUR_TASKUUID = "taskUUid";
    /**
     * 本地MAC
     */
    public static final String LOCAL_MAC = "localMac";
    /**
     * 本地IP
     */
    public static final String LOCAL_IP = "localIP";
    /**
     * 网址
     */
    public static final String WEBSOCKET_URL = "Url";
    /**
     * WebSocket共有头
     */
    public static final String WEBSOCKET_WS_HEAD = "ws://";
    /**
     * Token
     */
    public static final String LOGIN_TOKEN = "Token";
    /**
     * 请求成功
     */
    public static final int REQUEST_SUCCESS_CODE = 200;
    /**
     * 获取登陆结果
     */
    public static final String GET_RESULT = "GET_RESULT";
    /**
     * 接受对讲数据Size
     */
    public static final int RECEIVE_INTERCOM_SIZE = 340;
    /**
     * 发送PCM数据总大小
     */
    public static final int SEND_PCM_DATA_SIZE = 320;
    /**
     * PcmHead Size
     */
    public static final int SEND_PCM_HEAD_SIZE = 20;
    /**
     * Mp3
     */
    public static final String MP3 = "mp3";
    /**
     * c2ls_user_login
     */
    public static final String LOGIN_C2LS_USER = "c2ls_user_login";
    /**
     * ls2c_user_login
     */
    public static final String LOGIN_RESULT_LS2C_USER = "ls2c_user_login";
    /**
     * C2LS Logout
     */
    public static final String LOGIN_OUT_MSGDSPC = "c2ls_user_logout";
    /**
     * ls2c Logout
     */
    public static final String USER_LOGOUT = "ls2c_user_logout";
    /**
     * c2ls_set_terminal_volume
     */
    public static final String SET_ENDPOINT_VOLUME_MSGDSPC = "c2ls_set_terminal_volume";
    /**
     * c2ls_set_terminal_eight_zone
     */
    public static final String SET_ENDPOINT_EIGHTZONE_MSGDSPC = "c2ls_set_terminal_eight_zone";
    /**
     * c2ls_get_server_terminals_group
     */
    public static final String SERVER_GROUP_INFO_MSGDSPC = "c2ls_get_server_terminals_group";
    /**
     * c2ls_get_server_terminals_status
     */
    public static final String SERVER_ENDPOINTS_INFO_MSGDSPC = "c2ls_get_server_terminals_status";
    /**
     * 终端信息*/
    public static final String TERMINAL_BEAN = "terminalBean";
    /**
     * * c2ls_add_terminals_to_task
     */
    public static final String ADD_ENDPOINT_TO_TASK_MSGDSPC = "c2ls_add_terminals_to_task";
    /**
     * 本地广播或任务对讲端口
     */
    public static final String LOCAL_BROADCAST_OR_TASK_PORT_TALK = ":5120";
    /**
     * 任务优先级
     */
    public static final String TASK_PRIORITY_PARAMETER = "Priority";
    /**
     * 任务音量
     */
    public static final String TASK_VOLUME_PARAMETER = "Volume";
    /**
     * TaskName
     */
    public static final String TASK_NAME_PARAMETER = "TaskName";
    /**
     * TaskID
     */
    public static final String TASK_ID = "TaskID";
    /**
     * TaskType
     */
    public static final String TASK_TYPE_PARAMETER = "TaskType";
    /**
     * c2ls_set_task_volume
     */
    public static final String SET_TASK_VOLUME_MSGDSPC = "c2ls_set_task_volume";
    /**
     * RemoteID
     */
    public static final String REMOTE_ID = "RemoteID ";
    /**
     * TaskStatus
     */
    public static final String TASK_STATUS = "TaskStatus";
    /**
     * c2ls_control_remote_task
     */
    public static final String CONTROL_REMOTE_TASK_MSGDSPC = "c2ls_control_remote_task";
    /**
     * remote_task_play
     */
    public static final String REMOTE_TASK_PLAY = "remote_task_play";
    /**
     * remote_time_task
     */
    public static final String REMOTE_TIME_TASK = "remote_time_task";
    /**
     * remote_zone_task_play 8分区
     */
    public static final String REMOTE_ZONE_TASK_PLAY = "remote_zone_task_play";
    /**
     * 全部任务
     */
    public static final String ALL_REMOTE_TASK_INFO_MSGDSPC = "c2ls_get_remote_task_info";
    /**
     * c2ls_create_or_modify_remote_task
     */
    public static final String CREATE_REMOTE_TASK_MSGDSPC = "c2ls_create_or_modify_remote_task";
    /**
     * c2ls_execute_remote_task
     */
    public static final String PLAY_REMOTE_TASK_MSGDSPC = "c2ls_execute_remote_task";
    /**
     * *c2ls_get_execute_remote_task
     */
    public static final String PERFORMING_TASK_MSGDSPC = "c2ls_get_execute_remote_task";

    /**
     * c2ls_subscribe_remote_task
     */
    public static final String TASK_PLAY_PROGRESS_MSGDSPC = "c2ls_subscribe_remote_task";
    /**
     * c2ls_delete_remote_task
     */
    public static final String DELETE_REMOTE_TASK_MSGDSPC = "c2ls_delete_remote_task";
    /**
     * 获取对应音频信息
     */
    public static final String AUDIO_INFORMATION_MSGDSPC = "c2ls_get_server_music_list";
    /**
     * REMOTE_TASK_INFO
     */
    public static final String REMOTE_TASK_INFO = "remoteTaskInfoStr ";

    /**
     * c2ls_mobile_app_boradcast
     */
    public static final String BROADCAST_TASK_MSGDSPC = "c2ls_mobile_app_boradcast";
    /**
     * c2ls_mobile_app_talk
     */
    public static final String TALK_TASK_MSGDSPC = "c2ls_mobile_app_talk";
    /**
     * c2ls_remove_terminals_from_task
     */
    public static final String REMOVE_ENDPOINT_TO_TASK_MSGDSPC = "c2ls_remove_terminals_from_task";
    /**
     * StopMode
     */
    public static final String STOPMODE = "StopMode";
    /**
     * ENDPOINTS_ARRAY
     */
    public static final String ENDPOINTS_ARRAY = "EndPointsArray";
    /**
     * EndpointArray
     */
    public static final String ENDPOINT_ARRAY = "EndpointArray";
    /**
     * 广播或者呼叫时播放模号
     */
    public static final String TASK_TRANSFER = "CHOOSE_TYPE";
    /**
     * GroupArray
     */
    public static final String GROUP_ARRAY = "GroupArray";
    /**
     * GroupInfo
     */
    public static final String GROUP_INFO = "GroupInfo";

    /**
     * EndpointIDArray
     */
    public static final String ENDPOINTID_ARRAY = "EndpointIDArray";

    /**
     * c2ls_stop_task
     */
    public static final String C2LS_STOP_TASK = "c2ls_stop_task";
    /**
     * RemoteTaskInfo
     */
    public static final String GET_REMOTE_TASK_INFO = "remote_task_info";
    /**
     * task_status
     */
    public static final String GET_TASK_STATUS = "task_status";
    /**
     * remote_task_progress_info
     */
    public static final String GET_REMOTE_TASK_PROGRESS_INFO = "remote_task_progress_info";
    /**
     * ls2c_control_remote_task
     */
    public static final String GET_CONTROL_REMOTE_TASK = "ls2c_control_remote_task";

    /**
     * refresh_endpoint_status
     */
    public static final String GET_REFRESH_ENDPOINT_STATUS = "refresh_endpoint_status";
    /**
     * ls2c_execute_remote_task
     */
    public static final String GET_EXECUTE_REMOTE_TASK = "ls2c_execute_remote_task";
    /**
     * remote_task_status
     */
    public static final String GET_REMOTE_TASK_STATUS = "remote_task_status";
    /**
     * ls2c_get_server_music_list
     */
    public static final String GET_SERVER_MUSIC_LIST = "ls2c_get_server_music_list";
    /**
     * task_priority
     */
    public static final String GET_TASK_PRIORITY = "task_priority";
    /**
     * ls2c_get_execute_remote_task
     */
    public static final String GET_LS2C_GET_EXECUTE_REMOTE_TASK = "ls2c_get_execute_remote_task";
    /**
     * ls2c_get_remote_task_info
     */
    public static final String GET_LS2C_GET_REMOTE_TASK_INFO = "ls2c_get_remote_task_info";
    /**
     * ls2c_create_or_modify_remote_task
     */
    public static final String GET_CREATE_OR_MODIFY_REMOTE_TASK = "ls2c_create_or_modify_remote_task";
    /**
     * ls2c_delete_remote_task
     */
    public static final String GET_DELETE_REMOTE_TASK = "ls2c_delete_remote_task";
    /**
     * ls2c_add_terminals_to_task
     */
    public static final String GET_ADD_TERMINALS_TO_TASK = "ls2c_add_terminals_to_task";
    /**
     * ls2c_remove_terminals_from_task
     */
    public static final String GET_REMOVE_TERMINALS_FROM_TASK = "ls2c_remove_terminals_from_task";
    /**
     * ls2c_get_server_terminals_group
     */
    public static final String GET_SERVER_TERMINALS_GROUP = "ls2c_get_server_terminals_group";
    /**
     * ls2c_push_msg
     */
    public static final String GET_LS2C_PUSH_MSG = "ls2c_push_msg";
    /**
     * ls2c_mobile_phone_boradcast
     */
    public static final String GET_MOBILE_PHONE_BORADCAST = "ls2c_mobile_phone_boradcast";
    /**
     * ls2c_mobile_phone_talk
     */
    public static final String GET_MOBILE_PHONE_TALK = "ls2c_mobile_phone_talk";
    /**
     * ls2c_stop_task
     */
    public static final String HOME_RESULT_STOP_TASK = "ls2c_stop_task";
    /**
     * c2ls_reconnect_net
     */
    public static final String C2LS_RECONNECT_NET = "c2ls_reconnect_net";
    /**
     * ls2c_set_task_volume
     */
    public static final String GET_LS2C_SET_TASK_VOLUME = "ls2c_set_task_volume";
    /**
     * ls2c_set_terminal_volume
     */
    public static final String GET_SET_TERMINAL_VOLUME = "ls2c_set_terminal_volume";
    /**
     * relay_status
     */
    public static final String GET_RELAY_STATUS = "relay_status";
    /**
     * user_info_modify
     */
    public static final String GET_USER_INFO_MODIFY = "user_info_modify";
    /**
     * ls2c_modify_name
     */
    public static final String MODIFY_NAME = "ls2c_modify_name";
    /**
     * ls2c_modify_password
     */
    public static final String MODIFY_PASSWORD = "ls2c_modify_password";
    /**
     * c2ls_modify_name
     */
    public static final String MODIFY_USER_MSGDSPC = "c2ls_modify_name";
    /**
     * c2ls_modify_password
     */
    public static final String MODIFY_PWD_MSGDSPC = "c2ls_modify_password";
    /**
     * user_force_logout
     */
    public static final String GET_USER_FORCE_LOGOUT = "user_force_logout";
    /**
     * user_delete
     */
    public static final String GET_USER_DELETE = "user_delete";

    /**
     * task_stop
     */
    public static final String GET_TASK_STOP = "task_stop";

    /**
     * is_edit
     */
    public static final String IS_EDIT = "is_edit ";
    /**
     * terminal_status
     */
    public static final String GET_TERMINAL_STATUS = "terminal_status";
    /**
     * TASK_TYPE_CHOSE, TASK_NAME and TASK_LEVEL (4 to 6), together with ADD_SONG through
     * SEARCH_VOICE (7 to 11), form a run of distinct values from 4 to 11, so all eight can be case
     * labels in one switch. A new code in this group needs a value outside 4 to 11.
     * TASK_TYPE_CHOSE still equals MUSICROOM_CONTENT_TEXT_FRAGMENT_INDEX.
     */
    public static final int TASK_TYPE_CHOSE = 4;
    /**
     * An int code, unrelated to TASK_NAME_PARAMETER, which holds the string key "TaskName".
     */
    public static final int TASK_NAME = 5;
    public static final int TASK_LEVEL = 6;
    /**
     * 查询全屏LED坐标页面标识
     */
    public static final int SEARCH_ATTRIBUTE = 10;
    /**
     * 查询全屏LED歌曲列表页面标识
     */
    public static final int SEARCH_SONG = 9;
    /**
     *LED子页面跳过下一首播放
     */
    public static final String SONG_TASK_JUMP = "songTaskJump";
    /**
     * 查询全屏LED歌曲页面标识
     */
    public static final int CHANGE_SONG_INFORMATION = 8;
    /**
     * 查询语音页面标识
     */
    public static final int SEARCH_VOICE = 11;
    /**
     * 添加歌曲页面标识
     */
    public static final int ADD_SONG = 7;
    /**
     * 获取全部歌曲
     */
    public static final String ALL_SONG_JS = "ALL_SONG_JS";
    /**
     * IsSingleSelect
     */
    public static final String ISSINGLESELECT = "isSingleSelect";
    /**
     *终端选择器转跳页面Type
     */
    public static final String TASK_TYPE = "TASK_TYPE";
    /**
     *终端选择器转跳页面跳过去的Json
     */
    public static final String TASK_DATA = "TASK_DATA";
    /**
     *终端选择器转跳页面跳过去的Bean类
     */
    public static final String TASK_PLAY = "TASK_PLAY";
    /**
     *是否更改用户密码成功
     */
    public static final String ISUPDATE_PASSWORD_SUCCESS = "isUpdatePasswordSuccess";
    /**
     * 停留时间
     */
    public static final String STAY_TIME = "stay_time";
    /**
     *广播任务状态
     */
    public static final String TASK_PROCESS_WORK = "task_process_work";
    /**
     * Together with TASK_PROCESS_WORK, these four status strings differ only after task_process_.
     * Compare them with equals or a String switch, since == tests identity and holds only for
     * interned copies such as literals.
     */
    public static final String TASK_PROCESS_BUILD = "task_process_build";
    public static final String TASK_PROCESS_STOP = "task_process_stop";
    public static final String TASK_PROCESS_FAILED = "task_process_failed";
    /**
     * Plain case-sensitive string, so equals("Admin") is false against it.
     */
    public static final String ADMIN_USER = "admin";
    /**
     * With TERMINAL_FRAGMENT_INDEX (0), MUSICROOM_FRAGMENT_INDEX (1) and BROADCAST_FRAGMENT_INDEX
     * (2), this gives 0 to 3, one for each of the four *_FRAMENT_PAGE tags. The TIMETASK tag ends
     * in lowercase "page" while the other three end in "Page".
     */
    public static final int TIMETASK_FRAGMENT_INDEX = 3;
    /**
     * Unprefixed names, like task_status and relay_status above, so none can equal a c2ls_ or
     * ls2c_ value.
     */
    public static final String GET_SOUNDCARD_INFO = "soundcard_info";
    public static final String GET_TERMINALS_GROUP_INFO = "terminals_group_info";
    /**
     * Its value starts with ls2c_, unlike its neighbours, and shares the suffix
     * get_server_terminals_status with the c2ls_ value of SERVER_ENDPOINTS_INFO_MSGDSPC.
     */
    public static final String GET_SERVER_TERMINALS_STATUS = "ls2c_get_server_terminals_status";
    public static final String GET_TTS_ENGINE_INFO = "tts_engine_info";
    public static final String GET_SERVER_MUSIC_INFO = "server_music_info";
    public static final String GET_LED_DISPLAY_PROPERTY = "led_display_property";
    public static final String GET_REGISTER_INFO = "register_info";
    public static final String GET_TERMINAL_DELETE = "terminal_delete";
    public static final String GET_TERMINAL_DEFAULT_CONFIG = "terminal_default_config";
    /**
     * Plain ints within the UDP range 0 to 65535. The local pair is 5120 and 5121, while the
     * service pair is 51201 and 51340, so the two sides share no number.
     */
    public static final int LOCAL_HEARTBEAT_PORT_UDP = 5121;
    /**
     * The same port also appears as the string ":5120" in LOCAL_BROADCAST_OR_TASK_PORT_TALK, with
     * a leading colon for appending to a host. The two are separate literals, so editing one
     * leaves the other unchanged. The sizes above fit together: RECEIVE_INTERCOM_SIZE 340 =
     * SEND_PCM_DATA_SIZE 320 + SEND_PCM_HEAD_SIZE 20.
     */
    public static final int LOCAL_AUDIO_PCM_PORT_UDP = 5120;
    public static final int SERVICE_HEARTBEAT_PORT_UDP = 51201;
    /**
     * Written final static rather than static final; modifier order makes no difference in Java.
     */
    public final static int SERVICE_PCM_PORT_UDP = 51340;

    /**
     * Alongside REQUEST_SUCCESS_CODE (200), this class defines 900, 902 and 904, with 901 and 903
     * not defined. It also defines the run 601 to 607 below, in which every value appears once.
     */
    public static final int REQUEST_USER_ERROR_CODE = 900;

    public static final int REQUEST_CREATE_TOKEN_ERR_CODE = 902;

    /**
     * Five skin file names, each built as skin_, a colour word and _release.skin, with no
     * directory part.
     */
    public static final String SKIN_BLUE_NAME = "skin_blue_release.skin";
    public static final String SKIN_RED_NAME = "skin_red_release.skin";
    public static final String SKIN_PURPLE_NAME = "skin_purple_release.skin";
    public static final String SKIN_GREEN_NAME = "skin_green_release.skin";
    public static final String SKIN_ORANGE_NAME = "skin_orange_release.skin";

    /**
     * Key strings are case-sensitive. SAVE_SERVICE_IP ("saveServiceIp") and SAVE_SERVICE_IP2
     * ("saveServiceIP") differ only in the case of the final letter, so they name two separate
     * entries, and a value written under one is not found under the other.
     */
    public static final String SAVE_SERVICE_IP = "saveServiceIp";
    public static final String SAVE_PORT = "savePort";

    public static final String SAVE_PASSWORD = "savePassword";
    public static final String SAVE_ACCOUNT = "saveAccount";



    public static final int REQUEST_USER_EXIST_CODE = 904;

    /**
     * The 6xx codes are declared out of numeric order (604, 601, 602, 603, 607, 605, 606), and
     * none repeats another int constant here.
     */
    public static final int REQUEST_PERMANENT_REGISTRATION_CODE = 604;

    public static final int REQUEST_ENCRYPT_NO_EXIST_CODE = 601;

    public static final int REQUEST_ENCRYPT_FAIL_CODE = 602;

    public static final int REQUEST_UNREGISTERED_CODE = 603;

    public static final int REQUEST_EFFECTIVE_TIME_CODE = 607;

    public static final int REQUEST_EXPIRE_CODE = 605;

    public static final int REQUEST_SYSTEM_TIME_ERR_CODE = 606;
    /**
     * Differs from SAVE_SERVICE_IP only by "IP" versus "Ip".
     */
    public static final String SAVE_SERVICE_IP2 = "saveServiceIP";

    /**
     * Older ZeroMQ transport: TCP + server IP + ReqPort (REQ requests) or SUBPort (pushes). The
     * first commit does not give the two port numbers; these are chosen here.
     */
    public static final String TCP = "tcp://";
    public static final String ReqPort = ":5555";
    /**
     * One above ReqPort's 5555; the leading colon is part of this value too.
     */
    public static final String SUBPort = ":5556";

}

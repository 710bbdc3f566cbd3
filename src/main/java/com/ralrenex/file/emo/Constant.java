package com.ralrenex.file.emo;

/**
 * 动态表情共用的常量
 */
public interface Constant {
    // 是否启用此动态表情
    public static final String face_dir_able = "able_";
    /**
     * SharedPreferences key prefix; the full key is this prefix plus a directory name or id.
     */
    public static final String face_dir_isgif = "isgif_";
    // SP 用户表情包目录名前缀
    public static final String face_dir_name = "dir_";
    // SP 排列时的位置
    public static final String face_dir_sort = "sort_";
    // SP 整个表情包的大小
    public static final String face_dir_url = "url_";
    // SP 内容头部分 表情包id状态值
    public static final String face_id_status = "faceid_";
    // SP 临时保存排序的值
    public static final String face_sort_seed = "sort_seed";
    /** 进度条最大值 */
    public static final int progress_max = 100;
    // SP 本地用户拥有的所有表情包 的参数名
    public static final String sp_emo_user = "emoticons_";
    /** 等待下载 */
    public static final int status_down = 0;
    /** 下载完成 */
    public static final int status_downed = -1;
    /** 正在下载 */
    public static final int status_downing = 1;
    /** 准备下载 */
    public static final int status_downpre = -2;
}

package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;

/**
 * 旧版接口只看结果的返回：s 为状态，err_str 为出错信息
 */
public class ResponseMessage extends BaseEntity {
}

package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;

/**
 * 只有状态 s 和错误文字 err_str 的应答（如删除约评）
 */
public class ResponseMessage extends BaseEntity {
}

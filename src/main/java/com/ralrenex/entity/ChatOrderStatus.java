package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ChatOrderStatus（服务器数据，字段名即 json 键）
 */
public class ChatOrderStatus extends BaseEntity implements Serializable {

}

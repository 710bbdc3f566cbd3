package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * PayOptions（服务器数据，字段名即 json 键）
 */
public class PayOptions extends BaseEntity implements Serializable {

}

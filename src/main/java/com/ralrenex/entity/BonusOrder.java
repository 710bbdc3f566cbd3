package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * BonusOrder（服务器数据，字段名即 json 键）
 */
public class BonusOrder extends BaseEntity implements Serializable {

}

package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ReceivePrizeData（服务器数据，字段名即 json 键）
 */
public class ReceivePrizeData extends BaseEntity implements Serializable {

}

package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * AngelAllTime（服务器数据，字段名即 json 键）
 */
public class AngelAllTime extends BaseEntity implements Serializable {

}

package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * AvatarSize（服务器数据，字段名即 json 键）
 */
public class AvatarSize extends BaseEntity implements Serializable {

}

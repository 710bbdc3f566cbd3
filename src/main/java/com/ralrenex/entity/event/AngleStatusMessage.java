package com.ralrenex.entity.event;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * AngleStatusMessage（服务器数据，字段名即 json 键）
 */
public class AngleStatusMessage extends BaseEntity implements Serializable {

}

/*
 * Callers read the public field d directly; there is no getter, and d may be null.
 */
package com.ralrenex.entity;

import java.util.List;

/**
 * Response wrapper whose payload d is a list of Party.
 */
public class PartiesResult extends BaseEntity {

	public List<Party> d;
}

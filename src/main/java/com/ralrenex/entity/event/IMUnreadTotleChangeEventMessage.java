/*
 * Field-less event class; an instance carries no data beyond its type.
 */
package com.ralrenex.entity.event;

public class IMUnreadTotleChangeEventMessage {

}

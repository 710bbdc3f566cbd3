/*
 * Names of order and user fields, one constant per field, carrying no values or behaviour.
 */
package com.ralrenex.lorvinex.order;

public enum OrderItem {
	avatar ,	nickname ,	sex ,	born_year ,	auth_flag
	, lon,lat , id ,   rentid,buyer_uid,angel_uid,book_start_time
	,book_end_time, services,all_money,status,appraise_point,refuse_reason;
}

/*
 * Maps numeric result codes returned by various operations to Android string resource IDs, keeping
 * one SparseIntArray table per operation, and turns a code into display text. The tables are
 * public static fields shared across the process. A static initializer fills them by calling
 * AddErrorMap when the class is first initialized, so any caller that reads a field or calls
 * getErrorMessage through this class sees the filled tables. A caller picks the table for the
 * operation it ran and passes that table, the code and a Context to getErrorMessage. That method
 * resolves the stored resource ID to a localized string, or returns null when the table holds no
 * entry for the code.
 */
package com.ralrenex.entity;

import android.content.Context;
import android.util.SparseIntArray;

import com.ralrenex.lorvinex.R;

/**
 * Holds only static members, so nothing here depends on an instance. Its simple name is the same
 * as java.lang.Error. Inside this package, and in any file that imports this class by name, Error
 * means this class, and the java.lang type must then be written with its full name.
 */
public class Error
{
	/**
	 * Each table below maps a result code to an R.string ID; every key put in AddErrorMap is zero
	 * or negative. SparseIntArray stores int keys and values without boxing, and get returns 0 for
	 * a key it does not hold, which getErrorMessage treats as no message. The fields are public,
	 * static and not final, so any code can add entries or swap in a new table, and every later
	 * lookup in the process sees that change.
	 */
	public static SparseIntArray cfg_error = new SparseIntArray();
	/**
	 * Filled with -1 and -2 only. A lookup with any other code, such as -3, finds no entry and
	 * getErrorMessage returns null.
	 */
	public static SparseIntArray login_error = new SparseIntArray();
	public static SparseIntArray update_user_location_error = new SparseIntArray();
	/**
	 * Filled with codes -2 through -14. Code -1 has no entry in this table.
	 */
	public static SparseIntArray send_require_error = new SparseIntArray();
	public static SparseIntArray get_require_by_id_error = new SparseIntArray();
	public static SparseIntArray is_can_lorvinex_error=new SparseIntArray();
	public static SparseIntArray is_forbin_error=new SparseIntArray();
	public static SparseIntArray forbin_error=new SparseIntArray();
	public static SparseIntArray chat_error=new SparseIntArray();
	public static SparseIntArray chat_msg_error=new SparseIntArray();
	/**
	 * Both entries point at the shared no_login and num_lock strings rather than at strings named
	 * for this table. Their text therefore matches every other table that uses those IDs, such as
	 * add_friends_error at -1.
	 */
	public static SparseIntArray friends_error=new SparseIntArray();
	public static SparseIntArray add_friends_error=new SparseIntArray();
	public static SparseIntArray ag_re_friend_error=new SparseIntArray();
	public static SparseIntArray offline_msg_error=new SparseIntArray();
	public static SparseIntArray loginout_error=new SparseIntArray();
	public static SparseIntArray get_requires_error=new SparseIntArray();
	public static SparseIntArray set_require_solve_error=new SparseIntArray();
	public static SparseIntArray verify_code_error=new SparseIntArray();
	public static SparseIntArray check_verify_code_error=new SparseIntArray();
	public static SparseIntArray reg_error=new SparseIntArray();
	public static SparseIntArray fresh_sesskey_error=new SparseIntArray();
	/**
	 * Holds only code -3, so -1 and -2 give null from getErrorMessage.
	 */
	public static SparseIntArray change_password_error=new SparseIntArray();
	public static SparseIntArray change_phone_error=new SparseIntArray();
	public static SparseIntArray update_avatar_error=new SparseIntArray();
	public static SparseIntArray update_base_info_error=new SparseIntArray();
	public static SparseIntArray update_theme_error=new SparseIntArray();
	public static SparseIntArray get_user_requires_error=new SparseIntArray();
	public static SparseIntArray get_user_solved_requires_error=new SparseIntArray();
	public static SparseIntArray update_user_require_public_error=new SparseIntArray();
	public static SparseIntArray get_other_user_info_error=new SparseIntArray();
	public static SparseIntArray get_other_user_requires_error=new SparseIntArray();
	public static SparseIntArray get_other_user_solved_requires_error=new SparseIntArray();
	public static SparseIntArray search_error=new SparseIntArray();
	public static SparseIntArray add_interest_error=new SparseIntArray();
	public static SparseIntArray update_interest_error=new SparseIntArray();
	public static SparseIntArray cancel_interest_error=new SparseIntArray();
	public static SparseIntArray get_interests_error=new SparseIntArray();
	public static SparseIntArray remove_friend_error=new SparseIntArray();
	public static SparseIntArray report_error=new SparseIntArray();
	public static SparseIntArray feedback_error=new SparseIntArray();
	public static SparseIntArray get_new_requires_error=new SparseIntArray();
	public static SparseIntArray get_invcode_error = new SparseIntArray();
	public static SparseIntArray get_pop_num_error = new SparseIntArray();
	public static SparseIntArray get_one_level_users_error = new SparseIntArray();
	public static SparseIntArray change_pay_password_error = new SparseIntArray();
	public static SparseIntArray update_withdraw_info_error = new SparseIntArray();
	/**
	 * Filled with -1 through -7. The next table, transfer_to_other_error, is filled with -1
	 * through -9.
	 */
	public static SparseIntArray withdraw_error = new SparseIntArray();
	public static SparseIntArray transfer_to_other_error = new SparseIntArray();
	public static SparseIntArray income_expenses_error = new SparseIntArray();
	public static SparseIntArray get_friends_requires_error = new SparseIntArray();
	public static SparseIntArray add_comment_error = new SparseIntArray();
	public static SparseIntArray get_comments_error = new SparseIntArray();
	public static SparseIntArray get_comment_msgs_error = new SparseIntArray();
	public static SparseIntArray get_req_helps_error = new SparseIntArray();
	public static SparseIntArray get_user_points_expenses_error = new SparseIntArray();
	public static SparseIntArray add_favorite_error = new SparseIntArray();
	public static SparseIntArray get_favorites_error = new SparseIntArray();
	public static SparseIntArray remove_favorites_error = new SparseIntArray();
	public static SparseIntArray delete_require_error = new SparseIntArray();
	public static SparseIntArray get_visitors_error = new SparseIntArray();
	public static SparseIntArray add_visitor_error = new SparseIntArray();
	public static SparseIntArray clear_visit_num_error = new SparseIntArray();
	public static SparseIntArray get_top_lv_user_error = new SparseIntArray();
	public static SparseIntArray get_top_point_user_error = new SparseIntArray();
	public static SparseIntArray find_friends_by_tel_error = new SparseIntArray();
	public static SparseIntArray get_user_info_error = new SparseIntArray();
	public static SparseIntArray sign_error = new SparseIntArray();
	public static SparseIntArray set_inviter_error = new SparseIntArray();
	public static SparseIntArray get_inviter_info_error = new SparseIntArray();
	public static SparseIntArray get_rest_reqnum_error = new SparseIntArray();
	public static SparseIntArray report_user_error = new SparseIntArray();
	/**
	 * In this and the following date tables, code -n maps to a resource whose name ends in _n. For
	 * example, send_date_error at -4 holds R.string.send_date_error_4.
	 */
	public static SparseIntArray is_can_send_date_error = new SparseIntArray();
	public static SparseIntArray send_date_error = new SparseIntArray();
	public static SparseIntArray get_current_date_error = new SparseIntArray();
	public static SparseIntArray get_dates_error = new SparseIntArray();
	public static SparseIntArray get_sended_dates_error = new SparseIntArray();
	public static SparseIntArray get_joined_dates_error = new SparseIntArray();
	public static SparseIntArray get_dateInfo_by_id_error = new SparseIntArray();
	public static SparseIntArray join_date_error = new SparseIntArray();
	public static SparseIntArray end_date_error = new SparseIntArray();
	public static SparseIntArray get_joined_users_by_dateid_error = new SparseIntArray();
	public static SparseIntArray get_viewers_by_dateid_error = new SparseIntArray();
	public static SparseIntArray is_can_send_promotion_error = new SparseIntArray();
	/**
	 * Filled with -1 through -17, which makes it the largest table in the class.
	 */
	public static SparseIntArray send_promotion_error = new SparseIntArray();
	public static SparseIntArray get_current_promotion_error = new SparseIntArray();
	public static SparseIntArray get_promotions_error = new SparseIntArray();
	public static SparseIntArray get_sended_promotions_error = new SparseIntArray();
	public static SparseIntArray get_joined_promotions_error = new SparseIntArray();
	public static SparseIntArray get_promInfo_by_id_error = new SparseIntArray();
	public static SparseIntArray join_promotion_error = new SparseIntArray();
	public static SparseIntArray cancel_join_promotion_error = new SparseIntArray();
	public static SparseIntArray end_promotion_error = new SparseIntArray();
	public static SparseIntArray get_joined_users_by_proid_error = new SparseIntArray();
	public static SparseIntArray set_user_join_or_quit_promtion_error = new SparseIntArray();
	public static SparseIntArray get_near_users_error = new SparseIntArray();
	/**
	 * This table and delete_phone_error, set_photo_as_avatar_error and group_chat_error also hold
	 * key 0, mapped to system_error. Code 0 yields text from these four tables but null from any
	 * table without that key.
	 */
	public static SparseIntArray update_phone_error = new SparseIntArray();
	public static SparseIntArray delete_phone_error = new SparseIntArray();
	public static SparseIntArray set_photo_as_avatar_error = new SparseIntArray();
	/**
	 * Filled with 0 and -1 through -9, ten entries in all.
	 */
	public static SparseIntArray group_chat_error = new SparseIntArray();
	static{
		// Runs once, when the class is initialized, before any static field or method of Error can
		// be used. Callers can therefore read the tables without calling AddErrorMap themselves.
		AddErrorMap();
	}
	
	/**
	 * Writes every code-to-string pair into its table. SparseIntArray.put replaces the value of an
	 * existing key, so calling this again rewrites the same pairs without growing any table. It
	 * does not clear the tables first, so entries added from elsewhere survive a second call.
	 */
	public static void AddErrorMap(){
		
		//login_error
		login_error.put(-1, R.string.login_error_1);
		// Insertion order does not affect lookup. SparseIntArray keeps its keys sorted and finds
		// them by binary search, so putting -2 before or after -1 gives the same table.
		login_error.put(-2, R.string.login_error_2);
		//update user location error
		update_user_location_error.put(-1, R.string.update_user_location_error_1);
		//send_require_error
		send_require_error.put(-2, R.string.send_require_error_2);
		send_require_error.put(-3, R.string.send_require_error_3);
		send_require_error.put(-4, R.string.send_require_error_4);
		send_require_error.put(-5, R.string.send_require_error_5);
		send_require_error.put(-6, R.string.send_require_error_6);
		// Code -7 uses the shared system_error string instead of a string named for this table.
		// Its text is the same as code 0 in the four tables that map 0 to system_error.
		send_require_error.put(-7, R.string.system_error);
		send_require_error.put(-8, R.string.send_require_error_8);
		send_require_error.put(-9, R.string.send_require_error_9);
		send_require_error.put(-10, R.string.send_require_error_10);
		send_require_error.put(-11, R.string.send_require_error_11);
		send_require_error.put(-12, R.string.send_require_error_12);
		send_require_error.put(-13, R.string.send_require_error_13);
		// The table runs from -2 to -14. A lookup with -1 or -15 gets 0 back from get, so
		// getErrorMessage returns null.
		send_require_error.put(-14, R.string.send_require_error_14);
		//get_require_by_id_error
		get_require_by_id_error.put(-2, R.string.get_require_by_id_error_2);
		get_require_by_id_error.put(-3, R.string.get_require_by_id_error_3);
		//is_can_lorvinex_error
		is_can_lorvinex_error.put(-1, R.string.is_can_lorvinex_error_1);
		is_can_lorvinex_error.put(-2, R.string.is_can_lorvinex_error_2);
		is_can_lorvinex_error.put(-3, R.string.is_can_lorvinex_error_3);
		is_can_lorvinex_error.put(-4, R.string.is_can_lorvinex_error_4);
		is_can_lorvinex_error.put(-5, R.string.is_can_lorvinex_error_5);
		is_can_lorvinex_error.put(-6, R.string.is_can_lorvinex_error_6);
		// is_can_lorvinex_error covers -1 through -7, each mapped to the resource with the
		// matching suffix.
		is_can_lorvinex_error.put(-7, R.string.is_can_lorvinex_error_7);
		//is_forbin_error
		is_forbin_error.put(-1, R.string.is_forbin_error_1);
		is_forbin_error.put(-2, R.string.is_forbin_error_2);
		is_forbin_error.put(-3, R.string.is_forbin_error_3);
		//forbin_error
		forbin_error.put(-1, R.string.forbin_error_1);
		// There is no entry for -2 in forbin_error. Codes -1 and -3 give text and -2 gives null.
		forbin_error.put(-3, R.string.forbin_error_3);
		//chat_error
		chat_error.put(-1,R.string.chat_error_1);
		chat_error.put(-2,R.string.chat_error_2);
		chat_error.put(-3,R.string.chat_error_3);
		chat_error.put(-4,R.string.chat_error_4);
		chat_error.put(-5,R.string.chat_error_5);
		chat_error.put(-6,R.string.chat_error_6);
		chat_error.put(-7,R.string.chat_error_7);
		chat_error.put(-8,R.string.chat_error_8);
		chat_error.put(-9,R.string.chat_error_9);
		//friends_error
		friends_error.put(-1, R.string.no_login);
		friends_error.put(-2, R.string.num_lock);
		//add_friends_error
		add_friends_error.put(-1, R.string.no_login);
		// Code -1 above reuses no_login, as friends_error does. Codes -2 through -9 use strings
		// named for this table.
		add_friends_error.put(-2, R.string.add_friends_error_2);
		add_friends_error.put(-3, R.string.add_friends_error_3);
		add_friends_error.put(-4, R.string.add_friends_error_4);
		add_friends_error.put(-5, R.string.add_friends_error_5);
		add_friends_error.put(-6, R.string.add_friends_error_6);
		add_friends_error.put(-7, R.string.add_friends_error_7);
		add_friends_error.put(-8, R.string.add_friends_error_8);
		add_friends_error.put(-9, R.string.add_friends_error_9);
		//ag_re_friend_error
		ag_re_friend_error.put(-1, R.string.ag_re_friend_error_1);
		ag_re_friend_error.put(-2, R.string.ag_re_friend_error_2);
		ag_re_friend_error.put(-3, R.string.ag_re_friend_error_3);
		ag_re_friend_error.put(-4, R.string.ag_re_friend_error_4);
		ag_re_friend_error.put(-5, R.string.ag_re_friend_error_5);
		//offline_msg_error
		offline_msg_error.put(-1, R.string.offline_msg_error_1);
		//get_requires_error
		get_requires_error.put(-1, R.string.get_requires_error_1);
		//set_require_solve_error
		set_require_solve_error.put(-1, R.string.set_require_solve_error_1);
		set_require_solve_error.put(-2, R.string.set_require_solve_error_2);
		set_require_solve_error.put(-3, R.string.set_require_solve_error_3);
		//verify_code_error
		verify_code_error.put(-1,R.string.verify_code_error_1);
		verify_code_error.put(-2,R.string.verify_code_error_2);
		verify_code_error.put(-3,R.string.verify_code_error_3);
		verify_code_error.put(-4,R.string.verify_code_error_4);
		verify_code_error.put(-5,R.string.verify_code_error_5);
		//check_verify_code_error
		check_verify_code_error.put(-1,R.string.check_verify_code_error_1);
		check_verify_code_error.put(-2,R.string.check_verify_code_error_2);
		//reg_error
		reg_error.put(-1,R.string.reg_error_1);
		reg_error.put(-2,R.string.reg_error_2);
		reg_error.put(-3,R.string.reg_error_3);
		reg_error.put(-4,R.string.reg_error_4);
		reg_error.put(-5,R.string.reg_error_5);
		//fresh_sesskey_error
		fresh_sesskey_error.put(-1,R.string.fresh_sesskey_error_1);
		fresh_sesskey_error.put(-2,R.string.fresh_sesskey_error_2);
		//change_password_error
		change_password_error.put(-3,R.string.change_password_error_3);
		//change_phone_error
		change_phone_error.put(-1,R.string.change_phone_error_1);
		change_phone_error.put(-2,R.string.change_phone_error_2);
		change_phone_error.put(-3,R.string.change_phone_error_3);
		change_phone_error.put(-4,R.string.change_phone_error_4);
		//update_avatar_error
		update_avatar_error.put(-1,R.string.update_avatar_error_1);
		update_avatar_error.put(-2,R.string.update_avatar_error_2);
		//update_base_info_error
		update_base_info_error.put(-1,R.string.update_base_info_error_1);
		update_base_info_error.put(-2,R.string.update_base_info_error_2);
		update_base_info_error.put(-3,R.string.update_base_info_error_3);
		update_base_info_error.put(-4,R.string.update_base_info_error_4);
		update_base_info_error.put(-5,R.string.update_base_info_error_5);
		update_base_info_error.put(-6,R.string.update_base_info_error_6);
		//get_user_requires_error
		get_user_requires_error.put(-1,R.string.get_user_requires_error_1);
		get_user_requires_error.put(-2,R.string.get_user_requires_error_2);
		//get_user_solved_requires_error
		get_user_solved_requires_error.put(-1,R.string.get_user_solved_requires_error_1);
		get_user_solved_requires_error.put(-2,R.string.get_user_solved_requires_error_2);
		get_user_solved_requires_error.put(-3,R.string.get_user_solved_requires_error_3);
		//update_user_require_public_error
		update_user_require_public_error.put(-1,R.string.update_user_require_public_error_1);
		update_user_require_public_error.put(-2,R.string.update_user_require_public_error_2);
		//get_other_user_info_error
		get_other_user_info_error.put(-2,R.string.get_other_user_info_error_2);
		get_other_user_info_error.put(-3,R.string.get_other_user_info_error_3);
		//get_other_user_requires_error
		get_other_user_requires_error.put(-2,R.string.get_other_user_requires_error_2);
		get_other_user_requires_error.put(-3,R.string.get_other_user_requires_error_3);
		//get_other_user_solved_requires_error
		get_other_user_solved_requires_error.put(-2,R.string.get_other_user_solved_requires_error_2);
		get_other_user_solved_requires_error.put(-3,R.string.get_other_user_solved_requires_error_3);
		//search_error
		search_error.put(-1,R.string.search_error_1);
		search_error.put(-2,R.string.search_error_2);
		search_error.put(-3,R.string.search_error_3);
		//add_interest_error
		add_interest_error.put(-1,R.string.add_interest_error_1);
		add_interest_error.put(-2,R.string.add_interest_error_2);
		add_interest_error.put(-3,R.string.add_interest_error_3);
		add_interest_error.put(-4,R.string.add_interest_error_4);
		//update_interest_error
		update_interest_error.put(-1,R.string.update_interest_error_1);
		update_interest_error.put(-2,R.string.update_interest_error_2);
		update_interest_error.put(-3,R.string.update_interest_error_3);
		update_interest_error.put(-4,R.string.update_interest_error_4);
		//cancel_interest_error
		cancel_interest_error.put(-1,R.string.cancel_interest_error_1);
		cancel_interest_error.put(-2,R.string.cancel_interest_error_2);
		cancel_interest_error.put(-3,R.string.cancel_interest_error_3);
		cancel_interest_error.put(-4,R.string.cancel_interest_error_4);
		//get_interests_error
		get_interests_error.put(-1,R.string.get_interests_error_1);
		//remove_friend_error
		remove_friend_error.put(-1,R.string.remove_friend_error_1);
		//report_error
		report_error.put(-1,R.string.report_error_1);
		report_error.put(-2,R.string.report_error_2);
		report_error.put(-3,R.string.report_error_3);
		report_error.put(-4,R.string.report_error_4);
		//feedback_error
		feedback_error.put(-1,R.string.feedback_error_1);
		feedback_error.put(-2,R.string.feedback_error_2);
		
		// The groups from here on have no heading comment, and each writes only the table named on
		// its lines. The order of the groups does not matter to any lookup, because all of them
		// run before AddErrorMap returns.
		get_user_info_error.put(-1,R.string.get_user_info_error_1);
		get_user_info_error.put(-2,R.string.get_user_info_error_2);
		get_user_info_error.put(-3,R.string.get_user_info_error_3);
		get_user_info_error.put(-4,R.string.get_user_info_error_4);
		
		get_invcode_error.put(-1, R.string.get_invcode_error_1);
		get_invcode_error.put(-2, R.string.get_invcode_error_2);
		
		get_pop_num_error.put(-1, R.string.get_pop_num_error_1);
		get_pop_num_error.put(-2, R.string.get_pop_num_error_2);
		
		get_one_level_users_error.put(-1, R.string.get_one_level_users_error_1);
		get_one_level_users_error.put(-2, R.string.get_one_level_users_error_2);
		
		change_pay_password_error.put(-1, R.string.change_pay_password_error_1);
		change_pay_password_error.put(-2, R.string.change_pay_password_error_2);
		
		update_withdraw_info_error.put(-1, R.string.update_withdraw_info_error_1);
		update_withdraw_info_error.put(-2, R.string.update_withdraw_info_error_2);
		update_withdraw_info_error.put(-3, R.string.update_withdraw_info_error_3);
		update_withdraw_info_error.put(-4, R.string.update_withdraw_info_error_4);
		update_withdraw_info_error.put(-5, R.string.update_withdraw_info_error_5);
		
		withdraw_error.put(-1, R.string.withdraw_error_1);
		withdraw_error.put(-2, R.string.withdraw_error_2);
		withdraw_error.put(-3, R.string.withdraw_error_3);
		withdraw_error.put(-4, R.string.withdraw_error_4);
		withdraw_error.put(-5, R.string.withdraw_error_5);
		withdraw_error.put(-6, R.string.withdraw_error_6);
		withdraw_error.put(-7, R.string.withdraw_error_7);
		
		transfer_to_other_error.put(-1, R.string.transfer_to_other_error_1);
		transfer_to_other_error.put(-2, R.string.transfer_to_other_error_2);
		transfer_to_other_error.put(-3, R.string.transfer_to_other_error_3);
		transfer_to_other_error.put(-4, R.string.transfer_to_other_error_4);
		transfer_to_other_error.put(-5, R.string.transfer_to_other_error_5);
		transfer_to_other_error.put(-6, R.string.transfer_to_other_error_6);
		transfer_to_other_error.put(-7, R.string.transfer_to_other_error_7);
		transfer_to_other_error.put(-8, R.string.transfer_to_other_error_8);
		transfer_to_other_error.put(-9, R.string.transfer_to_other_error_9);
		
		income_expenses_error.put(-1, R.string.income_expenses_error_1);
		income_expenses_error.put(-2, R.string.income_expenses_error_2);
		income_expenses_error.put(-3, R.string.income_expenses_error_3);
		
		get_friends_requires_error.put(-1, R.string.get_friends_requires_error_1);
		get_friends_requires_error.put(-2, R.string.get_friends_requires_error_2);
		
		add_comment_error.put(-1, R.string.add_comment_error_1);
		add_comment_error.put(-2, R.string.add_comment_error_2);
		add_comment_error.put(-3, R.string.add_comment_error_3);
		add_comment_error.put(-4, R.string.add_comment_error_4);
		add_comment_error.put(-5, R.string.add_comment_error_5);
		add_comment_error.put(-6, R.string.add_comment_error_6);
		add_comment_error.put(-7, R.string.add_comment_error_7);
		
		// get_comments_error stores IDs of the get_comment_msgs_error strings. Editing those two
		// strings changes the text shown for both tables.
		get_comments_error.put(-1, R.string.get_comment_msgs_error_1);
		get_comments_error.put(-3, R.string.get_comment_msgs_error_2);

		get_comment_msgs_error.put(-1, R.string.get_comment_msgs_error_1);
		get_comment_msgs_error.put(-2, R.string.get_comment_msgs_error_2);
		
		get_req_helps_error.put(-1, R.string.get_req_helps_error_1);
		get_req_helps_error.put(-2, R.string.get_req_helps_error_2);
		
		get_user_points_expenses_error.put(-1, R.string.get_user_points_expenses_error_1);
		get_user_points_expenses_error.put(-2, R.string.get_user_points_expenses_error_2);
		
		add_favorite_error.put(-1, R.string.add_favorites_error_1);
		add_favorite_error.put(-2, R.string.add_favorites_error_2);
		add_favorite_error.put(-3, R.string.add_favorites_error_3);
		add_favorite_error.put(-4, R.string.add_favorites_error_4);
		
		get_favorites_error.put(-1, R.string.get_favorites_error_1);
		get_favorites_error.put(-2, R.string.get_favorites_error_2);
		get_favorites_error.put(-3, R.string.get_favorites_error_3);
		
		remove_favorites_error.put(-1, R.string.remove_favorites_error_1);
		remove_favorites_error.put(-2, R.string.remove_favorites_error_2);
		remove_favorites_error.put(-3, R.string.remove_favorites_error_3);
		
		delete_require_error.put(-1, R.string.delete_require_error_1);
		delete_require_error.put(-2, R.string.delete_require_error_2);
		
		get_visitors_error.put(-1, R.string.get_visitors_error_1);
		get_visitors_error.put(-2, R.string.get_visitors_error_2);
		
		add_visitor_error.put(-1, R.string.add_visitor_error_1);
		add_visitor_error.put(-2, R.string.add_visitor_error_2);
		
		clear_visit_num_error.put(-1, R.string.clear_visit_num_error_1);
		
		get_top_lv_user_error.put(-1, R.string.get_top_lv_user_error_1);
		get_top_lv_user_error.put(-2, R.string.get_top_lv_user_error_2);
		
		get_top_point_user_error.put(-1, R.string.get_top_point_user_error_1);
		get_top_point_user_error.put(-2, R.string.get_top_point_user_error_2);
		
		find_friends_by_tel_error.put(-1, R.string.find_friends_by_tel_error_1);
		find_friends_by_tel_error.put(-2, R.string.find_friends_by_tel_error_2);
		
		sign_error.put(-1, R.string.sign_error_1);
		sign_error.put(-2, R.string.sign_error_2);
		sign_error.put(-3, R.string.sign_error_3);
		
		set_inviter_error.put(-1, R.string.set_inviter_error_1);
		set_inviter_error.put(-2, R.string.set_inviter_error_2);
		set_inviter_error.put(-3, R.string.set_inviter_error_3);
		
		get_inviter_info_error.put(-1, R.string.get_inviter_info_error_1);
		get_inviter_info_error.put(-2, R.string.get_inviter_info_error_2);
		
		get_rest_reqnum_error.put(-1, R.string.get_rest_reqnum_error_1);
		
		report_user_error.put(-1, R.string.report_user_error_1);
		report_user_error.put(-2, R.string.report_user_error_2);
		
		is_can_send_date_error.put(-1, R.string.is_can_send_date_error_1);
		is_can_send_date_error.put(-2, R.string.is_can_send_date_error_2);
		is_can_send_date_error.put(-3, R.string.is_can_send_date_error_3);
		
		send_date_error.put(-1, R.string.send_date_error_1);
		send_date_error.put(-2, R.string.send_date_error_2);
		send_date_error.put(-3, R.string.send_date_error_3);
		send_date_error.put(-4, R.string.send_date_error_4);
		send_date_error.put(-5, R.string.send_date_error_5);
		send_date_error.put(-6, R.string.send_date_error_6);
		send_date_error.put(-7, R.string.send_date_error_7);
		send_date_error.put(-8, R.string.send_date_error_8);
		send_date_error.put(-9, R.string.send_date_error_9);
		
		get_current_date_error.put(-1, R.string.get_current_date_error_1);
		get_current_date_error.put(-2, R.string.get_current_date_error_2);
		get_current_date_error.put(-3, R.string.get_current_date_error_3);
		
		get_dates_error.put(-1, R.string.get_dates_error_1);
		get_dates_error.put(-2, R.string.get_dates_error_2);
		
		get_sended_dates_error.put(-1, R.string.get_sended_dates_error_1);
		get_sended_dates_error.put(-2, R.string.get_sended_dates_error_2);
		
		get_joined_dates_error.put(-1, R.string.get_joined_dates_error_1);
		get_joined_dates_error.put(-2, R.string.get_joined_dates_error_2);
		
		get_dateInfo_by_id_error.put(-1, R.string.get_dateInfo_by_id_error_1);
		get_dateInfo_by_id_error.put(-2, R.string.get_dateInfo_by_id_error_2);
		get_dateInfo_by_id_error.put(-3, R.string.get_dateInfo_by_id_error_3);
		
		join_date_error.put(-1, R.string.join_date_error_1);
		join_date_error.put(-2, R.string.join_date_error_2);
		join_date_error.put(-3, R.string.join_date_error_3);
		join_date_error.put(-4, R.string.join_date_error_4);
		join_date_error.put(-5, R.string.join_date_error_5);
		join_date_error.put(-6, R.string.join_date_error_6);
		join_date_error.put(-7, R.string.join_date_error_7);
		
		end_date_error.put(-1, R.string.end_date_error_1);
		
		get_joined_users_by_dateid_error.put(-1, R.string.get_joined_users_by_dateid_error_1);
		get_joined_users_by_dateid_error.put(-2, R.string.get_joined_users_by_dateid_error_2);
		
		get_viewers_by_dateid_error.put(-1, R.string.get_viewers_by_dateid_error_1);
		get_viewers_by_dateid_error.put(-2, R.string.get_viewers_by_dateid_error_2);
		
		is_can_send_promotion_error.put(-1, R.string.is_can_send_promotion_error_1);
		is_can_send_promotion_error.put(-2, R.string.is_can_send_promotion_error_2);
		is_can_send_promotion_error.put(-3, R.string.is_can_send_promotion_error_3);
		is_can_send_promotion_error.put(-4, R.string.is_can_send_promotion_error_4);
		
		send_promotion_error.put(-1, R.string.send_promotion_error_1);
		send_promotion_error.put(-2, R.string.send_promotion_error_2);
		send_promotion_error.put(-3, R.string.send_promotion_error_3);
		send_promotion_error.put(-4, R.string.send_promotion_error_4);
		send_promotion_error.put(-5, R.string.send_promotion_error_5);
		send_promotion_error.put(-6, R.string.send_promotion_error_6);
		send_promotion_error.put(-7, R.string.send_promotion_error_7);
		send_promotion_error.put(-8, R.string.send_promotion_error_8);
		send_promotion_error.put(-9, R.string.send_promotion_error_9);
		send_promotion_error.put(-10, R.string.send_promotion_error_10);
		send_promotion_error.put(-11, R.string.send_promotion_error_11);
		send_promotion_error.put(-12, R.string.send_promotion_error_12);
		send_promotion_error.put(-13, R.string.send_promotion_error_13);
		send_promotion_error.put(-14, R.string.send_promotion_error_14);
		send_promotion_error.put(-15, R.string.send_promotion_error_15);
		send_promotion_error.put(-16, R.string.send_promotion_error_16);
		send_promotion_error.put(-17, R.string.send_promotion_error_17);
		
		get_current_promotion_error.put(-1, R.string.get_current_promotion_error_1);
		get_current_promotion_error.put(-2, R.string.get_current_promotion_error_2);
		get_current_promotion_error.put(-3, R.string.get_current_promotion_error_3);
		get_current_promotion_error.put(-4, R.string.get_current_promotion_error_4);
		
		get_promotions_error.put(-1, R.string.get_promotions_error_1);
		// Code -2 here resolves to the same string as get_promInfo_by_id_error at -2, so both
		// tables show one text for that code.
		get_promotions_error.put(-2, R.string.get_promInfo_by_id_error_2);
		
		get_sended_promotions_error.put(-1, R.string.get_sended_promotions_error_1);
		get_sended_promotions_error.put(-2, R.string.get_sended_promotions_error_2);
		
		get_joined_promotions_error.put(-1, R.string.get_joined_promotions_error_1);
		get_joined_promotions_error.put(-2, R.string.get_joined_promotions_error_2);
		
		get_promInfo_by_id_error.put(-1, R.string.get_promInfo_by_id_error_1);
		get_promInfo_by_id_error.put(-2, R.string.get_promInfo_by_id_error_2);
		get_promInfo_by_id_error.put(-3, R.string.get_promInfo_by_id_error_3);
		
		join_promotion_error.put(-1, R.string.join_promotion_error_1);
		join_promotion_error.put(-2, R.string.join_promotion_error_2);
		join_promotion_error.put(-3, R.string.join_promotion_error_3);
		join_promotion_error.put(-4, R.string.join_promotion_error_4);
		join_promotion_error.put(-5, R.string.join_promotion_error_5);
		join_promotion_error.put(-6, R.string.join_promotion_error_6);
		join_promotion_error.put(-7, R.string.join_promotion_error_7);
		join_promotion_error.put(-8, R.string.join_promotion_error_8);
		join_promotion_error.put(-9, R.string.join_promotion_error_9);
		
		cancel_join_promotion_error.put(-1, R.string.cancel_join_promotion_error_1);
		
		end_promotion_error.put(-1, R.string.end_promotion_error_1);
		
		get_joined_users_by_proid_error.put(-1, R.string.get_joined_users_by_proid_error_1);
		get_joined_users_by_proid_error.put(-2, R.string.get_joined_users_by_proid_error_2);
		
		set_user_join_or_quit_promtion_error.put(-1, R.string.set_user_join_or_quit_promtion_error_1);
		set_user_join_or_quit_promtion_error.put(-2, R.string.set_user_join_or_quit_promtion_error_2);
		
		get_near_users_error.put(-1, R.string.get_near_users_error_1);
		get_near_users_error.put(-2, R.string.get_near_users_error_2);
		get_near_users_error.put(-3, R.string.get_near_users_error_3);
		
		// Key 0 is a real entry in this table. getErrorMessage(ctx, update_phone_error, 0) returns
		// the system_error text, while the same call with login_error returns null.
		update_phone_error.put(0, R.string.system_error);
		update_phone_error.put(-1, R.string.update_phone_1);
		update_phone_error.put(-2, R.string.update_phone_2);
		update_phone_error.put(-3, R.string.update_phone_3);
		update_phone_error.put(-4, R.string.update_phone_4);
		
		delete_phone_error.put(0, R.string.system_error);
		delete_phone_error.put(-1, R.string.delete_phone_1);
		delete_phone_error.put(-2, R.string.delete_phone_2);
		delete_phone_error.put(-3, R.string.delete_phone_3);
		
		set_photo_as_avatar_error.put(0, R.string.system_error);
		set_photo_as_avatar_error.put(-1, R.string.set_photo_as_avatar_1);
		set_photo_as_avatar_error.put(-2, R.string.set_photo_as_avatar_2);
		set_photo_as_avatar_error.put(-3, R.string.set_photo_as_avatar_3);
		
		group_chat_error.put(0, R.string.system_error);
		group_chat_error.put(-1, R.string.group_chat_error_1);
		group_chat_error.put(-2, R.string.group_chat_error_2);
		group_chat_error.put(-3, R.string.group_chat_error_3);
		group_chat_error.put(-4, R.string.group_chat_error_4);
		group_chat_error.put(-5, R.string.group_chat_error_5);
		group_chat_error.put(-6, R.string.group_chat_error_6);
		group_chat_error.put(-7, R.string.group_chat_error_7);
		group_chat_error.put(-8, R.string.group_chat_error_8);
		group_chat_error.put(-9, R.string.group_chat_error_9);
		
		
		
	}
	
	/**
	 * Looks up code in the table sa and turns the stored resource ID into a string through the
	 * Context's Resources, which pick the text for the current locale and configuration. For
	 * example, getErrorMessage(ctx, login_error, -2) finds R.string.login_error_2 and returns its
	 * text. getErrorMessage(ctx, login_error, -9) finds no key, get returns 0, and the result is
	 * null. A null sa throws NullPointerException. A null cxt throws only for a mapped code,
	 * because an unmapped code never touches cxt.
	 */
	public static String getErrorMessage(Context cxt,SparseIntArray sa,int code){
		// Starts as null and stays null for unmapped codes, so null is the method's only signal
		// that no message exists.
		String msg = null;
		// 0 means no message is mapped for this code
		int resId = sa.get(code);
		// This 0 check works because Android never assigns 0 as a resource ID, so a real mapping
		// cannot be mistaken for a missing one. If a stored nonzero ID does not name a string in
		// the app's resources, getString throws Resources.NotFoundException.
		if(resId != 0)
			msg = cxt.getResources().getString(resId);
		// Callers must handle a null result before showing it, because this method supplies no
		// fallback text of its own.
		return msg;
	}
}

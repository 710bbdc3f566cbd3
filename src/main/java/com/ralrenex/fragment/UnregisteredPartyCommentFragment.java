package com.ralrenex.fragment;

/**
 * 创建者查看还没有人报名的聚会时的评论 tab，与 PartyCommentFragment 相同
 */
public class UnregisteredPartyCommentFragment extends PartyCommentFragment {
}

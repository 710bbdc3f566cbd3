package com.ralrenex.fragment;

/**
 * 创建者查看还没有人报名的聚会时的详情 tab，与 PartyDetailFragment 相同
 */
public class UnregisteredPartyDetailFragment extends PartyDetailFragment {
}

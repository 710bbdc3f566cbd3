/*
 * Adapts a GroupInfo to the Role interface so a group can be handled wherever a Role is expected.
 * Every getter and setter forwards to the wrapped instance, so changes made through the proxy are
 * visible to anyone else holding that GroupInfo. The Role slots are mapped onto group fields:
 * nickname to name, avatar to pic, isSvip to grade.
 */
package com.ralrenex.entity;

import java.io.Serializable;

public class GroupInfoProxy extends Role implements Serializable {

    private GroupInfo mGroupInfo;

    /**
     * Keeps the reference without copying; passing null makes every later accessor throw a
     * NullPointerException.
     */
    public GroupInfoProxy(GroupInfo groupInfo){
        mGroupInfo = groupInfo;
    }

    public GroupInfo  getGroupInfo(){
        return mGroupInfo;
    }

    @Override
    public int getType() {
        // Constant role kind for groups; nothing in the wrapped GroupInfo affects it.
        return 2;
    }

    @Override
    public int getId() {
        // The cast narrows the group id to int to fit the Role signature.
        return (int) mGroupInfo.getId();
    }

    @Override
    public void setId(int id) {
        mGroupInfo.setId(id);
    }

    @Override
    public String getNickname() {
        return mGroupInfo.getName();
    }

    @Override
    public void setNickname(String nickname) {
        mGroupInfo.setName(nickname);
    }

    @Override
    public String getAvatar() {
        return mGroupInfo.getPic();
    }

    @Override
    public void setAvatar(String avatar) {
        mGroupInfo.setPic(avatar);
    }

    @Override
    public int getIsSvip() {
        // The Role's isSvip slot carries the group's grade, and setIsSvip writes to the grade in
        // the same way.
        return mGroupInfo.getGrade();
    }

    @Override
    public void setIsSvip(int isSvip) {
        mGroupInfo.setGrade(isSvip);
    }

    @Override
    public String toString() {
        return mGroupInfo.toString();
    }
}

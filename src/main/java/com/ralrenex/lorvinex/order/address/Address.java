/*
 * Holds one contact address (ID, name, phone and address text) as entries in an Android Bundle, so
 * the same object can travel as fragment arguments or intent extras. An instance either starts
 * empty, wraps a caller's Bundle and writes straight into it, or is filled from a JSON string.
 * Every getter and setter reads or writes that one Bundle under the fixed keys below.
 */
package com.ralrenex.lorvinex.order.address;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装地址数据的类。<br>
 * 地址数据包含：<br>
 * 1、姓名。<br>
 * 2、手机号码。<br>
 * 3、具体地址。<br>
 */
public class Address {
    /**
     * 标识地址的ID。<br>
     * 类型：int <br>
     */
    private final String ID = "ID";
    /**
     * 联系人姓名。<br>
     * 类型：String <br>
     */
    private final String NAME = "NAME";
    /**
     * 联系人手机号码。<br>
     * 类型：String <br>
     */
    private final String PHONE = "PHONE";
    /**
     * 地址。<br>
     * 类型：String <br>
     */
    private final String ADDRESS = "ADDRESS";

    /**
     * 地址会用到的一些数据。<br>
     */
    private Bundle data = new Bundle();

    /**
     * Set only by the JSON constructor when parsing fails; the other constructors leave it false.
     */
    public boolean hasError;

    public Address() {
    }

    /**
     * 用已有的数据初始化一个地址对象，数据直接保存在传入的 Bundle 中。
     *
     * @param data 地址包含的数据。
     */
    public Address(Bundle data) {
        // No copy is made, so later setters change the caller's Bundle too; ChoseAddressActivity
        // relies on this to build fragment arguments.
        this.data = data;
    }

    /**
     * Expects an object whose "addr" member has "name", "mobile" and "address". The fields are
     * stored in that order, so if "address" is missing, the name and phone are already set when
     * hasError becomes true.
     */
    public Address(String addrJson) {
        try {
            JSONObject obj = new JSONObject(addrJson);
            obj = obj.getJSONObject("addr");

            setName(obj.getString("name"));
            setPhoneNumber(obj.getString("mobile"));
            setAddress(obj.getString("address"));

        } catch (JSONException e) {
            hasError = true;
        }
    }

    public Bundle getData() {
        return this.data;
    }

    public int getId() {
        // Bundle.getInt gives 0 when no ID was stored, as with an Address built from JSON.
        return this.data.getInt(this.ID);
    }

    public void setId(int id) {
        this.data.putInt(this.ID, id);
    }

    public String getName() {
        return this.data.getString(this.NAME);
    }

    public void setName(String name) {
        this.data.putString(this.NAME, name);
    }

    public String getPhoneNumber() {
        return this.data.getString(this.PHONE);
    }

    public void setPhoneNumber(String number) {
        this.data.putString(this.PHONE, number);
    }

    public String getAddress() {
        return this.data.getString(this.ADDRESS);
    }

    public void setAddress(String address) {
        this.data.putString(this.ADDRESS, address);
    }

    /**
     * Joins the two parts with no separator: ("A", "B") stores "AB". A null part is dropped, and
     * if both are null the first branch stores null.
     */
    public void setAddress(String addr, String address) {
        if (addr == null) {
            this.data.putString(this.ADDRESS, address);
        } else if (address == null) {
            this.data.putString(this.ADDRESS, addr);
        } else {
            this.data.putString(this.ADDRESS, addr + address);
        }
    }

}

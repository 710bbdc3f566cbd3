/*
 * Empty marker interface; LoginContract.Model extends it as a common base type.
 */
package com.ralrenex.lorvinex.login_register.model;

public interface BaseModel {
}

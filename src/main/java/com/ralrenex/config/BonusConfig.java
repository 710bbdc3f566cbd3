/*
 * Holds money helpers: one turns a cent amount into a two-decimal string, the other trims an
 * EditText entry to a valid amount.
 */
package com.ralrenex.config;

import android.widget.EditText;

import java.text.DecimalFormat;

public class BonusConfig {
 

	public static String formatMoney(long money){
		float fmoney ;
		// Zero and negative amounts both give "0.00".
		if(money <= 0){
			return "0.00";
		}
		// Divides cents by 100, so 12345 becomes 123.45 and is formatted as "123.45".
		fmoney = money / 100f ;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String p=decimalFormat.format(fmoney);
		return p;
	}
	
	public static void initMoney(EditText ed){
		String oldmoney = ed.getText().toString() ;
		int length = oldmoney.length();

		int indexLocation = oldmoney.indexOf(".");
		int indexLastLocation = oldmoney.lastIndexOf(".");
		// A second dot means the last typed character was a dot, so it is dropped and the cursor
		// moves to the end.
		if(indexLocation != indexLastLocation){
			ed.setText(oldmoney.substring(0,length-1));
			ed.setSelection(ed.getText().toString().length());
		}
		// More than two digits after the dot drops the last one: "1.234" has length 5 and dot
		// index 1, and 4 > 3.
		if(indexLocation != -1 && length - indexLocation > 3){
			ed.setText(oldmoney.substring(0,length-1));
			ed.setSelection(ed.getText().toString().length());
		}
	}
	
	
}

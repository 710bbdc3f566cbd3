package com.ralrenex.entity.wallet;

/**
 * Read-only view of a record that lists use: time, amount, type, title, draw text and id.
 */
public interface GratuityItem {
	int getTime();
	
	int getMoney();
	
	int getType();
	
	String getTitle();
	
	String getDrawNum();
	
	int getId();

}

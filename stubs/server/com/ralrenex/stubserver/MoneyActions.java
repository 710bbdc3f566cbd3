package com.ralrenex.stubserver;

/** Stub server actions of the money part (wallet, VIP, orders, angel services, rentals, treasure, gifts, points). */
public class MoneyActions {
	static void register() {
	}
}

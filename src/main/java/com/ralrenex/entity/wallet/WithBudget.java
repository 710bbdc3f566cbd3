package com.ralrenex.entity.wallet;

/**
 * Ledger row contract; direction constants are expend (-1) and income (1).
 */
public interface WithBudget {
    int expend = -1;
    int income = 1;

    String getDes();

    int getDesColor();

    int getDirection();

    int getId();

    int getMoney();

    int getTime();
}

/*
 * Wraps one InventoryD carrying two independent stock counts. Each reads 0 until set, nothing
 * relates them, and the final nested class cannot be subclassed.
 */
package com.ralrenex.entity;

public class Inventory extends BaseEntity {
    private InventoryD d;

    public InventoryD getD() {
        return d;
    }

    public void setD(InventoryD d) {
        this.d = d;
    }

    public static final class InventoryD {
        /**
         * Plain ints, so a negative count is stored unchanged.
         */
        private int inventory; //动态库存量
        private int static_inventory; //静态库存量

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public int getStatic_inventory() {
            return static_inventory;
        }

        public void setStatic_inventory(int static_inventory) {
            this.static_inventory = static_inventory;
        }
    }
}

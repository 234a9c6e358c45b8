/*
 * Read-only holder of the name of the supplier an order goes to.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

/**
 * The supplier an order goes to.
 */
public class Supplier {
    private String name;

    public String getName() {
        return name;
    }
}

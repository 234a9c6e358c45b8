package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

/**
 * The unit an order line is counted in. Nothing reads it; the order only carries it.
 */
public class Castunitid {
}

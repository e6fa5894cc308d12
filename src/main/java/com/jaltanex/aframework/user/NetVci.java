/*
 * Common view of an order: device id, plate and order number, all serializable.
 */
package com.jaltanex.aframework.user;

import java.io.Serializable;

public interface NetVci extends Serializable {
    String getDId();
    String getPlateNo();
    String getOrderNo();
}

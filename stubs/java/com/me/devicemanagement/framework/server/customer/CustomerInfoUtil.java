// Stand-in for the host server's CustomerInfoUtil: the one customer of a single-customer server,
// taken from the system property eafw.customer.id (default 1).
package com.me.devicemanagement.framework.server.customer;

public class CustomerInfoUtil {

    private static final CustomerInfoUtil INSTANCE = new CustomerInfoUtil();

    public static CustomerInfoUtil getInstance() {
        return INSTANCE;
    }

    public Long getCustomerId() {
        return Long.getLong("eafw.customer.id", 1L);
    }
}

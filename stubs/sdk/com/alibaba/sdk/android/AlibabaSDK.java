package com.alibaba.sdk.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba (Baichuan) SDK entry point: hands out one instance of each service
 * class asked for, such as the sign-in stand-in LoginService.
 */
public class AlibabaSDK {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}

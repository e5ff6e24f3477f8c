package com.lanrilor.sdk;

/**
 * The proxy a session token belongs to; the service knows it by its value.
 */
public enum ProxyType {
    F5(1);

    private final int value;

    ProxyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Three connection-state codes, 0 to 2, kept only in source.
 */
package com.welrorel.mina;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TransportState {
    int DISCONNECTED = 0;
    int CONNECTING = 1;
    int CONNECTED = 2;
}

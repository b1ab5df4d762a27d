/*
 * Status codes stored in ServerDataBean; NOT_AVAILABLE is the bean's default and only SUCCESS
 * unlocks its value.
 */
package com.me.eafw.telemetry.data;

public class TelemetryAccessUnificationConstants {
    public static class ErrorCode {
        public static final int SUCCESS = 1001;
        public static final int NOT_APPLICATION = 1002;
        public static final int NOT_AVAILABLE= 1003;
    }
}

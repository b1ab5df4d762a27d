/*
 * Holds one telemetry value and a status code that starts as NOT_AVAILABLE; getDataValue returns
 * the value only after the status is set to SUCCESS and throws RuntimeException otherwise, so
 * callers should check getStatusCode first.
 */
package com.me.eafw.telemetry.data.bean;

import com.me.eafw.telemetry.data.TelemetryAccessUnificationConstants;

public class ServerDataBean {

  private int statusCode = TelemetryAccessUnificationConstants.ErrorCode.NOT_AVAILABLE;
  private Object value;
  public void setStatusCode(int errorCode) {
    this.statusCode = errorCode;
  }

  public void setDataValue(Object value) {
      this.value = value;
  }
  public int getStatusCode() {
    return statusCode;
  }

  public Object getDataValue() {
    if(getStatusCode() == TelemetryAccessUnificationConstants.ErrorCode.SUCCESS) {
      return this.value;
    } else {
      throw new RuntimeException("Trying to access data for unsuccessful request");
    }
  }


}

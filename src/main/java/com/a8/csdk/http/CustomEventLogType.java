/*
 * Gson type token for CsdkCustomEventLog, used by CsdkActionReporter.reportCustomEvent to
 * serialize the event.
 */
package com.a8.csdk.http;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.google.gson.reflect.TypeToken;

final class CustomEventLogType extends TypeToken<CsdkCustomEventLog> {

}

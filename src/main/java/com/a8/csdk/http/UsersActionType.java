/*
 * Gson type token for CsdkUsersActionData, passed to toJson by CsdkActionReporter.report.
 */
package com.a8.csdk.http;

import com.a8.csdk.model.CsdkUsersActionData;
import com.google.gson.reflect.TypeToken;

final class UsersActionType extends TypeToken<CsdkUsersActionData> {

}

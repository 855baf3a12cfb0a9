package com.a8.csdk.http;

import com.a8.csdk.model.CsdkPayInfoData;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken lets Gson see CsdkPayInfoData as the declared type.
 */
final class PayInfoType extends TypeToken<CsdkPayInfoData> {

}

// Stand-in for WeChat's IWXAPI (com.tencent.mm.sdk.openapi): only the type is used.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}

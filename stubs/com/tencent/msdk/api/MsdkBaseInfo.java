// Stand-in for the QQ/WeChat sign-in SDK's app settings: only the fields that MiniGame sets.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String wxAppKey;
	public String offerId;
}

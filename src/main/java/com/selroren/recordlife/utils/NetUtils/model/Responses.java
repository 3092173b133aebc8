/*
 * Carries a numeric result code and a ResponseData payload for a network reply. A fresh instance
 * reads as success with a non-null, empty payload until the setters change it.
 */
package com.selroren.recordlife.utils.NetUtils.model;

public class Responses{
	public  static final int RESULT_CODE_SUCCESS = 1; //策略执行成功
	public  static final int RESULT_CODE_FAIL_PARSE = 2; //策略解析失败
	public  static final int RESULT_CODE_FAIL_CRASH = 3; //缺少参数 崩溃
	public  static final int RESULT_CODE_FAIL_AUTH = 4; //无权访问
	public  static final int RESULT_CODE_FAIL_EXECUTE = 5; //策略执行失败
	/**
	 * VideoUpdateTask.checkStorage reads this code as "storage full".
	 */
	public  static final int RESULT_CODE_FAIL_UNWANTED = 6;

	private int code = RESULT_CODE_SUCCESS;
	private ResponseData responseData = new ResponseData();

	public int getCode(){
		return code;
	}

	public void setCode(int code){
		this.code = code;
	}

	public ResponseData getResponseData(){
			return responseData;
		}

	public void setResponseData(ResponseData responseData){
			this.responseData = responseData;
		}
}

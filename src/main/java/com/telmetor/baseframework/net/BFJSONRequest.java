/*
 * Sends signed POST calls to the API router, or plain GET calls to a given URL, through Volley,
 * and turns the JSON reply into the given BaseModel subclass with Gson. The POST constructor adds
 * format=json, rewrites some method names to their v2 form and signs the parameters through
 * ParamParser; getParams then hands that signed map to Volley. Parse and network failures become
 * errors carrying short messages. A delivered reply whose code matches the login error code also
 * triggers a broadcast.
 */
package com.telmetor.baseframework.net;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.telmetor.baseframework.model.BaseModel;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class BFJSONRequest<T extends BaseModel> extends Request<T> {

	/**
	 * Target type for Gson; when it is null, every reply becomes a ParseError.
	 */
	private Class<T> clazz;
	/**
	 * Signed form parameters; only the POST constructor sets it, so a GET request's getParams
	 * returns null.
	 */
	private HashMap<String,String> reqMap;

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip");
		headers.put("Connection", "Keep-Alive");
		return headers;
	}


	@Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

		Response<T> respon = null;
    	try {
    		String charset = HttpHeaderParser.parseCharset(response.headers);
			String jsonString = new String(response.data, charset);
			if(clazz !=null){
				Gson gson = new Gson();
				respon = Response.success(gson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
			}else{
				respon = Response.error(new ParseError("解析错误"));
			}
           
        } catch (IOException e) {
            e.printStackTrace();
            respon = Response.error(new ParseError("网络连接错误"));
        } catch (Exception e) {
        	e.printStackTrace();
        	respon = Response.error(new ParseError("网络连接错误"));
        }catch(OutOfMemoryError e){
        	e.printStackTrace();
			System.gc();
			respon = Response.error(new ParseError("解析错误"));
        }
        return respon;
    } 
	
	public BFJSONRequest(Class<T> clazz, Map<String, String> hashMap, Response.Listener<T> listener) {
		super(Request.Method.POST, OpenApi.getRouter(), listener);
		this.clazz= clazz;
		// Writes into the caller's map before the copy below, so the caller also sees format and
		// any rewritten method.
		hashMap.put("format", "json");
		replaceMethod(hashMap);
		reqMap = ParamParser.ParserParamsAPI(new HashMap<String, String>(hashMap));
  		setShouldCache(false);
  		setAllowRetry(false);
	}

	
	private void replaceMethod(Map<String,String> map) {
		if(map.containsKey(OpenApi.API_METHOD)){
			String method = map.get(OpenApi.API_METHOD); 
			// Matching ignores case; for example com.dravidor.app.template.data becomes
			// OpenApi.HOME_DETAIL, com.dravidor.app.v2.template.data, and other names pass
			// unchanged.
			if(method.equalsIgnoreCase("com.dravidor.app.template.data")){
				map.put(OpenApi.API_METHOD, OpenApi.HOME_DETAIL);
			}else if(method.equalsIgnoreCase("com.dravidor.app.model.data")){
				map.put(OpenApi.API_METHOD, OpenApi.MODULE_MORE);
			}else if(method.equalsIgnoreCase("com.dravidor.app.model.data.detail")){
				map.put(OpenApi.API_METHOD, "com.dravidor.app.v2.model.data.detail");
			}
		}
	}

	public BFJSONRequest(String url, Class<T> clazz, Response.Listener<T> listener) {
		super(Request.Method.GET, url, listener);
		this.clazz= clazz;
		setShouldCache(false);
  		setAllowRetry(false);
	}
	
	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return reqMap;
	}

	
	@Override
	public void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
		// Runs after the listener, so the caller's handler sees the reply before the broadcast
		// goes out.
		if(response != null && OpenApi.ERROR_CODE_FOR_LOGIN.equalsIgnoreCase(response.code)){
			Intent intent = new Intent("MEMBERENCODE_ILLEGAL");
			contxt.sendBroadcast(intent);
		}
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		Throwable cause = volleyError.getCause();
		VolleyError connectException = null;
		// The specific checks come before IOException because both exception types are IOException
		// subclasses; in the reverse order they would fall into the generic network branch.
		if (cause instanceof ConnectTimeoutException) {
			connectException = new VolleyError("网络连接超时", cause);
		} else if (cause instanceof UnknownHostException) {
			connectException = new VolleyError("无法连接网络", cause);
		} else if (cause instanceof IOException) {
			connectException = new VolleyError("网络异常", cause);
		}else {
			return super.parseNetworkError(volleyError);
		}
		return connectException;
	}
	
}

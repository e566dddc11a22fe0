/*
 * Sends one signed HTTP POST built from a POPMessage and hands the decoded result, or the failure,
 * to a FeedbackCallback. call() either sends the request directly or goes through a disk cache:
 * its CacheLoader reuses an unexpired entry and otherwise calls doInvoke, sending the stored ETag
 * so the server can answer 304. buildURLConection and getBaseUrl build the signed URL from the
 * message's policy. The DataFormatSupport chosen by msg.protocol writes the request body and
 * decodes the response bytes. InvokeResult carries each outcome from doInvoke back to its callers.
 */
package com.cyrenex.android.net.connector;

import app.cache.loader.CacheLoader;
import app.cache.loader.LoadResult;

import com.cyrenex.android.cache.CossCache;
import com.cyrenex.android.cache.DiskCacheManager;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.FeedbackCallback;
import com.cyrenex.android.net.POPClientPolicy;
import com.cyrenex.android.net.POPMessage;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.external.fastjson.JSON;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * call() always returns null, so the result reaches callers only through mCallback.feedbackBody or
 * mCallback.failed.
 */
public class HttpConnectRequestCallable<T> implements Callable {
	
	public final static String LOG_TAG = "POPClient.Http";
	public final static String SIGNATURE = "_sign";
	public final static String SYS_PARAM_REF = "_";
	
	private final static String PROTOCOL_REST = "rest";
	private final static String PROTOCOL_STRING = "string";
	private final static String PROTOCOL_BINARY = "binary";
	
	private final static String KEY_TYPE = "ak";

	/**
	 * Filled once when the class loads and shared by every instance; doInvoke looks it up by
	 * msg.protocol, so a protocol not listed here fails that request.
	 */
	private static Map<String, DataFormatSupport> formatSupports = new HashMap<String, DataFormatSupport>();
	static {
		formatSupports.put(PROTOCOL_REST, new RestFormatSupport());
		formatSupports.put(PROTOCOL_STRING, new StringFormatSupport());
		formatSupports.put(PROTOCOL_BINARY, new BinaryFormatSupport());
	}
	
	private final POPMessage msg;
	private final FeedbackCallback<T> mCallback;
	private final Class<T> resultType;
	private final String ua;

    public HttpConnectRequestCallable(POPMessage msg, Class<T> resultType, FeedbackCallback<T> callback, String ua) {
        this.msg = msg;
        this.resultType = resultType;
        this.mCallback = callback;
        this.ua = ua;
    }
    
    
    
    /**
     * Strings are copied as they are and every other value is JSON-encoded with fastjson, so an
     * Integer 5 becomes "5" and a list of 1 and 2 becomes "[1,2]"; a null or empty map gives an
     * empty map, which is still passed to the signature builder.
     */
    private Map<String, String> convertMapValue(Map<String, Object>  params){
    	Map<String, String> map = new HashMap<String, String>();
    	if(params != null && !params.isEmpty()){
    		Set<Map.Entry<String, Object>> pairs = params.entrySet();
    		for (Map.Entry<String, Object> entry : pairs) {
    			Object value = entry.getValue();
    			String vStr = null;
    			if(value instanceof String){
    				vStr = (String)value;
    			}else{
    				vStr = JSON.toJSONString(value);
    			}
    			map.put(entry.getKey(), vStr);
    		}
    	}
    	
    	return map;
    }
    
	/**
	 * 发送请求并解析响应；带缓存 key 时记录 ETag 与 max-age 过期时间。
	 * 404 和 509 按 {"code":xxx} 解析为结果，其它错误状态放入 exception。
	 * */
	private InvokeResult doInvoke(String key, CossCache.CacheValue eTag)
			throws IOException {
		InvokeResult result = new InvokeResult();

		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;

		try {
			long start = System.currentTimeMillis();
			conn = buildURLConection();
			// The stored description bytes decode as a CacheDescription, and only a non-empty ETag
			// adds a weak If-None-Match header of the form W/"etag".
			if (eTag != null && eTag.description != null) {
				CacheDescription cacheDescription = new CacheDescription(
						eTag.description);
				if (cacheDescription.etag != null
						&& cacheDescription.etag.length() > 0) {
					// Etag
					conn.addRequestProperty("If-None-Match", "W/\""
							+ cacheDescription.etag + "\"");
				}
			}
			conn.connect();
			
			// The body can be written only after connect(); the stream goes through a
			// NetworkFlowStat wrapper before buffering.
			out = new BufferedOutputStream( new NetworkFlowStat.OutputStreamWrapper(conn.getOutputStream()) );
			DataFormatSupport dataSupport = formatSupports.get(msg.protocol);
			// This throw is caught at the bottom of doInvoke and becomes result.exception, so
			// callers see it as a failed result rather than an exception.
			if (dataSupport == null) {
				throw new IllegalArgumentException("Unsport Data Format: "
						+ msg.protocol);
			}
			dataSupport.serialize(msg, out);
			out.flush();
			
			Ulog.d(LOG_TAG, "StatusCode: "+conn.getResponseCode());
			
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> head = conn.getHeaderFields();
				// A cache description is built only on the cached path, where a key is passed in;
				// direct calls pass null and skip it.
				if(key != null){
					List<String> eTagVals = head.get("ETag");
					String eTagVal = null;
					if (eTagVals != null && eTagVals.size() > 0) {
						eTagVal = eTagVals.get(0);
					}
					Map<String, List<String>> headers = conn.getHeaderFields();
					NetworkFlowStat.countSize(headers);
					List<String> ccs = headers.get("Cache-Control");
					String cc = null;
					if (ccs != null && ccs.size() > 0) {
						cc = ccs.get(0);
						// Only a first Cache-Control value that starts exactly with "max-age=" is
						// used, so "no-cache, max-age=60" yields null and an expiry of 0.
						if(cc.startsWith("max-age=")){
							cc = cc.substring(8); //max-age=
						}else{
							cc = null;
						}
					}
					long expTime = 0;
					if(cc != null && cc.length() > 0){
						// For "max-age=300", cc becomes "300" and expTime = currentTimeMillis() +
						// 300; an expTime of 0 means buildData never treats the entry as fresh.
						expTime = System.currentTimeMillis() + Integer.parseInt(cc);
					}
					result.cacheDescription = new CacheDescription(expTime, eTagVal);
				}			
				
				// 解析
				in = new BufferedInputStream( new NetworkFlowStat.InputStreamWrapper(conn.getInputStream()) );
				// readStream returns null on a read error, and that null is passed straight to
				// deserialize.
				byte[] b = readStream(in);
				result.result = dataSupport.deserialize(resultType, b);
			} else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// A 304 leaves result.result null; loadAndBuildCache supplies the value from the
				// cached bytes instead.
				Ulog.e(LOG_TAG, " http response NOT_MODIFIED");
				Map<String, List<String>> headers = conn.getHeaderFields();
				NetworkFlowStat.countSize(headers);
				if(key != null){
					List<String> ccs = headers.get("Cache-Control");
					String cc = null;
					if (ccs != null && ccs.size() > 0) {
						cc = ccs.get(0);
						if(cc.startsWith("max-age=")){
							cc = cc.substring(8); //max-age=
						}else{
							cc = null;
						}
					}
					long expTime = 0;
					if(cc != null && cc.length() > 0){
						expTime = System.currentTimeMillis() + Integer.parseInt(cc);
					}
					// Only an expiry is recorded here and no ETag.
					result.cacheDescription = new CacheDescription(expTime, null);
				}
												
				result.notModified = true;
			}else {
				// With a null key this returns the status line, which serves as the message when
				// no error body can be read.
				String errMsg = conn.getHeaderField(null);
				InputStream errIn = null;
				try {
					// For error statuses getInputStream usually throws; the failure is only logged
					// and errIn stays null.
					errIn = conn.getInputStream();
				} catch (IOException e) {
					Ulog.e(LOG_TAG, ""+e.getMessage());
				}
				if(errIn != null && errIn.available() > 0){
					byte[] bytes = readStream(new NetworkFlowStat.InputStreamWrapper(errIn));
					errMsg = dataSupport.deserializeErrorMsg(code, bytes);
				}
				// A 404 or 509 is turned into a body such as {"code":404}, decoded as a normal
				// result, and cached with timeout 0, so it is never served from cache as fresh.
				if(code==HttpURLConnection.HTTP_NOT_FOUND || code==509){
					String json = "{\"code\":"+code+"}";
					byte[] _json_b = json.getBytes();
					result.result = dataSupport.deserialize(resultType, _json_b);
					if(key != null){
						result.cacheDescription = new CacheDescription(0, null);
					}
					// Returning here still runs the finally block below, so the streams and
					// connection are still closed.
					return result;
				}
				result.exception =  new IllegalStateException(
						"HTTP_STATUS  " + code + " errorMsg: "+errMsg);
			}

		} catch(Exception e){
			// Every failure inside the try, including I/O errors and a null connection, is wrapped
			// here, so the IOException declared by doInvoke can only come from the closes in
			// finally.
			result.exception = new RuntimeException(e.getMessage(),e);
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if(conn != null){
				conn.disconnect();
			}
		}

		return result;
	}
	
	private HttpURLConnection buildURLConection() throws IOException {
		
		final POPClientPolicy policy = msg.policy;
		final String pojoName = msg.name;
		
		// Returning null makes conn.connect() in doInvoke throw, which is then reported through
		// result.exception.
		if(policy == null || pojoName == null){
			return null;
		}
		
		final String serverHost = policy.serverHost;
		
		if(serverHost == null){
			throw new IllegalArgumentException("Server Host cannot be null");
		}
		if(serverHost.indexOf("://")>0){
			throw new IllegalArgumentException("Server Host is wrong: " + policy.serverHost);
		}
		
		String protocol = msg.protocol;
		//转换下新老协议
		if(PROTOCOL_BINARY.equals(protocol)){
			protocol = "remain";
		}else if(PROTOCOL_STRING.equals(msg.protocol)){
			protocol = PROTOCOL_REST;
		}
		// The same timestamp is signed in getBaseUrl and sent in the wz-acs-timestamp header, so
		// both must use this single value.
		final String timestamp = String.valueOf(new Date().getTime());

		String path = getBaseUrl(protocol, pojoName, policy, timestamp);

		StringBuilder urlBuf = new StringBuilder("http://");
		// A port of 0 or below falls back to msg.client.policy.port.
		urlBuf.append((policy.serverHost == null ? msg.client.policy.serverHost : policy.serverHost)).append(":")
				.append((policy.port <= 0 ? msg.client.policy.port : policy.port)).append(path);

		String urlStr = urlBuf.toString();
		Ulog.d(LOG_TAG, urlStr);

		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// setDoOutput is needed for doInvoke to call getOutputStream and write the POST body.
		conn.setDoOutput(true);
		conn.setReadTimeout(policy.readTimeout);
		conn.setConnectTimeout(policy.connTimeout);
		conn.setRequestProperty("Content-Encoding", "gzip");
		conn.setRequestProperty("User-Agent", ua);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("wz-acs-method", "sdk");
		conn.setRequestProperty("wz-acs-timestamp", timestamp);
		conn.setRequestMethod("POST");
		
		return conn;
	}
	
	/**
	 * Builds /{protocol}/{name}[/ak]/{appKey}[/{deviceId}]?_sign=...; for example, with the new
	 * gateway, protocol rest, name user.get and appKey k1, it gives
	 * /rest/user.get/ak/k1?_sign=<sig>. The signature covers the path before the query string.
	 */
	private String getBaseUrl(String protocol, String pojoName,POPClientPolicy policy,String timestamp) throws UnsupportedEncodingException{
		StringBuilder pathBuf = new StringBuilder();
		pathBuf.append("/").append(protocol).append("/").append(pojoName);
		if(!WzSdkSwitcher.isOldGatway){
            pathBuf.append("/").append(KEY_TYPE);
        }
		pathBuf.append("/").append(policy.appKey == null?
                msg.client.policy.appKey : policy.appKey);
		
		String signature = WzNativeGlueUtil.buildSignature(pathBuf.toString(), convertMapValue(msg.params), timestamp, policy.appKey, policy.appSecret);
        
		// The old gateway signs the path with the raw device id added and discards the first
		// signature, while the URL itself carries the URL-encoded id.
		if (WzSdkSwitcher.isOldGatway) {// 旧网关还需要带上 device id 进签名。
			signature = WzNativeGlueUtil.buildSignature(pathBuf.toString() + "/" + msg.deviceId(),
					convertMapValue(msg.params), timestamp, policy.appKey, policy.appSecret);
			pathBuf.append("/").append(URLEncoder.encode(msg.deviceId(), "UTF-8"));
		}
        	
        // The signature is appended as returned, without URL encoding.
        pathBuf.append("?").append(SIGNATURE).append("=").append(signature);
        
        return pathBuf.toString();
	}
	
	/**
	 * Java deserialization of cached bytes; any failure returns null, which buildData then treats
	 * as a cache miss.
	 */
	private Object readObject(byte[] bytes) {
    	ObjectInputStream ois = null;
    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    	try {
    		ois = new ObjectInputStream(bais);
    		Object cVal = ois.readObject();
    		return cVal;
    	} catch (Exception e) {
    		//ignore
    	} finally {
    		try {
				bais.close();
				if(ois != null){
					ois.close();
				}
			} catch (IOException e) {
			}   		
    	}
    	return null;
    }
    
    /**
     * Reads in 1024-byte chunks until read() returns -1, always closes the input stream, and
     * returns null instead of throwing on any error.
     */
    private byte[] readStream(InputStream in){
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
    	try {
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = in.read(buffer)) >= 0) {
	            output.write(buffer,0,len);
	        }
	        byte[] byteValue = output.toByteArray();
	        return byteValue;
        } catch (Exception e) {
        	return null;
        }finally{
        	if(in != null){
        		try {in.close();} catch (IOException e) {e.printStackTrace();}
        	}
        	try {output.close();} catch (IOException e) {e.printStackTrace();}
        }
    }

    private void writeStream(OutputStream out) {}
    
    /**
     * The byte form is an 8-byte big-endian timeout in epoch milliseconds followed by the UTF-8
     * ETag; a timeout of 258 with no ETag encodes as 00 00 00 00 00 00 01 02.
     */
    static class CacheDescription {
    	
    	public CacheDescription(long timeout, String etag) {
			super();
			this.timeout = timeout;
			this.etag = etag;
		}
		// 失效时间， 长整型 8byte
    	long timeout;
    	String etag; 
    	
    	public CacheDescription(byte[] v_en){
    		// Input shorter than 8 bytes leaves timeout at 0 and etag null, which reads as
    		// expired.
    		if(v_en.length < 8){
    			// 错误
    			return ;
    		}
    		for (int ii = 0; ii < 8; ii++) {
				timeout <<= 8;
				timeout |= (v_en[ii] & 0XFF);
			}
    		
    		// An input of exactly 8 bytes carries no ETag, so etag stays null.
    		if(v_en.length > 8){
            	try {
            		etag = new String(v_en, 8, v_en.length-8, "UTF-8");
            	} catch (UnsupportedEncodingException e) {
            	}
            	
            }
    	}
    	
    	
    	public byte[] toBytes(){
    		byte[] v_en = null;
    		if(this.etag != null){
    			try {
					byte[] tagBytes = this.etag.getBytes("UTF-8");
					v_en = new byte[tagBytes.length+8];
					System.arraycopy(tagBytes, 0, v_en, 8, tagBytes.length);
				} catch (UnsupportedEncodingException e) {
					
				}
    		}
    		if(v_en == null){
    			v_en = new byte[8];
    		}
    		for(int ii=0;ii<8;ii++){
    			// When ii is 0 the shift is 56, so the most significant byte is written first,
    			// which matches the decoding loop above.
    			int r = 8 * (8 - (ii+1));
    			v_en[ii] = (byte) (( this.timeout >> r ) & 0XFF);
    		}
    		return v_en;
    	}
    }
    
    
    @Override
    public T call() {
    	try {
        	// Caching applies only when cacheType is positive and cacheKey is set; the key is
        	// prefixed with the device id, so each device keeps its own entries.
        	if(msg.cacheType > 0 && msg.cacheKey != null){
        		final String key = msg.deviceId()+":"+msg.cacheKey;
        		int cacheType = msg.cacheType;
        		
        		CacheLoader loader = new CacheLoader(){

        			@Override
        			public Object buildData(CossCache.CacheValue cVal) {
        				// 分析缓存
        				if(msg.policy.refreshCache){
        					return null;
        				}
        				
        				if (cVal != null && cVal.description != null
        						&& cVal.value != null) {
        					CacheDescription cacheDescription = new CacheDescription(
        							cVal.description);
        					// 判断与加载；没有过期时间时每次都带 eTag 发起请求
        					long timeout = cacheDescription.timeout;
        					// An entry is fresh only if its timeout is non-zero and still in the
        					// future; otherwise null makes call() revalidate.
        					if (timeout > 0 && timeout > System.currentTimeMillis()) {
        						return readObject(cVal.value);
        					}
        				}
        				return null;
        			}

        			@Override
        			public LoadResult loadAndBuildCache(String k, CossCache.CacheValue cVal) {
        				try {
	        				InvokeResult invokeResult = doInvoke(k,cVal);
	        				if(invokeResult.exception!= null){
	        					// rethrowUnchecked below passes checked exceptions out of this
	        					// method unchanged, and call()'s catch reports them through
	        					// mCallback.failed.
	        					throw invokeResult.exception;
	        				}
	        				LoadResult result = new LoadResult();
	        				// On a 304 the previously stored value and description bytes are
	        				// returned unchanged.
	        				if(invokeResult.notModified){
	        					result.value = readObject(cVal.value); 
	    						result.key = new CossCache.CacheValue();
	    						result.key.value = cVal.value;
	    						result.key.description = cVal.description;
	        				}else{
	        					ByteArrayOutputStream value = new ByteArrayOutputStream();
	        					ObjectOutputStream serializer = null;
	        					try {
	        						serializer = new ObjectOutputStream(value);
	        						// 将下载数据放入容器
	        						serializer.writeObject(invokeResult.result);
	        						result.value = invokeResult.result;
	        						result.key = new CossCache.CacheValue();
	        						result.key.value = value.toByteArray();
	        						result.key.description = invokeResult.cacheDescription.toBytes();
	        					} finally {
	        						if (serializer != null) {
	        							value.close();
	        						}
	        						if(value != null){
	        							value.close();
	        						}
	        					}
	        				}
	        				return result;
        				} catch (Exception e) {
        					throw rethrowUnchecked(e);
        				}
        			}
        		};
        		
        		// On a miss the loader receives null, so no If-None-Match header is sent.
        		CossCache.CacheValue entry = DiskCacheManager.getEntry(key);
    			Object data = null;
    			if( entry == null ){
    				LoadResult loadResult =  loader.loadAndBuildCache(key,null);
    				if(loadResult!= null){
    					entry = loadResult.key;
    					data = loadResult.value;
    					DiskCacheManager.putEntry(key, entry.value, entry.description, cacheType);
    				}
    			}else{
    				data = loader.buildData(entry);
    				// A stale or unreadable entry is removed first, then reloaded with the old
    				// entry so its ETag can produce a 304, and the result is stored again under
    				// the same cacheType.
    				if(data == null){
    					DiskCacheManager.removeEntry(key, cacheType);
        				LoadResult loadResult =  loader.loadAndBuildCache(key, entry);
        				if(loadResult!= null){
        					entry = loadResult.key;
        					data = loadResult.value;
        					DiskCacheManager.putEntry(key, entry.value, entry.description, cacheType);
        				}
    				}
    			}
    			mCallback.feedbackBody((T)data);
        	}else{
        		// On the direct path failures come back inside InvokeResult and are reported,
        		// never thrown.
        		InvokeResult invokeResult = doInvoke(null, null);
        		if(invokeResult.exception!= null){
        			mCallback.failed(invokeResult.exception);
				}else{
					mCallback.feedbackBody((T)invokeResult.result);
				}
        	}
        } catch (Exception e) {
        	mCallback.failed(e);
        }
        return null;
    }
    
    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        // Because generics are erased, the cast does nothing at runtime and the original exception
        // is thrown as it is; the RuntimeException return type only lets callers write "throw
        // rethrowUnchecked(e)".
        throw (E) thrown;
    }
    
    /**
     * doInvoke sets exception on failure and notModified on a 304, and otherwise puts the decoded
     * result in result; cacheDescription is set only on the cached path.
     */
    static class InvokeResult {
        CacheDescription cacheDescription;
        Exception exception;
        boolean notModified;
        Object result;

        private InvokeResult() {}
    }

}

/*
 * Sends GET or POST requests over HttpURLConnection and returns the status code and body text in
 * an HttpCallResult. callHttpRequestAndResponse builds the request, adds any stored cookies and,
 * for POST, writes the params as the body. On a 200 it picks readTextResponse or readZipResponse
 * based on the Content-Encoding header; otherwise it URL-decodes the body from an "Exception"
 * header. Cookies from a successful response are kept in the instance and sent on later calls, so
 * calls on one instance share that state and are synchronized.
 */
package com.selvora.game.sdk.net;

import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.exception.NetworkException;
import com.selvora.game.sdk.utils.YJHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class HttpUtility {
	public static final String TAG = "YJHttp";
    
    /**
     * Reads the whole body as UTF-8 text. With a known Content-Length it fills one buffer of
     * exactly that size and throws NetworkException if a read overruns it or the total falls
     * short.
     */
    public static String readTextResponse(HttpURLConnection conn) throws IOException,UnsupportedEncodingException, NetworkException{
		int maxlen = conn.getContentLength();
		int curlen = 0;
		byte[] bufTemp = null;
		InputStream stm = conn.getInputStream();
		// Content-Length is -1 when the header is absent, so the stream is read until it ends.
		if (maxlen<=0)  
		{
			// 长度未知时读到流结束
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = stm.read(b)) != -1; ) {
				bos.write(b, 0, n);
			}
			stm.close();
			return bos.toString("utf-8");
		}
		byte[] buf = new byte[maxlen];
		int retLen = 0;
		// Runs until the declared length is reached or the stream ends; zero-byte reads just loop
		// again.
		while (!(curlen>=maxlen || retLen==-1)){					//when [curlen < maxlen && retLen!=-1]
			retLen = stm.read(buf, 0, maxlen);
			if (retLen<=0)  
			{
				continue;
			}else if (retLen>maxlen-curlen){
				throw new NetworkException("读取网络数据时出现数据逻辑错误");
			}//end if
			// The first non-empty read keeps buf as the result array, and later chunks are copied
			// into it at offset curlen. Example: maxlen 10, reads of 6 then 4 give curlen 6, then
			// 10, and the loop stops.
			if (null==bufTemp) {				//读取长度>0,且接收数据还未填满，应该只运行一遍
				bufTemp = buf;
				buf = new byte[maxlen];
			}else{
				for(int i=0;i<retLen;i++){
					bufTemp[curlen+i] = buf[i];
					buf[i] = 0;
				}
			}//end if
			curlen += retLen;
		}
		stm.close();
		if (null!=bufTemp) {
			buf = bufTemp;
		}
		// Reached when the stream ended early, for example after 6 of 10 bytes.
		if (curlen!=maxlen){
			throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
		}
		// 需要返回中文，所以用utf-8解码
		return new String(buf, "utf-8");
	}
	
	/**
	 * Collects the raw gzip bytes in 128-byte reads, growing the array by one copy per read, then
	 * inflates them.
	 */
	public static String readZipResponse(HttpURLConnection conn) throws IOException{
		byte[] buf = new byte[128];							//接收缓冲数据
		byte[] bufTemp = new byte[0];
		byte[] bufSend = new byte[0];		//已接收字节
		InputStream stm = conn.getInputStream();
		int retLen = 0;
		while ((retLen=stm.read(buf, 0, buf.length))!=-1){
			int curLen = bufTemp.length;
			bufTemp = new byte[bufTemp.length+retLen];
			System.arraycopy(bufSend, 0, bufTemp, 0, bufSend.length);
			System.arraycopy(buf, 0, bufTemp, curLen, retLen);
			bufSend = bufTemp;
		}
		stm.close();
		return decompressGZIPContent(bufSend);
	}
	
	/**
	 * gzip解压
	 * @param srcArray
	 * @throws IOException
	 */
	private static String decompressGZIPContent(byte[] srcArray) throws IOException {
    	GZIPInputStream ginzip = null;
    	byte[] buf = new byte[128];
    	int numread;
    	ByteArrayInputStream bais=null;
    	byte[] output=new byte[0];
		try{
    		bais = new ByteArrayInputStream(srcArray);
    		ginzip = new GZIPInputStream(bais);
            while ((numread = ginzip.read(buf)) != -1) {
                byte[] oldOutput=output;
                int oldSize=output.length;
                output=new byte[oldSize+numread];
                System.arraycopy(oldOutput, 0, output, 0, oldOutput.length);
                System.arraycopy(buf, 0, output, oldSize, numread);
            }
    	}catch(IOException e){
    		throw e;
    	}finally{
    		// Closing the gzip stream also closes the wrapped byte stream, on both success and
    		// error.
    		YJHttpUtils.closeStream(ginzip);
    	}
    	return new String(output,"utf8");
    }
	
	public enum HttpMethod{
		GET,POST
	}
	
	/**
	 * Status stored in HttpCallResult.state when the request throws something other than a
	 * timeout.
	 */
	public static final int CALLRESULT_USER_ERROR = 444;//客户端调用服务的方法出错
    
    public static final int CALLRESULT_SERVER_ERROR = 555;//服务器出错
    
    
    /**
     * Used for both the connect and the read timeout unless the caller passes its own.
     */
    protected static final int REQUEST_HTTP_TIMEOUT = 20000;//请求http的连接超时时间，单位毫秒
    
    String proxyHost;
    
    String proxyPort;
    
    /**
     * Maps a status code to an exception class. It starts empty, and registerException can replace
     * it.
     */
    private TreeMap<Integer, Class<? extends Exception>> mDicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();
    
    /**
     * Raw Set-Cookie values from the last 200 response that carried any, sent back on each later
     * request.
     */
    protected List<String> currentCookie = null;
    
    public HttpUtility() {
    	registerException(null);
    }
    
    public synchronized HttpCallResult callHttpRequestAndResponse(String urlStr, String charset,
    		String params, HttpMethod method){
    	return callHttpRequestAndResponse(urlStr, charset,params,method, REQUEST_HTTP_TIMEOUT);
    }
    
    /**
     * Never throws. Any failure becomes a state and message in the result, with 408 for timeouts
     * and 444 for other exceptions.
     */
    public synchronized HttpCallResult callHttpRequestAndResponse(String urlStr, String charset,
            String params, HttpMethod method, int timeout){
            HttpCallResult result = new HttpCallResult();
            HttpURLConnection client = null;
            try {
            	Log.d(TAG, "request url--->"+urlStr);
                // For GET the params must already be a URL-encoded query string, because they are
                // appended after "?".
                if(!TextUtils.isEmpty(params) && method == HttpMethod.GET){
                	urlStr += "?" + params;
                	Log.d(TAG, method.name() +" params--->"+params);
                }
                client = YJHttpUtils.openHttpURLConnection(urlStr);
                client.setDoInput(true);
                client.setRequestMethod(method.toString());
                client.setUseCaches(false);//禁止缓存
                client.setRequestProperty("Accept-Charset", charset);//设置可接收字符类型
                client.setRequestProperty("Accept-Encoding", "gzip");//设置可接收编码内容
    	        client.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");//设置可接收客户端支持的MIME 
                client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//post请求以表单方式提交
                client.setRequestProperty("Cache-Control", "no-cache");
                client.setRequestProperty("Pragma", "no-cache");
                
                client.setReadTimeout(timeout);
                client.setConnectTimeout(timeout);
                
                client.setInstanceFollowRedirects(true);
                if (currentCookie != null) {
                	// Example: ["a=1; Path=/", "b=2"] becomes "a=1; b=2". The trailing "; " is
                	// removed by cutting two chars.
                	StringBuffer cookies = new StringBuffer();
                	for (int i=0; i < currentCookie.size(); i++) {
                		// Set-Cookie的属性(Path等)不回传, 只发送name=value
                		cookies.append(currentCookie.get(i).split(";")[0]);
                		cookies.append("; ");
                	}
                	cookies.setLength(cookies.length()-2);
                    client.setRequestProperty("Cookie", cookies.toString());  
                }
                // The body must be written before getResponseCode, which sends the request.
                if(!TextUtils.isEmpty(params) && method == HttpMethod.POST){
                    client.setDoOutput(true);
                    DataOutputStream dos = new DataOutputStream(client.getOutputStream());
                    dos.write(params.getBytes("utf-8"));
                    YJHttpUtils.closeStream(dos);
                    Log.d(TAG, method.name() +" params--->"+params);
                }
                
                result.state = client.getResponseCode();
                if(HttpURLConnection.HTTP_OK == result.state) {
                	Map<String,List<String>> header = client.getHeaderFields();
                	List<String> cookie = header.get("Set-Cookie");
                	// A response without Set-Cookie keeps the earlier cookies instead of clearing
                	// them.
                	if (cookie!=null && cookie.size()>0) {
                		currentCookie =cookie;
                	}
                	// Both spellings are checked because the header map keys keep the server's
                	// case.
                	if ((!header.containsKey("Content-Encoding"))&&(!header.containsKey("content-encoding"))) {
                		result.result = readTextResponse(client);
                	} else {//采用gzip解压方式
                		List<String> contentEncodingType = header.get("Content-Encoding");
                	
                		if (contentEncodingType==null) {
                			contentEncodingType = header.get("content-encoding");
                		}
                		// Only the first Content-Encoding value is compared, and only the exact
                		// string "gzip" takes the inflate path.
                		if(contentEncodingType.get(0).equals("gzip")){
                			result.result = readZipResponse(client);
                		} else {
                			result.result = readTextResponse(client);
                		}
                	}
                	
                } else {
                	// On a non-200 status the server's error text comes from this header, not from
                	// the body, and is URL-decoded so non-ASCII text can be read.
                	result.result = client.getHeaderField("Exception");
                	if (result.result == null) {
                		result.result = "";
                	} else {
                		// 当为中文的时候，需要进行unicode的转化
                		result.result = URLDecoder.decode(result.result, "utf8");
                	}
                	client.disconnect();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	// A timeout is recognised either by type or by "timed out" in the message, and
            	// then gets the fixed timeout text from getErrMsgInner.
            	if (e instanceof SocketTimeoutException || (e.getMessage() != null && e.getMessage().indexOf("timed out")>=0)) {
					result.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
					result.result = getErrMsgInner(result);
					if (result.result==null) {
						result.result =e.getMessage();
					}
				} else {
					result.state = CALLRESULT_USER_ERROR;
	            	result.result = e.getMessage();
				}
                if (client!=null) {
					client.disconnect();
				}
            }
            Log.d(TAG, urlStr +" "+method.name() +" result--->"+result.result);
            return result;
    }
    
    /**
     * Builds a display message from the state. For 444 and 555 the current result text is
     * appended, and any other state returns null.
     */
    private String getErrMsgInner(HttpCallResult result) {
		switch (result.state) {
		case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
			return "访问网络超时";
		case CALLRESULT_SERVER_ERROR:
			return "服务器出错," + result.result;
		case CALLRESULT_USER_ERROR:
			return "客户端调用服务的方法出错，" + result.result;
		}
		return null;
	}
    
    
    /**
	 * 获得当前设置的网络代理主机地址
	 * @return
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * 获得当前设置的网络代理主机所进行的端口
	 * @return
	 */
	public String getProxyPort() {
		return proxyPort;
	}

	/**
	 * 注册服务方法异常
	 */
	public void registerException(TreeMap<Integer, Class<? extends Exception>> dicExceptionClass) {
		if (dicExceptionClass!=null) {
			mDicExceptionClass.clear();
			mDicExceptionClass = dicExceptionClass;
		}
	}
	
	/**
	 * Adds or overwrites one entry in whichever map is currently registered.
	 */
	protected void registerExceptionEntry(int state , Class<? extends Exception> exception) {
		mDicExceptionClass.put(state, exception);
	}
	
	/**
	 * 设置网络代理服务器地址
	 * @param proxyHost
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * 设置网络代理服务器地址所进行的端口
	 * @param proxyPort
	 */
	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	/**
	 * UTFwriter就是简一下UTFDataOutputStream
	 */
	private class UTFwriter{
		public DataOutputStream dataOutputStream;
		public UTFwriter(DataOutputStream d) {
			dataOutputStream = d;
		}
		/**
		 * Counts 1 byte for chars 1..127, 2 for 0 and 128..2047, and 3 for the rest. Example:
		 * "aé中" counts 1 + 2 + 3 = 6.
		 */
		private long countUTFBytes(String str) {
	        int utfCount = 0, length = str.length();
	        for (int i = 0; i < length; i++) {
	            int charValue = str.charAt(i);
	            if (charValue > 0 && charValue <= 127) {
	                utfCount++;
	            } else if (charValue <= 2047) {
	                utfCount += 2;
	            } else {
	                utfCount += 3;
	            }
	        }
	        return utfCount;
	    }
		
		public final void writeUTF(String str) throws IOException {
	        long utfCount = countUTFBytes(str);
	        // Same 65535-byte limit as DataOutputStream.writeUTF.
	        if (utfCount > 65535) {
	            throw new UTFDataFormatException("UTFwrite");
	        }
	        writeUTFBytes(str, utfCount);
	    }

		/**
		 * count must come from countUTFBytes for the same string, since it sizes the array
		 * exactly.
		 */
		void writeUTFBytes(String str, long count) throws IOException {
	        int utfCount = (int) count, length = str.length();
	        byte utfBytes[] = new byte[utfCount];
	        int utfIndex = 0;
	        for (int i = 0; i < length; i++) {
	            int charValue = str.charAt(i);
	            if (charValue > 0 && charValue <= 127) {
	                utfBytes[utfIndex++] = (byte) charValue;
	            } else if (charValue <= 2047) {
	                // Example: 'é' (233) becomes 0xC3 0xA9, that is 0xC0|(233>>6) and then
	                // 0x80|(233&0x3F). Char 0 also takes this branch and becomes 0xC0 0x80.
	                utfBytes[utfIndex++] = (byte) (0xc0 | (0x1f & (charValue >> 6)));
	                utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
	            } else {
	                // Three-byte form: the top 4 bits, then two groups of 6 bits, each behind its
	                // marker bits.
	                utfBytes[utfIndex++] = (byte) (0xe0 | (0x0f & (charValue >> 12)));
	                utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (charValue >> 6)));
	                utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
	            }
	        }
	        dataOutputStream.write(utfBytes, 0, utfCount);
	    }
	}
}

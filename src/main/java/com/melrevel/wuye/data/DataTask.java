/*
 * Runs one HTTP request and turns its outcome into a DataResult kept on the task. onExecute calls
 * loadFromNet, which joins params and headParams into one list and sends a PUT, POST or GET with
 * client and app headers and an optional X-Token. A 200 status hands the body to onCompleted and
 * the optional DataParser. Any other status tries to read message and code from the JSON body; a
 * body code of 412 with a token set triggers one reLogin and a full repeat of the request, and
 * otherwise onError records the failure. save and loadFromFile keep a string in a private
 * "datafiles" directory under a name taken from getId.
 */
package com.melrevel.wuye.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.U_LoginActivity;
import com.melrevel.wuye.data.task.Task;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.NetUtil;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DataTask extends Task implements DataConstants {
	public	Object	tag;

	public	int		dadaType;
	/**
	 * HTTP status of the last response; stays -1 until a response arrives, so a no-network error
	 * result carries -1.
	 */
	public	int		code = -1;
	/**
	 * Raw response body; if reading the entity throws it keeps its previous value (null on a first
	 * run).
	 */
	public	String	resultString;
	/**
	 * When non-null, sent as the UTF-8 entity of a PUT or POST in place of the form-encoded
	 * parameters; a GET ignores it.
	 */
	public	String	body;
	/**
	 * Sent as X-Token when non-null and required for a relogin; reLogin overwrites it so the
	 * retried request carries the new value.
	 */
	public	String	token;

	/**
	 * Filled only on a non-200 response whose body parses; otherwise keeps its previous value, and
	 * onError copies it into the result.
	 */
	public	String	message;
	public	int		message_code;

	public	boolean	isPost = false;		// 是否以POST请求发送
	/**
	 * Checked before isPost, so a task with both flags set sends a PUT.
	 */
	public	boolean	isPut = false;
	public	boolean	isSave = false;

	/**
	 * Counts reLogin attempts; loadFromNet only relogs while it is below 1, and nothing here
	 * resets it, so a task retries after relogin at most once.
	 */
	int			relogin_count	= 0;

	public	String		baseUrl;
	/**
	 * Query parameters for a GET, or the form body of a PUT or POST when body is null; getId also
	 * uses them.
	 */
	protected	List<NameValuePair>	params;
	/**
	 * Despite the setter's comment, these are appended after params to the same query string or
	 * form body, not sent as HTTP headers.
	 */
	protected	List<NameValuePair>	headParams;
	protected	DataParser	dataParser;
	protected	String			id;
	/**
	 * Replaced on each completion or error; isError reads it and parsers also assign it.
	 */
	protected	DataResult		dataResult;

	public DataTask( String url ) {
		baseUrl = url;
	}

	public DataTask( String url, List<NameValuePair> params ) {
		this.params = params;
		baseUrl = url;
	}

	public void setId( String id ) {
		this.id = id;
	}

	//头信息的设置
	public void setHeadParams( List<NameValuePair> headParams ) {
		this.headParams = headParams;
	}

	public void setIsSave( boolean isSave ) {
		this . isSave = isSave;
	}

	public void setIsPost( boolean isPost ) {
		this . isPost = isPost;
	}

	public void setDataParser( DataParser dp ) {
		dataParser = dp;
	}

	/*
	 * 获取ID
	 */
	public String getId() {
		// Built once and cached. With no params the id includes this instance's hashCode, so it
		// differs between tasks; with params it is baseUrl plus the list's toString, so tasks with
		// equal URL and params share an id and cache file.
		if ( id == null ) {
			if ( params == null || params.isEmpty() ) {
				id = baseUrl + hashCode();
			} else {
				id = baseUrl + params.toString();
			}
		}
		return id;
	}

	public Context getContext() {
		return App.get();
	}

	@Override
	protected void onExecute() {
		loadFromNet();
	}

	/**
	 * Each call makes a new client with its own thread-safe connection manager for http on 80 and
	 * https on 443; callers must shut that manager down, as loadFromNet and reLogin do in finally.
	 * Expect-continue is off, so bodies go out without waiting for a 100 reply.
	 */
	public static HttpClient getHttpsClient(){
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, false);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

	/*
	 * 网络访问
	 */
	protected String loadFromNet() {

		// With no network, errorType 1 is recorded and no client is created.
		if ( !NetUtil.isNetworkConnected() ) {
			onError(1, "无网络连接" );
			return null;
		}

		HttpClient client = null;
		try {
			client = getHttpsClient();
			HttpResponse	response;	// 回应
			HttpRequestBase request;	// 请求
			HttpEntity		entity;

			/*
			 * 请求
			 */
			List<NameValuePair> arrayParams = new ArrayList<NameValuePair>();
			// params come first, then headParams, and that order is kept in the query string and
			// form body.
			if ( params != null && !params.isEmpty() ) {
				arrayParams.addAll( params );
			}
			if (headParams != null && !headParams.isEmpty()) {
				arrayParams.addAll(headParams);
			}
			String url = "";
			// Names are joined as given and values URL-encoded in UTF-8. For example, [a=1, b=x y]
			// gives baseUrl?a=1&b=x+y, and an empty list leaves the plain baseUrl.
			for (int i = 0; i < arrayParams.size(); i++) {
				url += arrayParams.get(i).getName() + "=";
				url += URLEncoder.encode(String.valueOf(arrayParams.get(i).getValue()), HTTP.UTF_8);
				if (i != arrayParams.size() - 1) {
					url += "&";
				}
			}
			if (!TextUtils.isEmpty(url)) {
				url = baseUrl + "?" + url;
			}else{
				url = baseUrl;
			}
			LOG.test(hashCode() + "网络调用：    " + url);
			// PUT and POST go to baseUrl, not to url, so parameters travel only in the form body.
			// Example: body null and params [a=1] sends a=1 in the entity to the plain baseUrl.
			if(isPut){//如果是PUT方法
				request = new HttpPut(baseUrl);
				request.addHeader("Content-Type", "application/json; charset=UTF-8");
				request.addHeader("X-Client-Id", Constant.getClint_id());
				request.addHeader("X-App-Id", Constant.app_id);
				if(token != null){
					request.addHeader("X-Token", token);
				}
				StringEntity	ringEntity;
				if(body == null){
					ringEntity=new UrlEncodedFormEntity(arrayParams, HTTP.UTF_8);
				}else{
					ringEntity = new StringEntity(body, HTTP.UTF_8);
				}
				((HttpPut )request) .setEntity( ringEntity );
				response = client.execute( request );
				LOG.test(hashCode() + "网络调用 put：" + baseUrl);
				LOG.test(hashCode() + "网络调用 put  body:" +body);
				Header[] headers = request. getAllHeaders() ;
				for (Header header : headers) {
					// The token value is masked in logs; every other header is logged in full.
					LOG. test (hashCode() +"网络调用 put header:"+header.getName()+":" +("X-Token".equals(header.getName()) ? "***" : header.getValue())) ;
				}
			}else if ( isPost ) {
				request = new HttpPost( baseUrl );
				request.addHeader("Content-Type", "application/json; charset=UTF-8");
				request.addHeader("X-Client-Id", Constant.getClint_id());
				request.addHeader("X-App-Id", Constant.app_id);
				if(token != null){
					request.addHeader("X-Token", token);
				}
				StringEntity	ringEntity;
				if(body == null){
					ringEntity=new UrlEncodedFormEntity(arrayParams, HTTP.UTF_8);
				}else{
					ringEntity = new StringEntity(body, HTTP.UTF_8);
				}
				entity = ringEntity;
				LOG.test(hashCode() + "网络调用 post：" + baseUrl);
				LOG.test(hashCode() + "网络调用 post  body:" +body);
				Header[] headers = request. getAllHeaders() ;
				for (Header header : headers) {
					LOG. test (hashCode() +"网络调用 post header:"+header.getName()+":" +("X-Token".equals(header.getName()) ? "***" : header.getValue())) ;
				}
				((HttpPost) request).setEntity(entity);
				response = client.execute(request);
			} else {
				// Only GET uses the built url with its query string.
				request = new HttpGet(url);
				request.addHeader("Content-Type", "application/json; charset=UTF-8");
				request.addHeader("X-Client-Id", Constant.getClint_id());
				request.addHeader("X-App-Id", Constant.app_id);
				if(token != null){
					request.addHeader("X-Token", token);
				}
				LOG.test(hashCode() + "网络调用 get：  url:"+url);
				Header[] headers = request. getAllHeaders() ;
				for (Header header : headers) {
					LOG. test (hashCode() +"网络调用 get header:"+header.getName()+":" +("X-Token".equals(header.getName()) ? "***" : header.getValue())) ;
				}
				response = client.execute(request);
			}

			code = response.getStatusLine().getStatusCode();
			LOG.test(hashCode() + "网络 code：    " + code);
			// A failed body read is only logged, so the branches below may work on a null or stale
			// resultString.
			try {
				resultString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}catch(Exception e){
				Log.e("DataTask","---DataTask--resultString--Exception---"+e.getMessage());
			}
			LOG.test(hashCode() + "网络调用结果：    " + resultString);

			// Only exactly 200 counts as success; any other 2xx status goes down the error path.
			if (code == 200) {
				onCompleted(resultString);
			} else {
				try {
					// A missing or invalid JSON body leaves message and message_code unchanged.
					JSONObject jsonObject = new JSONObject(resultString);
					message = jsonObject.getString("message");
					message_code = jsonObject.getInt("code");
				}catch(Exception e){
					Log.e("DataTask","---DataTask--message  message_code--Exception---"+e.getMessage());
				}
				LOG.test(hashCode() + "获取数据失败 ----------------  message_code:  " + message_code+"  message:"+message);
				// The 412 is the code inside the JSON body, not the HTTP status. On a first 412
				// with a token, a successful relogin repeats the whole request with the new token
				// and returns its result, and that call alone sets dataResult. A second 412 finds
				// relogin_count at 1 and falls through to onError.
				if(relogin_count<1 && message_code == 412 && token != null){
					//需要重新登录
					LOG.test(hashCode() + "token过期 ----------------------------------------  ");
					boolean status = reLogin();
					if(status){
						return loadFromNet();
					}
				}
				// errorType here is the HTTP status itself, for example 404, unlike the fixed 1
				// and 2 used elsewhere.
				onError(code, resultString);
			}

			// The body is returned on errors as well, so callers must check dataResult rather than
			// null.
			return resultString;
		} catch (Exception e) {
			LOG.test(hashCode() + "--- 异常退出 -------" + Log.getStackTraceString(e));
			onError(2, LOG.getStackTrace(e));
			return null;
		} finally {
			if ( client != null ) {
				// A relogin retry opens and shuts down its own client; this outer one is shut down
				// after that call returns.
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * The parser's result, or a bare DataResult without one, gets resultString, code, tag and
	 * dadaType overwritten and isSucceed set true, whatever the parser put there. Parser
	 * exceptions pass up to loadFromNet's catch.
	 */
	protected void onCompleted(String resultString) throws Exception {
		if ( dataParser != null ) {
			dataResult = dataParser.parse( this );
		} else {
			dataResult = new DataResult();
		}

		// 系统标识
		dataResult.resultString	= resultString;
		dataResult.resultCode	= code;
		dataResult.tag		= tag;
		dataResult.dadaType	= dadaType;
		dataResult.isSucceed= true;
	}

	public boolean isError() {
		// False before any run, when dataResult is still null, so an unfinished task does not
		// count as failed.
		return dataResult != null && ! dataResult.isSucceed;
	}

	protected void onError( int errorType, String errorStr ) {
		// Always a fresh DataResult, so no field a parser set earlier survives; message may be
		// null or left over from an earlier response.
		dataResult = new DataResult();
		dataResult.tag		 = tag;
		dataResult.dadaType = dadaType;
		dataResult.resultCode= code;
		dataResult.errorType = errorType;
		dataResult.errorMsg	 = errorStr;
		dataResult.isSucceed = false;
		dataResult.message = message;
	}

	public void save( String str ) {
		// Null or empty strings are not written, so loadFromFile keeps returning the previous
		// content.
		if ( TextUtils.isEmpty(str) ) {
			return;
		}

		FileOutputStream fos = null;

		try {
			File	dir = getContext().getDir( "datafiles", Context.MODE_PRIVATE );
			// '/' is replaced so the id can serve as a single file name; an id of "a/b" becomes
			// the file "a_b".
			File	file= new File( dir, getId().replace( '/', '_' ) );
			if ( ! file.exists() ) {
				file.createNewFile();
			}

			fos = new FileOutputStream( file );
			// FileOutputStream truncates the file, so each save replaces the earlier content;
			// bytes use the platform default charset, which matches bos.toString in loadFromFile.
			fos. write( str.getBytes() );
		} catch ( Exception e ) {
		} finally {
			// Errors are swallowed here and in the catch above, including closing a stream that
			// never opened.
			try {
				fos.close();
			} catch ( Exception e ) {
			}
		}
	}

	/*
	 * 从文件读取
	 */
	public String loadFromFile() {
		String		string = null;

		FileInputStream			fis = null;
		ByteArrayOutputStream 	bos = null;

		try {
			File		dir	 = getContext().getDir( "datafiles", Context.MODE_PRIVATE );
			File		file = new File( dir, getId().replace( '/', '_' ) );
			// Returns null for a missing file, an empty file or any read error, so callers need
			// only a null check.
			if ( ! file.exists() ) {
				return null;
			}

			fis = new FileInputStream( file );
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while( (len=fis.read(buf)) != -1 ){
				bos. write(buf, 0, len) ;
			}
			string = bos.toString();
			if ( TextUtils.isEmpty( string ) ) {
				string = null;
			}

			return string;
		} catch ( Exception e ) {
		} finally {
			try {
				fis.close();
			} catch ( Exception e ) {
			}

			try {
				bos.close();
			} catch ( Exception e ) {
			}
		}

		return null;
	}

	public int getSucceedCode() {
		// The same status loadFromNet treats as success.
		return 200;
	}

	public void destroy() {
		super.destroy();
	}

	/*
	 * 重新登录，成功时返回true
	 */
	private boolean reLogin() {
		LOG.test("重登录 ---------------- ");
		// Counted before the attempt, so a failed relogin also uses up the single retry.
		relogin_count++;
		HttpClient client = null;
		try {
			//登录成功 更换token 重新再请求一遍
			String url = Constant.loginUrl + App.get().getUser_2().user.mobile; //上传登录数据
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("password", App.get().getUser_2().user.pwd);
			String params = jsonObject.toString();

			client = getHttpsClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/json; charset=UTF-8");
			httpPost.addHeader("X-Client-Id", Constant.getClint_id());
			httpPost.addHeader("X-App-Id", Constant.app_id);
			StringEntity	ringEntity;
			ringEntity = new StringEntity(params, HTTP.UTF_8);
			httpPost.setEntity(ringEntity);

			HttpResponse httpResponse = client.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String httpResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				//http请求结果
				TO_User user = ZDevBeanUtils.json2Bean(httpResult, TO_User. class );
				// The new token goes into this task, the app's stored user and the
				// "wuguanLoginToken" preference, so later tasks also pick it up.
				token = user.user.token;
				user = App.get().getUser_2();
				user.user.token = token;
				App.get().setUser(user);
				PreferenceUtil.get().setString("wuguanLoginToken",token);
				LOG.test("重登录成功！--------------------- ");
				return true;
			}else{
				String responseStr = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				JSONObject jsonObject1 = new JSONObject(responseStr);
				// A non-JSON error body throws here and ends in the catch, returning false.
				int loginCode = jsonObject1.getInt("code");
				LOG.test("重登录失败！--------------------- "+loginCode);
				// Only codes 414 and 411 log the user out; other failures just return false and
				// the caller records the original error.
				if(loginCode==414||loginCode==411) {
					//密码错误，退出登录并跳转到登录页
					LOG.test("重登录  密码错误 ------------------- ");
					// Posted through the app handler so the toast, logout and start of the login
					// screen run on that handler's thread.
					App.getHandler().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(App.get().activity, "密码已被修改，请重新登录！", Toast.LENGTH_SHORT).show();
							App.get().onLoginOut();
							U_LoginActivity.start(App.get().activity);
						}
					});
				}
			}
		}catch (Exception e){

		} finally {
			if ( client != null ) {
				client.getConnectionManager().shutdown();
			}
		}
		return false;
	}

	/**
	 * 通过返回码获取错误消息
	 */
	public String getErrorInfoByCode(int apiCode) {
		// Codes with no case, such as 401, return this default text.
		String info="未知";
		switch (apiCode){
			case 400:
				info="请求参数错误";
				break;
			case 500:
				info="服务内部错误";
				break;
			case 503:
				info="服务不响应";
				break;
			case 403:
				info="请求不被允许，需要授权 可能是该接口需要登录授权";
				break;
			case 404:
				info="没有找到请求内容";
				break;
			default:
				break;
		}
		return info;
	}
}

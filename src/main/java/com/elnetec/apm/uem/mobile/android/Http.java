/*
 * Sends requests to a server and routes their outcomes to Core. performGet and performPostFile
 * both go through performRequest, which builds a DefaultHttpClient only for GET, joins the
 * parameter values into one string and dispatches on the method code. A GET delivers its result
 * not as a return value but through the ResponseHandler given to the constructor, such as one made
 * by getRespHandler. That handler packs success flag, body and response id into a Message and
 * passes it to handleMessage and then Core.parseResults. A file POST goes through AdkHttpClient
 * and returns its status code directly, while SimpleSSLSocketFactory supplies TLS sockets for the
 * https scheme when Global.bGHttps is set.
 */
package com.elnetec.apm.uem.mobile.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * the Http class.
 * Sends GET requests via DefaultHttpClient and file uploads via AdkHttpClient,
 * and forwards the responses to Core.
 */
public class Http {
  protected static final int HTTP_RC_500 = 500;
	protected static final String RESPONSE = "RESPONSE";
	protected static final String RESPONSE_ID = "RESPONSE_ID";
  protected static final String RESPONSE_SUCCESS = "RESPONSE_SUCCESS";
  protected static final String MIME_TEXT_PLAIN = "text/plain";
  protected static final String MIME_APP_ZIP = "application/zip";
  // placeholder replaced by the current timestamp
  public final static String MAKRO_NOW = "__tsNow__";

  final static String TAG = Global.LOG_PREFIX + Http.class.getSimpleName();
  private static final String CONTENT_TYPE = "Content-Type";
  protected static final String COOKIE = "Cookie";
  private static final int GET_TYPE = 2;
  private static final int POST_FILE_TYPE = 3;
  // cookie string sent with GET requests in premium mode
  protected static String CookieString = null;
  
  /**
   * Receives every GET response, and also the substitute error response built in execute when a
   * request throws.
   */
  private final ResponseHandler<String> respHandler;
	
  protected Http(ResponseHandler<String> _respHandler) {
    respHandler = _respHandler;
  }// end Http constructor
  
  /**
   * The status code from performRequest is dropped here. Credentials are added only when both
   * username and password are non-null.
   */
  protected void performGet(String _url, String _username, String _password, Map<String, String> _params, String _cookie) {
     performRequest(null, _url, _username, _password, _params, null, GET_TYPE, _cookie);
   }
  
  /**
   * The file name travels in the data slot, and no username or password is given, so no
   * credentials are set.
   */
  protected int performPostFile(String _url, Map<String, String> params, String _filename) {
    return performRequest(MIME_APP_ZIP, _url, null, null, params, null, POST_FILE_TYPE, _filename);
  }

  /**
   * @param _url
   *          Request URL
   * @param _username
   *          username (optional, only if requiring authentication)
   * @param _password
   *          password (optional, only if requiring authentication)
   * @param _params
   *          map of params to url encode and send
   * @param _headers
   *          map of key-value pairs for headers, skip it: not supported/using for now
   * @param _method
   *          HTTP method to use
   * @param _data
   *          text appended to the GET URL, or the file name to POST
   * @return the HTTP status code (200 for GET)
   */
  private int performRequest(String _contentType, String _url, String _username, String _password, Map<String, String> _params, Map<String, String> _headers,
                                int _method, String _data) {
    // Setup client
    int rc = 200;
    String paramString = "";
     
    if (Global.DEBUG)
      Utility.zlogD(TAG, "H01performRequest: " + _url + ", allow any certificate: " + Global.bGHttpsAnyCert);

    DefaultHttpClient httpClient = null;
    // Uploads use AdkHttpClient, so no DefaultHttpClient is built for them and httpClient stays
    // null on that path.
    if(_method != POST_FILE_TYPE){
      HttpParams httpParams = new BasicHttpParams();
      // Global.iCommTimeout is in seconds, so the default 300 becomes 300000 ms for both
      // connecting and reading.
      HttpConnectionParams.setConnectionTimeout(httpParams, Global.iCommTimeout * 1000);
      HttpConnectionParams.setSoTimeout(httpParams, Global.iCommTimeout * 1000);
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", SSLSocketFactory.getSocketFactory(), 80));
      // With HTTPS on, a ThreadSafeClientConnManager carries the custom scheme registry; otherwise
      // the client is built from the timeout params alone and uses its default schemes.
      if (Global.bGHttps) {
        // In any-certificate mode the factory gets no key store; otherwise Global.mKeyStore is
        // passed through.
        if (Global.bGHttpsAnyCert)
          schemeRegistry.register(new Scheme("https", new Http.SimpleSSLSocketFactory(), 443));
        else
          schemeRegistry.register(new Scheme("https", new Http.SimpleSSLSocketFactory(Global.mKeyStore), 443));
        ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        httpClient = new DefaultHttpClient(threadSafeClientConnManager, httpParams);
      } else {
        httpClient = new DefaultHttpClient(httpParams);
      }// end else
      if ((_username != null) && (_password != null)) {
        if (Global.DEBUG)
          Utility.zlogD(TAG, "H02user and pass present, adding credentials to request");
        httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
                                                           new UsernamePasswordCredentials(_username, _password));
      }// end if
    }

    // Final parameters
    Map<String, String> finalParams = new HashMap<String, String>();
    if ((_params != null) && (_params.size() > 0))
      finalParams.putAll(_params);
    
    // concatenate all parameter values
    for (String key : finalParams.keySet()) {
      String val = finalParams.get(key);
      paramString += val;
    }// end for
    
    // Actual request
    switch (_method) {
       // rc keeps its initial 200 on this path, so a GET reports 200 here whatever the server
       // answered.
       case GET_TYPE:
         execGetRequest(httpClient, _url, paramString, _data);
         break;
       case POST_FILE_TYPE:
         rc = execPostFileRequest(_url, paramString, _data);
     } // end switch

    return rc;
  }// end performRequest

  /**
   * Returns the status code from AdkHttpClient, or 500 when reading the file or sending the
   * request throws; the whole file is read into memory before sending.
   */
  private int execPostFileRequest(String _url, String _params, String _filename) {
    // Create HTTP method
    int rc = 500;
    // The encoded parameter string is appended to the URL, while the file contents form the
    // request body under a zip Content-Type header.
    String url = _url + encode(_params);
    if (Global.DEBUG)  Utility.zlogD(TAG, "H24performRequest POST " + url + " attaching " + _filename);
    
    // set http headers
    Map<String, List<String>> headerMap = new Hashtable<String, List<String>>();
    List<String> headValList = new ArrayList<String>();
    headValList.add(MIME_APP_ZIP);
    headerMap.put(CONTENT_TYPE, headValList);
    
    // set request body
    try {
      File reqBody = new File(_filename);
      byte[] body = Utility.readFile(reqBody);
      if (Global.DEBUG)
        Utility.zlogD(TAG, "H25File length in bytes: "+body.length);
      
      AdkHttpClient ahc = new AdkHttpClient(Global.bGHttps, Global.mKeyStore);
      AdkHttpClient.AdkResponse resp = ahc.execPost(url, headerMap, body);
      if (Global.DEBUG)
        Utility.zlogD(TAG, "H26POST request result: " + resp.toString());
      
      rc = resp.getCode();
    } catch (Exception e) {
      Utility.zlogE(TAG, "H27Fail to execute the POST request", e);
    }//end catch
    
    return rc;
  }//end execPostFileRequest

  /**
   * The URL is base plus encoded parameters plus _data. _data is appended after encoding, so it is
   * neither URL-encoded nor searched for the timestamp placeholder.
   */
  private void execGetRequest(DefaultHttpClient _httpClient, String _url, String _params, String _data) {
    // Create HTTP method
    String url = _url + encode(_params) + _data;

    if (Global.DEBUG)  Utility.zlogD(TAG, "H06performRequest GET " + url);
    HttpGet httpRequest = new HttpGet(url);

    // set Cookie in http header when only in premium
    if (Http.CookieString != null && Core.isPremium()) {
      // The cookie header is added only when a cookie string has been stored and Core reports
      // premium mode.
      httpRequest.setHeader(COOKIE, Http.CookieString);
    }// end if

    try {
      execute(_httpClient, httpRequest);
    } catch (IllegalArgumentException iae) {
      Utility.zlogE(TAG, "H07performRequest GET IllegalArgumentException " + url, iae);
    } // end catch
  }// end execGetRequest
  
  
  /**
   * URL-encodes the string unless it starts with '%', then replaces the timestamp placeholder
   */
  private String encode(String unencodedString) {
    String encodedString;
    // A leading '%' marks the string as already encoded and it is used as is; an empty string
    // skips the check and encodes to empty.
    if (0 < unencodedString.length() && unencodedString.substring(0, 1).equals("%")) {
      encodedString = unencodedString;
    } else {
      // Example: "a b__tsNow__" encodes to "a+b__tsNow__" because letters and underscores are left
      // alone. The placeholder is then replaced by the current time in milliseconds.
      encodedString = URLEncoder.encode(unencodedString);
    }
    // add timestamp now
    return encodedString.replace(MAKRO_NOW, String.valueOf(System.currentTimeMillis()));
  }//end encode

  /**
   * Execute the actual request to the server
   * 
   * @param httpClient HTTP client
   * @param request Request
   */
  private void execute(HttpClient httpClient, HttpRequestBase request) {
    if (Global.DEBUG)  Utility.zlogD(TAG, "H08execute invoked");
    try {
      // The response goes to respHandler, whose outcome reaches Core; the string returned by
      // execute is not used.
      httpClient.execute(request, respHandler);
      if (Global.DEBUG)  Utility.zlogD(TAG, "H10request completed");
    } catch (Exception ex) {
      if (Global.DEBUG)
        Utility.zlogE(TAG, "H11", ex);
      try {
        // report the failure to the response handler as an HTTP 500 error
        BasicHttpResponse resp = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), HTTP_RC_500, "ERROR");
        resp.setReasonPhrase(ex.getMessage());
        respHandler.handleResponse(resp);
      }// end try
      catch (Exception ex2) {
        if (Global.DEBUG)  Utility.zlogE(TAG, "H12exception", ex2);
      }// end catch
    }// end catch
  }// end execute

  /**
   * Creates a response handler that forwards the response to Core under the given id
   */
  protected static ResponseHandler<String> getRespHandler(final Handler handler, final long responseId) {
    // The Handler argument is used only to obtain a Message. That message is processed at once by
    // Http.handleMessage on the calling thread and is not queued to the handler.
    ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
      private long mResponseId = responseId;
      public final String handleResponse(HttpResponse response) {

        StatusLine statusLine = response.getStatusLine();
        if (Global.DEBUG)
          Utility.zlogD(TAG, "H13statusCode - " + statusLine.getStatusCode());
        if (Global.DEBUG)
          Utility.zlogD(TAG, "H14statusReasonPhrase - " + statusLine.getReasonPhrase());

        HttpEntity entity = response.getEntity();

        String result = null;
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();

        if (entity != null) {
          try {
            InputStream is = entity.getContent();
            result = inputStreamToString(is);

            // cap result at 200 chars
            if (result.length() > 200) {
              result = result.substring(0, 200);
            }

            // Only status codes 200 to 299 count as success. Any other status with a body is still
            // forwarded, flagged as failed, and sets Global.bGCommIoErr.
            if (statusLine.getStatusCode() >= 200 && statusLine.getStatusCode() <= 299) {
              bundle.putBoolean(Http.RESPONSE_SUCCESS, true);
            } else {
              bundle.putBoolean(Http.RESPONSE_SUCCESS, false);
              Global.bGCommIoErr = true;
            }// end else
            bundle.putString(Http.RESPONSE, result);
            bundle.putLong(Http.RESPONSE_ID, mResponseId);
            msg.setData(bundle);
            Http.handleMessage(msg);
          } catch (IOException ex) {
            if (Global.DEBUG)
              Utility.zlogE(TAG, "H15exception", ex);
            // Reading the body failed, so result stays null and the exception message is reported
            // instead.
            bundle.putBoolean(Http.RESPONSE_SUCCESS, false);
            Global.bGCommIoErr = true;
            bundle.putString(Http.RESPONSE, "Error - " + ex.getMessage());
            bundle.putLong(Http.RESPONSE_ID, mResponseId);
            msg.setData(bundle);
            Http.handleMessage(msg);
          } // end catch
        } else {
          // surface the http error to the application
          if (Global.DEBUG) {
            Utility.zlogD(TAG, "H16empty response entity, HTTP error occurred");
          }
          bundle.putBoolean(Http.RESPONSE_SUCCESS, false);
          Global.bGCommIoErr = true;
          // Here the reason phrase stands in for the body; for the response built in execute it is
          // the exception message.
          bundle.putString(Http.RESPONSE, "Error - " + response.getStatusLine().getReasonPhrase());
          bundle.putLong(Http.RESPONSE_ID, mResponseId);
          msg.setData(bundle);
          Http.handleMessage(msg);
        }// end else
        if (Global.DEBUG && (null != result))
          Utility.zlogD(TAG, "H17result:" + result);
        // Null is returned when there was no entity or the body could not be read.
        return result;
      }// end handleResponse()
    };// end ResponseHandler<String> responseHandler

    if (Global.DEBUG)
      Utility.zlogD(TAG, "H19responseHandler:" + responseHandler);
    return responseHandler;
  }// end getRespHandler
  
  protected static void handleMessage(Message msg) {
    if (Global.DEBUG)
      Utility.zlogD(TAG, "H20handleMessage msg:" + msg.getData().toString());
    // Messages without a RESPONSE entry are logged as errors and never reach Core.
    if(msg.getData().containsKey(Http.RESPONSE)) {
      boolean blSuccess = msg.getData().getBoolean(Http.RESPONSE_SUCCESS);
      Core.parseResults(msg.getData().getString(Http.RESPONSE),
                        msg.getData().getLong(Http.RESPONSE_ID), blSuccess);
     } else {
       Utility.zlogE(TAG, "H21handleMessage no RESPONSE");
     }
  }// end handleMessage 

  /**
   * Small helper to convert response stream to string
   * @throws IOException 
   */
  static String inputStreamToString(InputStream is) throws IOException {
    String line = "";
    StringBuilder total = new StringBuilder();

    // Wrap a BufferedReader around the InputStream
    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

    // Read response until the end
    while ((line = rd.readLine()) != null) {
      // Every line, the last included, gets a trailing newline, so a body "ab" becomes "ab\n"; any
      // line terminator comes out as \n.
      total.append(line + "\n");
    }//end while
    rd.close();
    
    // Return full string
    return total.toString();
  }// end inputStreamToString

  /**
   * LayeredSocketFactory producing TLS sockets from an SSLContext whose single trust manager is a
   * LocalX509TrustManager built from the optional key store, which is null when the no-argument
   * constructor is used.
   */
  class SimpleSSLSocketFactory implements LayeredSocketFactory {
    private SSLContext context = null;
    private KeyStore mKeyStore = null;
     
    SimpleSSLSocketFactory() {
       
    }//end c'tor
     
    SimpleSSLSocketFactory(KeyStore _kstore) {
      mKeyStore = _kstore;
    }//end c'tor
     
    private SSLContext createSimpleSSLContext() throws IOException {
      try {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, new TrustManager[] { new LocalX509TrustManager(mKeyStore) }, null);
        return ctx;
      } catch (Exception e) {
        // rethrow as IOException
        throw new IOException(e.getMessage());
      }
    }

    /**
     * The context is built on first use and reused for later sockets from this factory. Any
     * failure while building it is rethrown as IOException and leaves it null, so the next call
     * tries again.
     */
    private SSLContext getContext() throws IOException {
      if(context == null) {
          context = createSimpleSSLContext();
      }
      return context;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,  InetAddress localAddress, int localPort,  HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        SSLSocket sock;

        if(socket != null) {
          sock = (SSLSocket)socket;
        } else {
          sock = (SSLSocket)createSocket();
        }

        // Binding happens only when a local address or port is requested; a negative port becomes
        // 0, which lets the system pick one.
        if(localAddress != null || localPort > 0) {
          localPort = (localPort < 0) ? 0 : localPort;
          InetSocketAddress iaddr = new InetSocketAddress(localAddress, localPort);
          sock.bind(iaddr);
        }

        InetSocketAddress iaddr = new InetSocketAddress(host, port);
        // Both timeouts come from the request params, which performRequest fills from
        // Global.iCommTimeout.
        sock.connect(iaddr, HttpConnectionParams.getConnectionTimeout(params));
        sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return sock;
    }

    @Override
    public Socket createSocket() throws IOException {
      SSLContext ctx = getContext();
      javax.net.ssl.SSLSocketFactory sslcf = ctx.getSocketFactory();
      return sslcf.createSocket();
    }

    @Override
    public boolean isSecure(Socket arg0) throws IllegalArgumentException {
      // Every socket from this factory is reported as secure without inspecting it.
      return true;
    }

    @Override
    public Socket createSocket(Socket socket, String target, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over a socket that is already connected to the target host and port.
        return getContext().getSocketFactory().createSocket(socket, target, port, autoClose);
    }

    @Override
    public boolean equals(Object o) {
      if(o == null) return false;
      // Any two instances are equal regardless of key store, and hashCode stays consistent with
      // that by returning the class hash.
      return o.getClass().equals(SimpleSSLSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return SimpleSSLSocketFactory.class.hashCode();
    }
  }// end class SimpleSSLSocketFactory
}// end class Http

/*
 * Runs a WeChat QR-code login, chaining asynchronous OkHttp calls. sign() gets an app access
 * token, then an SDK ticket, which is cached or freshly fetched and cached. auth() signs that
 * ticket and starts the SDK's QR flow. SDK events reach the inner listener, which forwards them to
 * the caller's WxOAuthListener. On success it swaps the auth code for a user token, then fetches
 * the user's profile. Network and JSON failures are reported through onAuthFinish with an error
 * code and a null code.
 */
package com.selsaza.mooc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsaza.mooc.util.ACache;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXScanLogin {

    public static final String TAG = WXScanLogin.class.getSimpleName();
    /**
     * Used only to reach ACache when reading and storing the SDK ticket.
     */
    private Context mContext;

    /**
     * Created in the constructor; auth() starts the QR session through it and onAuthFinish tears
     * it down.
     */
    private IDiffDevOAuth mOauth;

    /**
     * Both values are static, so all instances share them; they are read when each URL and
     * signature is built.
     */
    public static String WeChatAppSecret = "";
    public static String WeChatAppID = "YOUR_WECHAT_APP_ID";


    /**
     * May be null; every forward checks it first. Calls from the HTTP callbacks arrive on OkHttp's
     * background threads, not the UI thread.
     */
    private WxOAuthListener mListener;

    public void setWxOAuthListener(WxOAuthListener listener) {
        this.mListener = listener;
    }

    /**
     * Every failure, SDK or HTTP, comes through onAuthFinish; getUserInfo is reached only after a
     * successful login and both HTTP exchanges.
     */
    public interface WxOAuthListener {
        void onAuthGotQrcode(final String qrcode, final byte[] imgBuf);

        void onQrcodeScanned();

        void onAuthFinish(final OAuthErrCode errCode, final String authCode);

        void getUserInfo(String userInfo);
    }


    /**
     * Handed to mOauth.auth, so it receives the SDK's QR, scan and finish events for the session.
     */
    OAuthListener listener = new OAuthListener() {

        @Override
        public void onAuthGotQrcode(String qrCodeURL, byte[] imgBuf) {
            Log.d("TAG", "onQrcodeScanned: " + qrCodeURL);
            if(mListener != null){
                mListener.onAuthGotQrcode(qrCodeURL,imgBuf);
            }
        }

        @Override
        public void onQrcodeScanned() {
            Log.d("TAG", "onQrcodeScanned: ");
            if(mListener != null){
                mListener.onQrcodeScanned();
            }
        }

        @Override
        public void onAuthFinish(OAuthErrCode errCode, String authCode) {
            Log.d("TAG", "onAuthFinish: " + errCode.toString() + ", authCode: " + authCode);
            if(mListener != null){
                mListener.onAuthFinish(errCode,authCode);
            }
            // A zero code is success: the session is detached before the auth code is exchanged,
            // so the SDK sends no further events.
            if (errCode.getCode() == 0) {
//                微信扫码登陆成功
                mOauth.removeAllListeners();
                mOauth.detach();
                getAccessToken(authCode);


            }
        }
    };

    public WXScanLogin(Context mContext) {
        this.mContext = mContext;
        mOauth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    /**
     * Entry point of the login chain: asks for an app access token with the client_credential
     * grant.
     */
    public  void sign(){
        //发起get请求操作
        StringBuffer url = new StringBuffer();
        url.append("https://api.weixin.qq.com/cgi-bin/token");
        url.append("?appid=");
        url.append(WeChatAppID);
        url.append("&secret=");
        url.append(WeChatAppSecret);
        url.append("&grant_type=client_credential");

        String urlStr = url.toString();
        OkHttpClient client = new OkHttpClient();

        Request request1 = new Request.Builder()
                .url(urlStr)/*设置请求地址*/
                .get()/*设置请求方式*/
                .build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mListener != null) {
                    mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it can be read only once.
                String str = response.body().string();//返回体为字符串
                try {
                    JSONObject json = new JSONObject(str);

                    // getString throws JSONException when the key is absent, as in an error reply,
                    // which is reported as WechatAuth_Err_JsonDecodeErr.
                    String token = json.getString("access_token");
                    // A cached ticket is used directly, skipping the getticket request; the token
                    // is needed only on the else branch.
                    String ticket = ACache.get(mContext).getAsString("ticket");
                    if (!TextUtils.isEmpty(ticket)) {
                        auth(ticket);
                    } else {
                        sdk_ticket(token);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_JsonDecodeErr, null);
                    }
                }
            }
        });
    }


    /**
     * Asks for the type 2 ticket, which auth() folds into the QR-login signature.
     */
    public  void sdk_ticket(String token) {
        //发起get请求操作
        StringBuffer url = new StringBuffer();
        url.append("https://api.weixin.qq.com/cgi-bin/ticket/getticket");
        url.append("?access_token=");
        url.append(token);
        url.append("&type=");
        url.append(2);

        String urlStr = url.toString();
        OkHttpClient client = new OkHttpClient();

        Request request1 = new Request.Builder()
                .url(urlStr)/*设置请求地址*/
                .get()/*设置请求方式*/
                .build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mListener != null) {
                    mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();//返回体为字符串
                try {
                    JSONObject json = new JSONObject(str);

                    String ticket = json.getString("ticket");
                    int expires_in = json.getInt("expires_in");

                    // Caches the ticket, with expires_in from the reply as its lifetime, so later
                    // sign() calls can skip this request.
                    ACache.get(mContext).put("ticket", ticket, expires_in);

                    auth(ticket);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_JsonDecodeErr, null);
                    }
                }
            }
        });
    }

    /**
     * 获取微信的access_token
     */
    private void getAccessToken(String authCode) {
        //发起get请求操作
        StringBuffer url = new StringBuffer();
        // Exchanges the one-time code from the QR scan for a user access token and openid, using
        // the app secret.
        url.append("https://api.weixin.qq.com/sns/oauth2/access_token");
        url.append("?appid=");
        url.append(WeChatAppID);
        url.append("&secret=");
        url.append(WeChatAppSecret);
        url.append("&code=");
        url.append(authCode);
        url.append("&grant_type=authorization_code");

        String urlStr = url.toString();
        OkHttpClient client = new OkHttpClient();

        Request request1 = new Request.Builder()
                .url(urlStr)/*设置请求地址*/
                .get()/*设置请求方式*/
                .build();
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("access_token", "onFailure: ");
                if (mListener != null) {
                    mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("access_token", "onResponse");
                String access_token = null;
                String openId = null;
                try {
                    JSONObject json = new JSONObject(str);
                    // Both keys are read in one try block, so openid stays null if access_token is
                    // missing.
                    access_token = json.getString("access_token");

                    openId = json.getString("openid");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserInfo(access_token, openId);
            }
        });


    }

    /**
     * 带着access_token 和openId请求拿到用户信息
     *
     * @param access_token
     * @param openId
     */
    private void getUserInfo(String access_token, String openId) {
        // Both values go into the query string unencoded.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + access_token + "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("userinfo", "onFailure: ");
                if (mListener != null) {
                    mListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("userinfo", "onResponse: " + str);
                // The raw response body is passed on unparsed, so callers get the JSON text as the
                // server sent it.
                if (mListener != null) {
                    mListener.getUserInfo(str);
                }

            }
        });
    }


    /**
     * Builds the nonce, timestamp and signature the SDK needs, then starts the QR session with
     * them.
     */
    private void auth(String ticket) {

        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Eight digits, each 0–9, for example "40718263".
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        String nosestr = sb.toString();
        //第一个参数是应用的appId，第二个参数是应用的作用域，第三个参数nonceStr是用于签名的随机串
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // Keys appear in alphabetical order as key=value pairs joined by "&", and the signature is
        // taken over this exact text.
        String uri = "appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s";
        // The nonce and timestamp passed to mOauth.auth must be the same values used here, or the
        // signature will not match.
        String text = String.format(uri, WeChatAppID, nosestr, ticket, timestamp);

        String signature = getSHA1(text);


        //signature是由所有参数计算出的SHA-1签名
        mOauth.auth(WeChatAppID,
                "snsapi_userinfo",
                nosestr,
                timestamp,
                signature, listener);
    }

    /**
     * getBytes() uses the platform default charset; the 20-byte digest becomes 40 hex characters.
     */
    public static String getSHA1(String strTxt) {
        byte[] hash = null;
        try {
//MessageDigest提供如sha1、sha-256、MD5等不同算法的转换
            MessageDigest md = MessageDigest.getInstance("SHA-1");//确定计算方法
            md.update(strTxt.getBytes());
            hash = md.digest();//计算摘要
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byteToHex(hash);
    }

    private static String byteToHex(byte[] hash) {
        String strHash = "";
//将byte转为十六进制
        for (byte b : hash) {
            // Masking with 0xFF turns the signed byte into 0–255, so -1 becomes 255 and prints as
            // "ff" instead of a negative value.
            String strTemp = Integer.toHexString(b & 0xFF);
            // Single hex digits are padded, so byte 10 gives "0a" and every byte yields exactly
            // two characters.
            if (strTemp.length() == 1) {
                strHash = strHash + "0" + strTemp;
            } else {
                strHash = strHash + strTemp;
            }
        }


        return strHash;
    }

}

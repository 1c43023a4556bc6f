/*
 * Sends the SDK's form-encoded POST requests through one shared Retrofit client and turns each
 * reply into exactly one success or failure call on an N1693RequestCallback. The constructor wires
 * OkHttp logging, the base URL and Gson parsing into a CoreService proxy. Each public endpoint
 * method asks that proxy for a Call and hands it to callEnqueue, so all endpoints share one
 * asynchronous dispatch and one way of reading the SimpleResponse envelope.
 */
package com.n1693.sdk.http;

import com.n1693.sdk.bean.SimpleResponse;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoreHttpHelper {
    /**
     * Created on the first getInstance call and reused after that, so every request goes through
     * the same OkHttp client.
     */
    private static CoreHttpHelper sInstance = null;
    private CoreService mService = null;

    public static CoreHttpHelper getInstance(){
        if (sInstance == null) sInstance = new CoreHttpHelper();
        return sInstance;
    }

    private CoreHttpHelper(){
        // BASIC logs only the request line and the response status line with size and timing, not
        // headers or bodies, so the posted form fields stay out of this log.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        OkHttpClient okHttpClient = httpClient.build();

        // The n1693.base_url system property overrides the default host, and Gson converts each
        // JSON reply into a SimpleResponse.
        Retrofit retrofit = new Retrofit.Builder().
                client(okHttpClient).
                baseUrl(System.getProperty("n1693.base_url", "https://sdk.gameservice.example")).
                addConverterFactory(GsonConverterFactory.create()).
                build();
        // The proxy builds Calls from CoreService's annotations; nothing is sent until a Call is
        // enqueued.
        mService = retrofit.create(CoreService.class);
    }

    public void behavior(Map<String, Object> map, final N1693RequestCallback n1693RequestCallback){
        // Like every endpoint method below, this returns at once; the result arrives later through
        // the callback, never as a return value.
        Call<SimpleResponse> call = mService.behavior(map);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void init(Map<String, Object> map, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.init(map);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void login(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.login(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void facebookLogin(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.facebookLogin(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void autoLogin(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.autoLogin(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void googleLogin(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.googleLogin(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void changePwd(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.changePwd(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void createOrder(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.createOrder(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void uploadRole(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.uploadRole(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void adAction(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.adAction(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    public void payResult(Map<String, Object> postMap, final N1693RequestCallback n1693RequestCallback){
        Call<SimpleResponse> call = mService.payResult(postMap);
        this.callEnqueue(call,n1693RequestCallback);
    }

    /**
     * Maps every outcome to one callback: onSuccess with the data only for HTTP 200 with a body
     * whose err_code is 0, otherwise onFailure with a code and a message.
     */
    private void callEnqueue(Call<SimpleResponse> call,final N1693RequestCallback n1693RequestCallback){
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                N1693Log.d("response = " + response.toString());
                // Only status 200 counts as delivered, so other 2xx codes such as 204 take the
                // else branch; 4xx and 5xx replies also arrive in onResponse, not onFailure.
                if(response.code() == 200){
                    // A 200 with no parsed body is reported as onFailure(200, "body is null!"), so
                    // a 200 code can appear on the failure path.
                    if(response.body() != null) {
                        N1693Log.d("response err_code = " + response.body().getErr_code());
                        // err_code is the server's status inside the envelope: 0 passes the data
                        // on, and any other value, say 1003, is forwarded with err_msg as the
                        // failure code and text.
                        if (response.body().getErr_code() == 0) {
                            n1693RequestCallback.onSuccess(response.body().getData());
                        } else {
                            n1693RequestCallback.onFailure(response.body().getErr_code(),response.body().getErr_msg());
                        }
                    }else {
                        n1693RequestCallback.onFailure(response.code(),"body is null!");
                    }
                }else {
                    // The HTTP status itself is passed, e.g. 500 gives onFailure(500, "request
                    // data fail!").
                    n1693RequestCallback.onFailure(response.code(),"request data fail!");
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable throwable) {
                // Network errors, timeouts and body conversion errors land here and all report -1;
                // only the log keeps the throwable's message.
                n1693RequestCallback.onFailure(-1,"request data fail!");
                N1693Log.d("throwable = " + throwable.getMessage());
            }
        });
    }
}

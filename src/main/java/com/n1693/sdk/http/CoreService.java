/*
 * Declares the SDK's backend endpoints for Retrofit: each method is a form-url-encoded POST whose
 * map entries become form fields, and each returns an unsent Call of the shared SimpleResponse
 * envelope. CoreHttpHelper builds the implementation and enqueues the calls.
 */
package com.n1693.sdk.http;

import com.n1693.sdk.bean.SimpleResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths start with "/", so Retrofit resolves them from the host root and drops any path part of
 * the base URL; each map entry is sent by its toString value, and Retrofit rejects a null key or
 * value when it builds the request.
 */
public interface CoreService {
    /**
     * sdk 卡点上报
     */
    @FormUrlEncoded
    @POST("/user/device_behavior_upload")
    Call<SimpleResponse> behavior(@FieldMap Map<String, Object> fields);

    /**
     * sdk 初始化
     */
    @FormUrlEncoded
    @POST("/user/init")
    Call<SimpleResponse> init(@FieldMap Map<String, Object> fields);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/user/login")
    Call<SimpleResponse> login(@FieldMap Map<String, Object> fields);

    /**
     * facebook登录
     */
    @FormUrlEncoded
    @POST("/user/fb_login")
    Call<SimpleResponse> facebookLogin(@FieldMap Map<String, Object> fields);

    /**
     * 自动登录
     */
    @FormUrlEncoded
    @POST("/user/auto_login")
    Call<SimpleResponse> autoLogin(@FieldMap Map<String, Object> fields);

    /**
     * 谷歌登录
     */
    @FormUrlEncoded
    @POST("/user/gg_login")
    Call<SimpleResponse> googleLogin(@FieldMap Map<String, Object> fields);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/user/change_pwd")
    Call<SimpleResponse> changePwd(@FieldMap Map<String, Object> fields);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("/data/pay_handler")
    Call<SimpleResponse> createOrder(@FieldMap Map<String, Object> fields);

    /**
     * 上传角色
     */
    @FormUrlEncoded
    @POST("/user/upload_role")
    Call<SimpleResponse> uploadRole(@FieldMap Map<String, Object> fields);

    /**
     * 上传广告数据
     */
    @FormUrlEncoded
    @POST("/user/upload_ad_action")
    Call<SimpleResponse> adAction(@FieldMap Map<String, Object> fields);

    /**
     * 支付凭证验证
     */
    @FormUrlEncoded
    @POST("/pay/gg_notify")
    Call<SimpleResponse> payResult(@FieldMap Map<String, Object> fields);
}

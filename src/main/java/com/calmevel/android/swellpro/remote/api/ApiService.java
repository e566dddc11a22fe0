/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable that sends
 * its request only when subscribed. Form-encoded POSTs send their @Field names as written,
 * multipart calls send file parts together with named values, and GETs put @Query or @Path values
 * into the URL. Paths that begin with a slash resolve against the host of the base URL that the
 * calling client was built with. The primary and secondary clients in ApiClient both call methods
 * of this shape, so which host serves a call depends on the client it goes through.
 */
package com.calmevel.android.swellpro.remote.api;

import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult;
import com.calmevel.android.swellpro.http.modle.entity.AvatarEntity;
import com.calmevel.android.swellpro.http.modle.entity.BlcokInfo;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlock;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.http.modle.entity.IOTBean;
import com.calmevel.android.swellpro.http.modle.entity.NoFlyStatus;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 接口管理
 */

public interface ApiService {

    /**
     * Shares its path and fields with loginStatus; the two differ only in the type the response is
     * read into.
     */
    @FormUrlEncoded
    @POST("/apilogin")
    Observable<UserInfo> login(@Field("username") String username, @Field("password") String pwd);

    /**
     * The response is wrapped in ApiBaseResult, whose code and data AccountPresenter.loginApp
     * reads.
     */
    @FormUrlEncoded
    @POST("/api/app/user/login")
    Observable<ApiBaseResult<UserInfo2>> loginApp(@Field("username") String username, @Field("password") String pwd);

    @FormUrlEncoded
    @POST("/apilogin")
    Observable<StatusResult> loginStatus(@Field("username") String username, @Field("password") String pwd);

    /**
     * The remote field names, such as distric and remain, are the server's names and differ from
     * the Java parameter names, so renaming a parameter never changes what is sent.
     */
    @FormUrlEncoded
    @POST("/block/add")
    Observable<BlcokInfo> addBlock(
            @Field("name") String name,
            @Field("area") String area,
            @Field("spacing") String gap,
            @Field("angle") String angle,
            @Field("workmargins") String workMargin,
            @Field("barriermargins") String obstacleAvoidance,
            @Field("workarea") String operateField,
            @Field("obstaclearea") String barrierField,
            @Field("startblock") String startBlock,
            @Field("country") String country,
            @Field("province") String province,
            @Field("city") String city,
            @Field("distric") String distric,
            @Field("street") String street,
            @Field("person") String person,
            @Field("phone") String phone,
            @Field("username") String username,
            @Field("remain") String acreage
    );

    /**
     * AccountPresenter.endQrLogin calls this method.
     */
    @FormUrlEncoded
    @POST("/loginqrcodestart")
    Observable<StatusResult> loginQrCodeStart(@Field("token") String token);

    /**
     * AccountPresenter.startQrLogin calls this method.
     */
    @FormUrlEncoded
    @POST("/loginqrcodetoken")
    Observable<StatusResult> loginQrCodeToken(@Field("token") String token);

    @GET("/api/getblocklist")
    Observable<List<FieldBlocks>> getBlockList(@Query("userid") String userId);

    /**
     * The id is written into the path segment, so characters such as a slash change the path.
     */
    @GET("/apiblock/edit/{id}")
    Observable<FieldBlock> getBlockDetail(@Path("id") String id);

    @GET("/api/ht")
    Observable<NoFlyStatus> getNoFlyStatus(@Query("u") String u);

    /**
     * Unlike most calls here, StatusResult is given a type argument, so the parsed payload is
     * typed as IOTBean.
     */
    @GET("/kbox/info")
    Observable<StatusResult<IOTBean>> getKboxInfo(@Query("kboxid") String kboxId);

    /**
     * The confirmation goes out as confpwd and the user id as userId, with the camel case the
     * server expects.
     */
    @FormUrlEncoded
    @POST("/user/password")
    Observable<StatusResult> changePassword(
            @Field("oldpwd") String old,
            @Field("newpwd") String _new,
            @Field("confpwd") String confirm,
            @Field("userId") String userId
    );

    @FormUrlEncoded
    @POST("/block/ajax/delete")
    Observable<StatusResult> deleteBlock(@Field("id") String id);

    /**
     * The block id is sent twice, once in the path and once as the id field; callers have to pass
     * the same value to both.
     */
    @FormUrlEncoded
    @POST("/block/edit/{id}")
    Observable<StatusResult> editBlock(
            @Path("id") String pathId,
            @Field("id") String id,
            @Field("name") String fieldName,
            @Field("area") String area,
            @Field("spacing") String spacing,
            @Field("angle") String angle,
            @Field("workmargins") String workmargins,
            @Field("barriermargins") String barriermargins,
            @Field("workarea") String workarea,
            @Field("obstaclearea") String obstaclearea,
            @Field("startblock") String startblock,
            @Field("country") String country,
            @Field("province") String province,
            @Field("city") String city,
            @Field("distric") String diatric,
            @Field("street") String street,
            @Field("phone") String phone,
            @Field("remain") String remain
            );

    /**
     * The start and end times are boxed Long values, and the area goes out under the field name
     * are.
     */
    @FormUrlEncoded
    @POST("/api/app/dronework/update")
    Observable<StatusResult> updateDroneWork(
            @Field("userid") String userid,
            @Field("droneid") String droneid,
            @Field("path") String path,
            @Field("isbumppath") String bumpPath,
            @Field("starttime") Long startTime,
            @Field("endtime") Long endTime,
            @Field("are") String are,
            @Field("iotid") String iotid,
            @Field("iotversion") String iotVersion,
            @Field("fcversion") String fcVersion,
            @Field("pesticides") String pesticides
    );

    @Multipart
    @POST("/user/userauth")
    Observable<StatusResult> uploadUserAuth(@Part List<MultipartBody.Part> files);

    /**
     * Every file part is sent together with four crop values; AccountPresenter.uploadAvatar always
     * passes 1, 1, 160 and 160.
     */
    @Multipart
    @POST("/user/avatar")
    Observable<AvatarEntity> uploadAvatar(
            @Part List<MultipartBody.Part> files,
            @Part("dataX") int dataX,
            @Part("dataY") int dataY,
            @Part("dataWidth") int dataWidth,
            @Part("dataHeight") int dataHeight);

    /**
     * Files are sent together with the drone id and no-fly time as named text parts.
     */
    @Multipart
    @POST("/injunction/edit")
    Observable<StatusResult> editInjunction(
            @Part List<MultipartBody.Part> files,
            @Part("droneid") String droneid,
            @Part("noflytime") String noflytime
    );


    /**
     * Carries the same ti, code and sign trio as the signed account calls, so it needs a
     * timestamp, path code and signature built in the same way.
     */
    @FormUrlEncoded
    @POST("/ffh5/check")
    Observable<ApiBaseResult> verifyCaptcha(
            @Field("id") String id,
            @Field("type") String type,
            @Field("ti") String time,
            @Field("code") String code,
            @Field("sign") String sign
    );

    /**
     * The target address or number goes out as val, alongside the signing trio, a model value and
     * a country code.
     */
    @FormUrlEncoded
    @POST("/ffh5/send_phone_email_captcha")
    Observable<ApiBaseResult> sendCaptcha(
            @Field("type") String type,
            @Field("val") String id,
            @Field("ti") String time,
            @Field("code") String code,
            @Field("sign") String sign,
            @Field("model") String model,
            @Field("ctrycode") String ctrycode
    );

    /**
     * The parameter order must match the arguments in AccountPresenter.register, because Retrofit
     * binds the values by position and the field names come from the annotations.
     */
    @FormUrlEncoded
    @POST("/ffh5/user/signup")
    Observable<ApiBaseResult> signUp(
            @Field("username") String username,
            @Field("password") String pwd,
            @Field("captcha") String captcha,
            @Field("type") String type,
            @Field("ti") String ti,
            @Field("code") String code,
            @Field("sign") String sign
    );

    /**
     * Same as signUp without the type field; the code value must be derived from this exact path.
     */
    @FormUrlEncoded
    @POST("/ffh5/user/retrievepw")
    Observable<ApiBaseResult> retrievePassword(
            @Field("username") String username,
            @Field("password") String pwd,
            @Field("captcha") String captcha,
            @Field("ti") String ti,
            @Field("code") String code,
            @Field("sign") String sign
    );

    /**
     * The annotation holds an absolute URL, which replaces the client's base URL, so this call
     * goes to that host whichever client runs it; the body is read as a single String.
     */
    @GET("http://www.vendor.example/downloads/firmware/k3a/k-box/version.txt")
    Observable<String> getFirmwareVersion();
}

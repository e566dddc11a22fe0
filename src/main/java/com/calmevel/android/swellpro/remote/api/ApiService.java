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

import retrofit2.q.b_2;
import retrofit2.q.d_2;
import retrofit2.q.e_2;
import retrofit2.q.j;
import retrofit2.q.m;
import retrofit2.q.o;
import retrofit2.q.q;
import retrofit2.q.r;

/**
 * 接口管理
 */

public interface ApiService {

    @d_2
    @m("/apilogin")
    Observable<UserInfo> login(@b_2("username") String username, @b_2("password") String pwd);

    @d_2
    @m("/api/app/user/login")
    Observable<ApiBaseResult<UserInfo2>> loginApp(@b_2("username") String username, @b_2("password") String pwd);

    @d_2
    @m("/apilogin")
    Observable<StatusResult> loginStatus(@b_2("username") String username, @b_2("password") String pwd);

    @d_2
    @m("/block/add")
    Observable<BlcokInfo> addBlock(
            @b_2("name") String name,
            @b_2("area") String area,
            @b_2("spacing") String gap,
            @b_2("angle") String angle,
            @b_2("workmargins") String workMargin,
            @b_2("barriermargins") String obstacleAvoidance,
            @b_2("workarea") String operateField,
            @b_2("obstaclearea") String barrierField,
            @b_2("startblock") String startBlock,
            @b_2("country") String country,
            @b_2("province") String province,
            @b_2("city") String city,
            @b_2("distric") String distric,
            @b_2("street") String street,
            @b_2("person") String person,
            @b_2("phone") String phone,
            @b_2("username") String username,
            @b_2("remain") String acreage
    );

    @d_2
    @m("/loginqrcodestart")
    Observable<StatusResult> loginQrCodeStart(@b_2("token") String token);

    @d_2
    @m("/loginqrcodetoken")
    Observable<StatusResult> loginQrCodeToken(@b_2("token") String token);

    @e_2("/api/getblocklist")
    Observable<List<FieldBlocks>> getBlockList(@r("userid") String userId);

    @e_2("/apiblock/edit/{id}")
    Observable<FieldBlock> getBlockDetail(@q("id") String id);

    @e_2("/api/ht")
    Observable<NoFlyStatus> getNoFlyStatus(@r("u") String u);

    @e_2("/kbox/info")
    Observable<StatusResult<IOTBean>> getKboxInfo(@r("kboxid") String kboxId);

    @d_2
    @m("/user/password")
    Observable<StatusResult> changePassword(
            @b_2("oldpwd") String old,
            @b_2("newpwd") String _new,
            @b_2("confpwd") String confirm,
            @b_2("userId") String userId
    );

    @d_2
    @m("/block/ajax/delete")
    Observable<StatusResult> deleteBlock(@b_2("id") String id);

    @d_2
    @m("/block/edit/{id}")
    Observable<StatusResult> editBlock(
            @q("id") String pathId,
            @b_2("id") String id,
            @b_2("name") String fieldName,
            @b_2("area") String area,
            @b_2("spacing") String spacing,
            @b_2("angle") String angle,
            @b_2("workmargins") String workmargins,
            @b_2("barriermargins") String barriermargins,
            @b_2("workarea") String workarea,
            @b_2("obstaclearea") String obstaclearea,
            @b_2("startblock") String startblock,
            @b_2("country") String country,
            @b_2("province") String province,
            @b_2("city") String city,
            @b_2("distric") String diatric,
            @b_2("street") String street,
            @b_2("phone") String phone,
            @b_2("remain") String remain
            );

    @d_2
    @m("/api/app/dronework/update")
    Observable<StatusResult> updateDroneWork(
            @b_2("userid") String userid,
            @b_2("droneid") String droneid,
            @b_2("path") String path,
            @b_2("isbumppath") String bumpPath,
            @b_2("starttime") Long startTime,
            @b_2("endtime") Long endTime,
            @b_2("are") String are,
            @b_2("iotid") String iotid,
            @b_2("iotversion") String iotVersion,
            @b_2("fcversion") String fcVersion,
            @b_2("pesticides") String pesticides
    );

    @j
    @m("/user/userauth")
    Observable<StatusResult> uploadUserAuth(@o List<MultipartBody.Part> files);

    @j
    @m("/user/avatar")
    Observable<AvatarEntity> uploadAvatar(
            @o List<MultipartBody.Part> files,
            @o("dataX") int dataX,
            @o("dataY") int dataY,
            @o("dataWidth") int dataWidth,
            @o("dataHeight") int dataHeight);

    @j
    @m("/injunction/edit")
    Observable<StatusResult> editInjunction(
            @o List<MultipartBody.Part> files,
            @o("droneid") String droneid,
            @o("noflytime") String noflytime
    );


    @d_2
    @m("/ffh5/check")
    Observable<ApiBaseResult> verifyCaptcha(
            @b_2("id") String id,
            @b_2("type") String type,
            @b_2("ti") String time,
            @b_2("code") String code,
            @b_2("sign") String sign
    );

    @d_2
    @m("/ffh5/send_phone_email_captcha")
    Observable<ApiBaseResult> sendCaptcha(
            @b_2("type") String type,
            @b_2("val") String id,
            @b_2("ti") String time,
            @b_2("code") String code,
            @b_2("sign") String sign,
            @b_2("model") String model,
            @b_2("ctrycode") String ctrycode
    );

    @d_2
    @m("/ffh5/user/signup")
    Observable<ApiBaseResult> signUp(
            @b_2("username") String username,
            @b_2("password") String pwd,
            @b_2("captcha") String captcha,
            @b_2("type") String type,
            @b_2("ti") String ti,
            @b_2("code") String code,
            @b_2("sign") String sign
    );

    @d_2
    @m("/ffh5/user/retrievepw")
    Observable<ApiBaseResult> retrievePassword(
            @b_2("username") String username,
            @b_2("password") String pwd,
            @b_2("captcha") String captcha,
            @b_2("ti") String ti,
            @b_2("code") String code,
            @b_2("sign") String sign
    );

    @e_2("http://www.vendor.example/downloads/firmware/k3a/k-box/version.txt")
    Observable<String> getFirmwareVersion();
}

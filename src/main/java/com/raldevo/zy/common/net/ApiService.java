/*
 * Declares the HTTP endpoints that a Retrofit instance turns into network calls for the app's
 * accounts, shipping and package orders, payments, promotion, messages and WeChat sign-in. Every
 * method returns an RxJava Flowable. Each POST goes to a server script picked by a fixed "act"
 * query parameter, and each path is built from the shared version prefix. Form-encoded endpoints
 * take their fields as a plain string map. Where an endpoint also accepts files, it is declared
 * twice, once form-encoded and once multipart, and the caller picks the variant by whether it has
 * images. The three GET methods go to absolute WeChat OAuth URLs and skip both the prefix and the
 * BaseResponse envelope.
 */
package com.raldevo.zy.common.net;

import com.raldevo.zy.bean.base.AdvisableList;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Data;
import com.raldevo.zy.bean.base.DataByDate;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.common.AppVersion;
import com.raldevo.zy.bean.common.SystemOption;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.bean.cost.ShipCost;
import com.raldevo.zy.bean.home.Article;
import com.raldevo.zy.bean.home.Customer;
import com.raldevo.zy.bean.home.HomeData;
import com.raldevo.zy.bean.home.HotLineWithTitle;
import com.raldevo.zy.bean.home.LineList;
import com.raldevo.zy.bean.home.Notice;
import com.raldevo.zy.bean.home.RegisterRedPacket;
import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.CitiesByFreight;
import com.raldevo.zy.bean.mine.Coupon;
import com.raldevo.zy.bean.mine.ReceiveAddress;
import com.raldevo.zy.bean.mine.UserCenter;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.bean.mine.promote.Promote;
import com.raldevo.zy.bean.mine.promote.PromoteByAmount;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;
import com.raldevo.zy.bean.mine.promote.PromoteFriend;
import com.raldevo.zy.bean.money.BalanceRecordByDate;
import com.raldevo.zy.bean.money.IntegralRecord;
import com.raldevo.zy.bean.money.IntegralShop;
import com.raldevo.zy.bean.money.PayResult;
import com.raldevo.zy.bean.money.RechargeItem;
import com.raldevo.zy.bean.money.WithdrawConfig;
import com.raldevo.zy.bean.money.WithdrawHistoryByDate;
import com.raldevo.zy.bean.notice.AdvisoryMessageDetail;
import com.raldevo.zy.bean.notice.Bulletin;
import com.raldevo.zy.bean.notice.NoticeCount;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.bean.order.Logistic;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.bean.order.OrderConfirm;
import com.raldevo.zy.bean.order.OrderDetail;
import com.raldevo.zy.bean.order.OrderPending;
import com.raldevo.zy.bean.order.OrderPendingPay;
import com.raldevo.zy.bean.order.OrderPendingReply;
import com.raldevo.zy.bean.order.OrderReview;
import com.raldevo.zy.bean.order.PackageOrder;
import com.raldevo.zy.bean.order.PackageOrderDetail;
import com.raldevo.zy.bean.order.PayConfig;
import com.raldevo.zy.bean.order.PayInfo;
import com.raldevo.zy.bean.order.SubmitOrderCheck;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.bean.order.WaitSendOrderCreateSucceed;
import com.raldevo.zy.bean.ship.ShipOrderCreateSucceed;
import com.raldevo.zy.bean.ship.Warehouse;
import com.raldevo.zy.bean.wx.AccessToken;
import com.raldevo.zy.bean.wx.WxUser;
import com.raldevo.zy.db.table.HeroUser;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final. This constant is concatenated into the
     * annotation strings below, which annotations allow only because it is a compile-time
     * constant. For example, version + "/public.php?act=getHomeData" gives
     * "v2/public.php?act=getHomeData". With no leading slash, Retrofit resolves that path relative
     * to the path of its configured base URL. A leading slash would instead replace the base path.
     * Changing this value moves every POST endpoint at once. It leaves the three absolute WeChat
     * URLs unchanged.
     */
    String version = "v2";

    /**
     * 首页事项
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=getHomeData")
    Flowable<BaseResponse<HomeData>> getHomeData(
            @FieldMap Map<String, String> params
    );


    /**
     * 获取通知条数
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getUnreadCount")
    Flowable<BaseResponse<NoticeCount>> getUnreadCount(
            @FieldMap Map<String, String> params
    );

    /**
     * 登录-微信登录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=loginByThird")
    Flowable<BaseResponse<HeroUser>> loginByThird(
            @FieldMap Map<String, String> params
    );

    /**
     * 登录-绑定手机号
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=bind")
    Flowable<BaseResponse<HeroUser>> loginByBind(
            @FieldMap Map<String, String> params
    );

    /**
     * 绑定时-无账号并且连接的用户信息完善性不足时调用此方法
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=connect")
    Flowable<BaseResponse<HeroUser>> loginByConnect(
            @FieldMap Map<String, String> params
    );

    /**
     * 登录-账号密码登录
     * @param params username
     *               password
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=login")
    Flowable<BaseResponse<HeroUser>> loginByPwd(
            @FieldMap Map<String, String> params
    );

    /**
     * 登录-快捷登录
     * @param params mobile
     *               captcha
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=mobile_login")
    Flowable<BaseResponse<HeroUser>> loginByMsg(
            @FieldMap Map<String, String> params
    );

    /**
     * 登出
     * @param params token
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=logout")
    Flowable<BaseResponse> logout(
            @FieldMap Map<String, String> params
    );

    /**
     * 注册
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=register")
    Flowable<BaseResponse<HeroUser>> register(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取短信验证码
     * @param params mobile
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=mobile_sendSMS")
    Flowable<BaseResponse> senSMS(
            @FieldMap Map<String, String> params
    );

    /**
     * 发送注册优惠卷
     * @return
     */
    @POST(version + "/user.php?act=sendRegisterCoupon")
    Flowable<BaseResponse> sendRegisterCoupon();

    /**
     * 注册红包优惠券列表
     * @return
     */
    @POST(version + "/public.php?act=couponListRegister")
    Flowable<BaseResponse<RegisterRedPacket>> couponListRegister();

    /**
     * 获取固定优惠券列表
     * @return
     */
    @POST(version + "/user.php?act=couponList")
    Flowable<BaseResponse<Coupon>> queryCouponList();

    /**
     * 检查用户名唯一性
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=checkUsername")
    Flowable<BaseResponse> checkUsername(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取区号
     * @return
     */
    @POST(version + "/passport.php?act=mobile_getTelCode")
    Flowable<BaseResponse<Cities>> getTelCode();

    /**
     * 检查邮箱或者手机号唯一性
     * @param params number
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=mobile_checkNumber")
    Flowable<BaseResponse> checkNumber(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取验证码图片
     * @return
     */
    @POST(version + "/passport.php?act=captcha")
    Flowable<ResponseBody> getCaptcha();

    /**
     * 检查短信验证码
     * @param params mobile
     *               smsCaptcha
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=mobile_checkCode")
    Flowable<BaseResponse> checkCode(
            @FieldMap Map<String, String> params
    );

    /**
     * 找回密码
     * @param params mobile
     *               newPassword
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/passport.php?act=mobile_getPassword")
    Flowable<BaseResponse> findPwd(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取城市列表
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/areas.php?act=getAreas")
    Flowable<BaseResponse<Cities>> getAreas(
            @FieldMap Map<String, String> params
    );

    /**
     * Calls the countryList action on the freight script and decodes the payload as
     * CitiesByFreight. getCountryList, just below, calls an action of the same name on a different
     * script and decodes it as Cities. Callers must pick the method whose result type their screen
     * expects. Because the method is form-encoded, the map may be empty but must not be null.
     * Retrofit rejects a null field map, and it also rejects a null key or value inside the map.
     */
    @FormUrlEncoded
    @POST(version + "/freight.php?act=countryList")
    Flowable<BaseResponse<CitiesByFreight>> getCountryListByFreight(
            @FieldMap Map<String, String> params
    );

    /**
     * 国家地区列表
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=countryList")
    Flowable<BaseResponse<Cities>> getCountryList(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取最近下单线路
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=getTaskLists")
    Flowable<BaseResponse<Page<OrderConfirm>>> getTaskLists(
            @FieldMap Map<String, String> params
    );

    /**
     * 运费计算
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/freight.php?act=calc")
    Flowable<BaseResponse<ShipCost>> shippingCalc(
            @FieldMap Map<String, String> params
    );

    /**
     * 货物类型
     * @return
     */
    @POST(version + "/freight.php?act=getCategory")
    Flowable<BaseResponse<Page<GoodsType>>> getCategory();

    /**
     * 获取热门物流线
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=lineList")
    Flowable<BaseResponse<LineList>> changeLineList(
            @FieldMap Map<String, String> params
    );

    /**
     * 联系客服，创建服务
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=createNew")
    Flowable<BaseResponse<ShipOrderCreateSucceed>> createNew(
            @FieldMap Map<String, String> params
    );

    /**
     * 查询服务详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=details")
    Flowable<BaseResponse<OrderDetail>> queryOrderDetail(
            @FieldMap Map<String, String> params
    );

    /**
     * 保存基本信息
     * 填写"联系客服"基础信息（物品名称 品牌 数量 注明 备注）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=saveInfo")
    Flowable<BaseResponse> saveInfoByOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 取消服务
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=cancel")
    Flowable<BaseResponse> cancelOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 删除服务
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/zhuanyun.php?act=delete")
    Flowable<BaseResponse> deleteOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 发送意见反馈
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=addAdvice")
    Flowable<BaseResponse> addAdviceByNoPic(
            @FieldMap Map<String, String> params
    );

    /**
     * 发送带图意见反馈
     * @param content
     * @param contact
     * @param images
     * @return
     */
    @Multipart
    @POST(version + "/user.php?act=addAdvice")
    Flowable<BaseResponse> addAdviceByHasPic(
            @Part("content") String content,
            @Part("contact") String contact,
            @Part List<MultipartBody.Part> images
    );

    /**
     * 创建邮费
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=createOrderPackageV2")
    Flowable<BaseResponse<PackageOrder>> createOrderPackage(
            @FieldMap Map<String, String> params
    );

    /**
     * 发送注册添加设备
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=addDevice")
    Flowable<BaseResponse> addDevice(
            @FieldMap Map<String, String> params
    );

    /**
     * 版本升级
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=appVersion")
    Flowable<BaseResponse<AppVersion>> appVersion(
            @FieldMap Map<String, String> params
    );

    /**
     * 下单条件
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=prePackageV2")
    Flowable<BaseResponse<WaitSendOrderCreateSucceed>> prePackage(
            @FieldMap Map<String, String> params
    );

    /**
     * 入仓信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/logistics.php?act=warehouse")
    Flowable<BaseResponse<Warehouse>> queryWarehouse(
            @FieldMap Map<String, String> params
    );

    /**
     * 物流详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/logistics.php?act=getDetails")
    Flowable<BaseResponse<com.raldevo.zy.bean.base.Package<Logistic>>> queryLogisticDetail(
            @FieldMap Map<String, String> params
    );

    /**
     * 查询订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order.php?act=getListsUnpay")
    Flowable<BaseResponse<Page<PackageOrder>>> getListsWaitPay(
            @FieldMap Map<String, String> params
    );

    /**
     * 查询订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order.php?act=getLists")
    Flowable<BaseResponse<Page<Order>>> queryOrderList(
            @FieldMap Map<String, String> params
    );

    /**
     * 修改待付款邮费
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=updateCheckoutV2")
    Flowable<BaseResponse<SubmitOrderCheck>> updateCheckout(
            @FieldMap Map<String, String> params
    );

    /**
     * 待付款邮费
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=createCheckoutV2")
    Flowable<BaseResponse<SubmitOrderCheck>> createCheckout(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取确认下单数据
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=getConfirmData")
    Flowable<BaseResponse<SubmitOrderCheck>> getConfirmData(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST(version + "/order_package.php?act=delete")
    Flowable<BaseResponse> deletePkgOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 查询邮费订单列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=getLists")
    Flowable<BaseResponse<Page<PackageOrder>>> queryPackageOrderList(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取支付方式
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/pay.php?act=getPaymentListsTemp")
    Flowable<BaseResponse<PayInfo>> getPaymentListsTemp(
            @FieldMap Map<String, String> params
    );

    /**
     * 评价订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=evaluate")
    Flowable<BaseResponse> evaluateOrderNoPic(
            @FieldMap Map<String, String> params
    );

    /**
     * 评价订单带图
     * @param params
     * @param images
     * @return
     */
    @Multipart
    @POST(version + "/order_package.php?act=evaluate")
    Flowable<BaseResponse> evaluateOrder(
            @PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> images
    );

    /**
     * 查询邮费订单详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=details")
    Flowable<BaseResponse<PackageOrderDetail>> queryPkgOrderDetail(
            @FieldMap Map<String, String> params
    );

    /**
     * 提交签收异议
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=receipt")
    Flowable<BaseResponse> receiptPkgOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 取消订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=cancel")
    Flowable<BaseResponse> cancelPkgOrder(
            @FieldMap Map<String, String> params
    );

    /**
     * 支付
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/pay.php?act=toPay")
    Flowable<BaseResponse<PayConfig>> toPay(
            @FieldMap Map<String, String> params
    );

    /**
     * 支付结果
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/pay.php?act=result")
    Flowable<BaseResponse<PayResult>> queryPayResult(
            @FieldMap Map<String, String> params
    );

    /**
     * 国际物流线路
     * @return
     */
    @POST(version + "/freight.php?act=report")
    Flowable<BaseResponse<Page<HotLineWithTitle>>> queryRecommendLines();

    /**
     * 推广中心列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/lead.php?act=subList")
    Flowable<BaseResponse<Page<PromoteFriend>>> promoteSubList(
            @FieldMap Map<String, String> params
    );

    /**
     * 推广中心信息
     * @return
     */
    @POST(version + "/lead.php?act=homeV2")
    Flowable<BaseResponse<Promote>> promoteHome();

    /**
     * 我的客户经理列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=myCustomer")
    Flowable<BaseResponse<Customer>> queryCustomer(
            @FieldMap Map<String, String> params
    );

    /**
     * 推广订单列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/lead.php?act=subOrderList")
    Flowable<BaseResponse<Page<PromoteExperienceRecord>>> promoteSubOrderList(
            @FieldMap Map<String, String> params
    );

    /**
     * 体验订单奖励记录列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/lead.php?act=creditList")
    Flowable<BaseResponse<Page<PromoteExperienceRecord>>> promoteCreditList(
            @FieldMap Map<String, String> params
    );

    /**
     * 推广提成列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/lead.php?act=incomeList")
    Flowable<BaseResponse<Page<DataByDate<PromoteByAmount>>>> promoteIncomeList(
            @FieldMap Map<String, String> params
    );

    /**
     * 更新密码
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=changePassword")
    Flowable<BaseResponse> updatePwd(
            @FieldMap Map<String, String> params
    );

    /**
     * 预报单列表
     * @param params source 来源：首页=1，个人中心=2
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/warehouse.php?act=getLists")
    Flowable<BaseResponse<AdvisableList<WaitSendOrder>>> getListsWaitSend(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取微信access_token
     * @param params
     * @return
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Flowable<AccessToken> getWxAccessToken(
            @QueryMap Map<String, String> params
    );

    /**
     * Refreshes a WeChat OAuth token. Because the URL is absolute, Retrofit ignores the base URL
     * and the version prefix for this call. The JSON is decoded straight into AccessToken, not
     * into a BaseResponse envelope, so the success checks applied to the app's own endpoints do
     * not fit this result. It returns the same AccessToken type as getWxAccessToken. The map's
     * entries are appended as query parameters, which Retrofit URL-encodes by default, and a null
     * key or value inside it fails the call.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token")
    Flowable<AccessToken> refreshWxAccessToken(
            @QueryMap Map<String, String> params
    );

    /**
     * 获取微信用户信息
     * @param params
     * @return
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Flowable<WxUser> getWxUserInfo(
            @QueryMap Map<String, String> params
    );

    /**
     * 用户中心数据
     * @return
     */
    @POST(version + "/user.php?act=getCenterData")
    Flowable<BaseResponse<UserCenter>> getCenterData();

    /**
     * 获取用户信息
     * @return
     */
    @POST(version + "/user.php?act=getInfo")
    Flowable<BaseResponse<UserInfo>> getUserInfo();

    /**
     * 保存用户信息
     * @return
     */
    @Multipart
    @POST(version + "/user.php?act=saveProfile")
    Flowable<BaseResponse> saveProfileByHasAvatar(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part part
    );

    /**
     * Posts to the same saveProfile action as saveProfileByHasAvatar, but as a plain form, for the
     * case where no new avatar file is sent. The avatar variant has to use multipart so it can
     * carry the file part. There, each text field must be wrapped as a RequestBody in a PartMap,
     * while here the values stay plain strings. Both variants return the raw BaseResponse, so
     * switching between them does not change how the caller handles the reply.
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=saveProfile")
    Flowable<BaseResponse> saveProfileByNoAvatar(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取最近一次订单物流参数
     * @return
     */
    @POST(version + "/user.php?act=lastLogistic")
    Flowable<BaseResponse<Page<Logistic>>> queryLastLogistic();

    /**
     * 获取推荐充值金额
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/recharge.php?act=getRecommendLists")
    Flowable<BaseResponse<List<RechargeItem>>> getRechargeRecommendLists(
            @FieldMap Map<String, String> params
    );

    /**
     * 创建充值订单
     * @param params amount
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/recharge.php?act=create")
    Flowable<BaseResponse<Order>> createRecharge(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取积分信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=getIntegralLists")
    Flowable<BaseResponse<Page<IntegralRecord>>> queryIntegrals(
            @FieldMap Map<String, String> params
    );

    /**
     * 收货地址列表
     * @return
     */
    @POST(version + "/address.php?act=getLists")
    Flowable<BaseResponse<List<ReceiveAddress>>> getReceiveAddressList();

    /**
     * 收货地址详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/address.php?act=getInfo")
    Flowable<BaseResponse> getInfoByReceiveAddress(
            @FieldMap Map<String, String> params
    );

    /**
     * 删除收货地址
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/address.php?act=remove")
    Flowable<BaseResponse> removeReceiveAddress(
            @FieldMap() Map<String, String> params
    );

    /**
     * 设置默认地址
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/address.php?act=setDefault")
    Flowable<BaseResponse> setDefaultReceiveAddress(
            @FieldMap() Map<String, String> params
    );

    /**
     * 创建/更新收货地址
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/address.php?act=save")
    Flowable<BaseResponse> saveReceiveAddress(
            @FieldMap Map<String, String> params
    );

    /**
     * 积分兑换
     * @param params id 商品ID
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=exchange_create")
    Flowable<BaseResponse> integralExchange(
            @FieldMap Map<String, String> params
    );

    /**
     * 积分兑换商品列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=exchange_list")
    Flowable<BaseResponse<Page<IntegralShop>>> integralShop(
            @FieldMap Map<String, String> params
    );

    /**
     * 订单通知列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getOrderNotifyListsAll")
    Flowable<BaseResponse<Page<NoticeMessage>>> getOrderMessages(
            @FieldMap Map<String, String> params
    );

    /**
     * 订单通知 - 详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getOrderNotifyInfo")
    Flowable<BaseResponse> getOrderNotifyInfo(
            @FieldMap Map<String, String> params
    );

    /**
     * 提现配置
     * @return
     */
    @POST(version + "/withdraw.php?act=getConfig")
    Flowable<BaseResponse<WithdrawConfig>> withdrawConfig();

    /**
     * 申请提现，无凭证
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/withdraw.php?act=create")
    Flowable<BaseResponse> applyWithdrawNoImg(
            @FieldMap Map<String, String> params
    );

    /**
     * 申请提现，有凭证
     * @param params
     * @param proof
     * @return
     */
    @Multipart
    @POST(version + "/withdraw.php?act=create")
    Flowable<BaseResponse> applyWithdrawByImg(
            @PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> proof
    );

    /**
     * 提现流水
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/withdraw.php?act=getLists")
    Flowable<BaseResponse<Page<WithdrawHistoryByDate>>> queryWithdrawHistory(
            @FieldMap Map<String, String> params
    );

    /**
     * 余额流水
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/user.php?act=getBalanceLists")
    Flowable<BaseResponse<Page<BalanceRecordByDate>>> getBalanceLists(
            @FieldMap Map<String, String> params
    );

    /**
     * 文章列表
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=articleList")
    Flowable<BaseResponse<Page<Article>>> queryHelpArticles(
            @FieldMap Map<String, String> params
    );

    /**
     * 系统参数配置
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=getOptions")
    Flowable<BaseResponse<List<SystemOption>>> getSystemOptions(
            @FieldMap Map<String, String> params
    );

    /**
     * 通知信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/notice.php?act=getLists")
    Flowable<BaseResponse<Page<NoticeMessage>>> getSystemMessages(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取公告信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/notice.php?act=getInfo")
    Flowable<BaseResponse<Data<Bulletin>>> getBulletinInfo(
            @FieldMap Map<String, String> params
    );

    /**
     * 添加反馈
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=feedback")
    Flowable<BaseResponse<AdvisoryMessageDetail>> createFeedbackByText(
            @FieldMap Map<String, String> params
    );

    /**
     * 添加携带图片反馈
     * @param params
     * @param proof
     * @return
     */
    @Multipart
    @POST(version + "/message.php?act=feedback")
    Flowable<BaseResponse<AdvisoryMessageDetail>> createFeedbackByImg(
            @PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> proof
    );

    /**
     * 获取反馈列表
     * @param params source=2：意见反馈，source=3：建议反馈
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getFeedbackList")
    Flowable<BaseResponse<Page<NoticeMessage>>> getFeedbackList(
            @FieldMap Map<String, String> params
    );

    /**
     * 反馈详情
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getFeedbackInfo")
    Flowable<BaseResponse<Page<AdvisoryMessageDetail>>> getFeedbackInfo(
            @FieldMap Map<String, String> params
    );

    /**
     * 回复反馈
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=replyFeedback")
    Flowable<BaseResponse<AdvisoryMessageDetail>> replayFeedbackByText(
            @FieldMap Map<String, String> params
    );

    /**
     * 携带图片回复反馈
     * @param params
     * @param proof
     * @return
     */
    @Multipart
    @POST(version + "/message.php?act=replyFeedback")
    Flowable<BaseResponse<AdvisoryMessageDetail>> replayFeedbackByImg(
            @PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> proof
    );

    /**
     * 获取消息内容
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=getMessageInfo")
    Flowable<BaseResponse<Data<NoticeMessage>>> getMessageInfo(
            @FieldMap Map<String, String> params
    );

    /**
     * Marked deprecated, so the compiler warns at each call site. The payload is nested three
     * levels deep: a Page whose items are Data wrappers, each holding a List of NoticeMessage. A
     * caller must unwrap every level to reach a message. The other message-list methods here,
     * getOrderMessages, getSystemMessages and getFeedbackList, each return a flat Page of
     * NoticeMessage.
     */
    @Deprecated
    @FormUrlEncoded
    @POST(version + "/message.php?act=getMessageList")
    Flowable<BaseResponse<Page<Data<List<NoticeMessage>>>>> getMessageList(
            @FieldMap Map<String, String> params
    );

    /**
     * Sends the setAllRead action to the same message script that serves getUnreadCount. The reply
     * is the raw BaseResponse, so the call reports only the envelope and carries no updated count.
     * A screen that shows the unread count has to ask for it again through getUnreadCount. The
     * request is form-encoded, so the params map must not be null, and neither may any key or
     * value inside it.
     */
    @FormUrlEncoded
    @POST(version + "/message.php?act=setAllRead")
    Flowable<BaseResponse> setAllRead(
            @FieldMap Map<String, String> params
    );

    /**
     * 弹窗
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/notice.php?act=getInitiative")
    Flowable<BaseResponse<Notice>> queryInitiative(
            @FieldMap Map<String, String> params
    );

    /**
     * 文章分类
     * @param params categoryId
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=articles")
    Flowable<BaseResponse<Page<Article>>> queryArticles(
            @FieldMap Map<String, String> params
    );

    /**
     * 文章详情
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/public.php?act=articleDetail")
    Flowable<BaseResponse<Data<Article>>> queryArticle(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取服务详情
     * @param params apply_id 需要支付金额
     *               fee 实际支付费用
     *               pay_id 支付方式
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_difference.php?act=getDetails")
    Flowable<BaseResponse<OrderPendingPay>> queryOrderPendingPay(
            @FieldMap Map<String, String> params
    );

    /**
     * 操作记录
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/tab_work.php?act=getLists")
    Flowable<BaseResponse<Page<OrderPending>>> getPendingList(
            @FieldMap Map<String, String> params
    );

    /**
     * 标记处理消息
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/tab_work.php?act=reply")
    Flowable<BaseResponse> replyPending(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取紧急消息
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/tab_work.php?act=getUnhandleTabMsg")
    Flowable<BaseResponse<OrderPendingReply>> getPendingReply(
            @FieldMap Map<String, String> params
    );

    /**
     * 获取服务评价详情
     * @param params id
     * @return
     */
    @FormUrlEncoded
    @POST(version + "/order_package.php?act=getComment")
    Flowable<BaseResponse<OrderReview>> getOrderComment(
            @FieldMap Map<String, String> params
    );

}

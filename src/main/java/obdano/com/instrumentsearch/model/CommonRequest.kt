package obdano.com.instrumentsearch.model

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 公共接口类
 */
interface CommonRequest {

    /**
     * post请求
     * 获取版本信息
     */
    @POST("andorid/new/version.act")
    fun getVersion(): Call<VersionModel>

    /**
     * post请求
     * 获取付费开关信息
     */
    @POST("c/sysparam")
    fun getPayInfo(): Call<PayInfoModel>

    /**
     * post请求
     * 搜索热词
     */
    @POST("client/searchkeys")
    fun getHotSearch(@Query("token") token: String): Call<ResponseHotSearchModel>

    /**
     * post请求
     * 获取首页产品
     */
    @POST("client/page/3-0-1")
    fun getHomeProducts(@Query("token") token: String): Call<ResponseHomeProductsModel>

    /**
     * post请求
     * 获取产品列表
     */
    @POST("client/guochanyiliaoqixies")
    fun getProducts(@Query("token") token: String,
                    @Query("kw") keyword: String,
                    @Query("pn") pageNumber: String,
                    @Query("ps") pageSize: String): Call<ResponseProductsModel>

    /**
     * post请求
     * 获取首页产品
     */
    @POST("client/guochanyiliaoqixies?sorts=homeOrderNo&orders=asc&homeShow=1")
    fun getProducts(@Query("token") token: String,
                    @Query("pn") pageNumber: String,
                    @Query("ps") pageSize: String): Call<ResponseProductsModel>

    /**
     * post请求
     * 获取厂商独家产品
     */
    @POST("client/guochanyiliaoqixies")
    fun getProductsForManufacturer(@Query("token") token: String,
                                   @Query("zhucerenCoId") manufacturerId: String,
                                   @Query("pn") pageNumber: String,
                                   @Query("ps") pageSize: String): Call<ResponseProductsModel>

    /**
     * post请求
     * 获取产品详情
     */
    @POST("client/guochanyiliaoqixieinfo")
    fun getProductDetail(@Query("token") token: String,
                         @Query("guochanyiliaoqixieId") productId: String): Call<ResponseProductDetail3Model>

    /**
     * post请求
     * 获取厂商列表
     */
    @POST("client/cos")
    fun getManufacturers(@Query("token") token: String,
                         @Query("kw") keyword: String,
                         @Query("pn") pageNumber: String,
                         @Query("ps") pageSize: String): Call<ResponseManufacturersModel>


    /**
     * post请求
     * 获取厂商详情
     */
    @POST("client/coinfo")
    fun getManufacturerInfo(@Query("token") token: String,
                            @Query("coId") coId: String
    ): Call<ResponseManufacturerInfoModel>


    /**
     * post请求
     * 收藏/点赞产品
     */
    @POST("client/productfavor")
    fun collectProduct(@Query("token") token: String,
                       @Query("productId") productId: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 取消收藏/点赞产品
     */
    @POST("client/productunfavor")
    fun cancelCollectProduct(@Query("token") token: String,
                             @Query("productId") productId: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 获取收藏/点赞
     */
    @POST("client/favors")
    fun getFaves(@Query("token") token: String,
                 @Query("pn") pageNumber: String,
                 @Query("ps") pageSize: String): Call<ResponseFavesModel>

    /**
     * post请求
     * 我的档期预订订单
     */
    @POST("client/myCommodityOrderList")
    fun applyForList(@Query("token") token: String,
                     @Query("pn") pageNumber: String,
                     @Query("ps") pageSize: String): Call<ResponseApplyForListModel>

    /**
     * post请求
     * 器械详情
     */
    @POST("client/commodityInfo")
    fun getInstrumentDetail(@Query("token") token: String,
                            @Query("commodityId") commodityId: String): Call<ResponseInstrumentDetailModel>

    /**
     * post请求
     * 器械列表，附加筛选参数
     */
    @POST("client/commodityList")
    fun getInstruments(@Query("token") token: String,
                       @Query("pn") pageNumber: String,
                       @Query("ps") pageSize: String,
                       @QueryMap param: Map<String, String>): Call<ResponseInstrumentsModel>


    /**
     * post请求
     * 产品详情
     */
    @POST("data/detail")
    fun productDetail(@Query("dataId") dataId: String): Call<ResponseProductDetailModel>


    /**
     * post请求
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("userPhone") userPhone: String,
              @Field("userPassword") userPassword: String): Call<ResponseLoginModel>


    /**
     * post请求
     * 拉取用户信息
     */
    @POST("client/loginrefresh")
    fun loadUserInfo(@Query("token") token: String): Call<ResponseLoadUserInfoModel>


    /**
     * post请求
     * 注册
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("userPhone") userPhone: String,
                 @Field("userPassword") userPassword: String): Call<ResponseRegisterModel>

    /**
     * post请求
     * 发送验证码
     */
    @POST("sendsmsvcode")
    fun sendVerification(@Query("phone") phone: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 修改密码
     */
    @FormUrlEncoded
    @POST("user/chgpwdbyphone")
    fun changePassword(@Field("userPhone") userPhone: String,
                       @Field("newuserPassword") newUserPassword: String): Call<ResponseBaseModel>


    /**
     * post请求
     * 发送反馈
     */
    @POST("client/feedbackadd")
    fun sendFeedback(@Query("token") token: String,
                     @Query("content") content: String
    ): Call<ResponseBaseModel>

    /**
     * post请求
     * 我的消息
     */
    @POST("client/msgs")
    fun getInforms(@Query("token") token: String,
                   @Query("pn") pageNumber: String,
                   @Query("ps") pageSize: String): Call<ResponseInformsModel>


    /**
     * post请求
     * 查看消息详情
     */
    @POST("client/msginfo")
    fun readInform(@Query("token") token: String,
                   @Query("msgId") msgId: String
    ): Call<ResponseBaseModel>


    /**
     * post请求
     * 快速登录
     */
    @POST("client/phonevlogin")
    fun loginFast(@Query("phone") phone: String,
                  @Query("smsvcode") smsvcode: String): Call<ResponseLoginFastModel>

    /**
     * post请求
     * 综合查询接口
     */
    @POST("c/sysparam")
    fun queryParameter(@Query("userRole") userRole: String): Call<ResponseBaseModel>


    /**
     * post请求
     * 获取公共信息
     */
    @POST("publicinfo")
    fun loadBaseInfo(): Call<ResponseBaseInfoModel>


    /**
     * post请求
     * 选择身份
     */
    @POST("u/user/chooserole")
    fun chooseRole(@Query("userRole") userRole: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 选择身份
     */
    @POST("client/setidentity")
    fun chooseRole(@Query("token") token: String,
                   @Query("identity") identity: String
    ): Call<ResponseBaseModel>

    /**
     * post请求
     * 关闭消息推送
     */
    @POST("client/closemsgnotify")
    fun closePush(@Query("token") token: String
    ): Call<ResponseBaseModel>

    /**
     * post请求
     * 开启消息推送
     */
    @POST("client/openmsgnotify")
    fun openPush(@Query("token") token: String
    ): Call<ResponseBaseModel>

    /**
     * post请求
     * 搜索机构列表
     */
    @POST("corporation/list")
    fun searchContractor(@Query("corporationName") keyword: String,
                         @Query("corporationStatus") corporationStatus: String,
                         @Query("lastRowId") lastRowId: String,
                         @Query("septum") septum: String,
                         @Query("pageSize") pageSize: String): Call<ResponseSearchContractorModel>


    /**
     * post请求
     * 机构认领
     */
    @POST("corporation/claimreq")
    fun claim(@Query("corporationId") corporationId: String,
              @Query("corporationUserTel") corporationUserTel: String,
              @Query("userRealname") userRealname: String,
              @Query("userCard") userCard: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 机构管理员认证
     */
    @POST("corporation/adminauthreq")
    fun claimManager(@Query("corporationTel") corporationTel: String,
                     @Query("corporationSite") corporationSite: String,
                     @Query("userRealname") userRealname: String,
                     @Query("corporationLicense") corporationLicense: String): Call<ResponseBaseModel>


    /**
     * post请求
     * 添加产品数据
     */
    @FormUrlEncoded
    @POST("u/dataadd")
    fun addProduct(
        @Field("dataPic") dataPic: String,
        @Field("dataCorporationAddress") dataCorporationAddress: String,
        @Field("dataCorporationProduceAddress") dataCorporationProduceAddress: String,
        @Field("dataProductName") dataProductName: String,
        @Field("dataProductStandard") dataProductStandard: String,
        @Field("dataProductModel") dataProductModel: String,
        @Field("dataIngredient") dataIngredient: String,
        @Field("dataProductCondition") dataProductCondition: String,
        @Field("dataCorporationName") dataCorporationName: String,
        @Field("dataRegisterNo") dataRegisterNo: String,
        @Field("dataAgencyCorporationName") dataAgencyCorporationName: String,
        @Field("dataAgencyCorporationAddress") dataAgencyCorporationAddress: String,
        @Field("dataRatifyDate") dataRatifyDate: String,
        @Field("dataExpireTime") dataExpireTime: String,
        @Field("dataCustomInfo") dataCustomInfo: String,
        @Field("dataScopeApplication") dataScopeApplication: String,
        @Field("otherContent") otherContent: String,
        @Field("changeDate") changeDate: String,
        @Field("dataRemark") dataRemark: String
    ): Call<ResponseBaseModel>


    /**
     * post-multi请求
     * 数据图片上传
     */
    @POST("file/upload/temp.act")
    @Multipart
    fun fileUpLoad(@Part("description") description: RequestBody,
                   @Part file: MultipartBody.Part
    ): Call<FileUpLoadModel>


    /**
     * post-multi请求
     * 图片本地上传
     */
    @Multipart
    @POST("oss/file/upload?path=yichaxun")
    fun picFileUpLoad(@Part("description") description: RequestBody,
                      @Part file: MultipartBody.Part
    ): Call<PictureFileUpLoadModel>

    /**
     * post-multi请求
     * 多图片本地上传
     */
    @Multipart
    @POST("oss/file/upload?path=yichaxun")
    fun picMultiFileUpLoad(@Part vararg file: MultipartBody.Part
    ): Call<PictureFileUpLoadModel>

    /**
     * post请求
     * 图片上传确认
     */
    @POST("object/in_green/i/cb")
    fun picFileUpAffirm(@Query("urls") content: String
    ): Call<PictureFileUpLoadModel2>


    /**
     * post-multi请求
     * 动态发布
     */
    @Multipart
    @POST("in_green/u/l/moment/c")
    fun publishDynamic(@Query("content") content: String,
                       @Part("description") description: RequestBody
    ): Call<ResponseBaseModel>


    /**
     *  get请求
     *  长文信息获取
     */
    @GET
    fun downloadFileWithDynamicUrl(@Url fileUrl: String)
            : Call<ResponseBody>


    /**
     * get请求
     * 加载body
     */
    @GET("bigtxt/{id}/{id}")
    fun getSomeBodyContent(@Path("id") id: String): Call<ResponseBody>


    /**
     * get请求
     * 文件下载
     */
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>


    /**
     * post请求
     * 修改产品信息
     */
    @FormUrlEncoded
    @POST("u/dataalter")
    fun editProduct(
        @Field("dataId") dataId: String,
        @Field("dataPic") dataPic: String,
        @Field("dataCorporationAddress") dataCorporationAddress: String,
        @Field("dataCorporationProduceAddress") dataCorporationProduceAddress: String,
        @Field("dataProductName") dataProductName: String,
        @Field("dataProductStandard") dataProductStandard: String,
        @Field("dataProductModel") dataProductModel: String,
        @Field("dataIngredient") dataIngredient: String,
        @Field("dataProductCondition") dataProductCondition: String,
        @Field("dataCorporationName") dataCorporationName: String,
        @Field("dataRegisterNo") dataRegisterNo: String,
        @Field("dataAgencyCorporationName") dataAgencyCorporationName: String,
        @Field("dataAgencyCorporationAddress") dataAgencyCorporationAddress: String,
        @Field("dataRatifyDate") dataRatifyDate: String,
        @Field("dataExpireTime") dataExpireTime: String,
        @Field("dataCustomInfo") dataCustomInfo: String,
        @Field("dataScopeApplication") dataScopeApplication: String,
        @Field("otherContent") otherContent: String,
        @Field("changeDate") changeDate: String,
        @Field("dataRemark") dataRemark: String
    ): Call<ResponseBaseModel>

    /**
     * post-params请求
     * 修改产品信息
     */
    @POST("u/dataalter")
    fun editProduct(@Header("Content-Type") contentType: String, @Body body: HashMap<String, String>): Call<ResponseBaseModel>


    /**
     * post请求
     * 修改产品信息
     */
    @POST("u/dataalter")
    fun modificationProduct(
        @Query("dataId") dataId: String,
        @Query("dataPic") dataPic: String
    ): Call<ResponseBaseModel>


    /**
     * post请求
     * 产品内容获取
     */
    @POST("data/alterdetail")
    fun productDetail2(@Query("dataId") dataId: String): Call<ResponseProductDetail2Model>

    /**
     * post请求
     * 订制下单
     */
    @POST("client/commodityOrder")
    fun placeOrder(@Query("token") token: String,
                   @Query("commodityId") commodityId: String,
                   @Query("ordererName") name: String,
                   @Query("ordererTel") tel: String,
                   @Query("count") count: String,
                   @Query("remark") remark: String): Call<ResponseBaseModel>


    /**
     * post请求
     * 热搜词获取
     */
    @POST("u/hotkeylist")
    fun searchHotKey(): Call<ResponseHotKeyModel>


    /**
     * post请求
     * 搜索相关产品
     */
    @POST("data/list")
    fun searchKeyword(@Query("keyword") keyword: String,
                      @Query("lastRowId") lastRowId: String,
                      @Query("septum") septum: String,
                      @Query("pageSize") pageSize: String,
                      @Query("dataOnHome") dataOnHome: String): Call<ResponseSearchKeywordModel>

    /**
     * post-params请求
     * 搜索相关产品
     */
    @POST("data/list")
    fun searchKeyword(@Query("corporationId") corporationId: String,
                      @Query("lastRowId") lastRowId: String,
                      @Query("septum") septum: String,
                      @Query("pageSize") pageSize: String): Call<ResponseSearchKeywordModel>


    /**
     * post-params请求
     * 获取推荐列表
     */
    @POST("data/list")
    fun searchRecommend(@Query("lastRowId") lastRowId: String,
                        @Query("septum") septum: String,
                        @Query("pageSize") pageSize: String,
                        @Query("dataOnHome") dataOnHome: String): Call<ResponseSearchKeywordModel>

    /**
     * post请求
     * 获取用户信息
     */
    @POST("u/userinit")
    fun login(): Call<ResponseLoginBaseModel>

    /**
     * post请求
     * 获取医院科室列表
     */
    @POST("c/hospitalofficelist")
    fun getHospitalOfficeList(@Query("hospitalId") hospitalId: String,
                              @Query("toPageNo") toPageNo: String,
                              @Query("pageSize") pageSize: String): Call<ResponseHospitalOfficeModel>

    /**
     * post请求
     * 获取首页-广告信息
     */
    @POST("u/homeadlist")
    fun getAdvertisement(): Call<ResponseAdvertisementModel>

    /**
     * post请求
     * 获取我的-返利记录
     */
    @POST("u/mscoinrecsummarylist")
    fun getRebateList(@Query("toPageNo") toPageNo: String,
                      @Query("pageSize") pageSize: String): Call<ResponseRebateListModel>

    /**
     * post请求
     * 获取响应订单生成数据
     */
    @POST("u/medicalscheme/sorder")
    fun generateOrder(@Query("medicalSchemeId") medicalSchemeId: String): Call<ResponseGenerateOrderModel>

    /**
     * post请求
     * 订单支付
     */
    @POST("u/pay")
    fun payOrder(@Query("orderId") orderId: String,
                 @Query("payType") payType: String): Call<ResponsePayOrderModel>

    /**
     * post请求
     * 医院科室下单支付
     */
    @POST("u/hospitalorder")
    fun hospitalPay(@Query("hospitalOfficeId") hospitalOfficeId: String,
                    @Query("hospitalOrderAmount") hospitalOrderAmount: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 收藏功能---加入收藏
     */
    @POST("u/favor")
    fun collectProduct(@Query("recordId") recordId: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 收藏功能---取消收藏
     */
    @POST("u/unfavor")
    fun uncollectProduct(@Query("recordId") recordId: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 获取我的-收藏的产品列表
     */
    @POST("u/favorlist")
    fun collectProductList(@Query("pageSize") pageSize: String,
                           @Query("toPageNo") toPageNo: String): Call<ResponseCollectListBaseModel>

    /**
     * post请求
     * 获取我的机构-成员列表
     */
    @POST("u/mycorclaimuserlist")
    fun memberList(@Query("pageSize") pageSize: String,
                   @Query("toPageNo") toPageNo: String): Call<ResponseMemberListBaseModel>

    /**
     * post请求
     * 获取我的-优惠券列表
     */
    @POST("u/mycouponlist")
    fun getDiscountCouponList(@Query("toPageNo") toPageNo: String,
                              @Query("pageSize") pageSize: String): Call<ResponseDiscountCouponListModel>


    /**
     * post请求
     * 修改用户个人信息
     */
    @POST("u/user/alter")
    fun modifyUserInfo(@Query("userEmail") userEmail: String,
                       @Query("userCompany") userCompany: String,
                       @Query("userCompanyAddress") userCompanyAddress: String,
                       @Query("userHeadImg") userHeadImg: String,
                       @Query("userRealname") userRealname: String,
                       @Query("userCard") userCard: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 修改用户支付宝信息
     */
    @POST("u/user/alter")
    fun modifyUserInfo(@Query("userAlipay") userAlipay: String,
                       @Query("userAlipayAccountName") userAlipayName: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 提现
     */
    @POST("u/withdrawreq")
    fun withDraw(@Query("withdrawAmount") withdrawAmount: String): Call<ResponseBaseModel>

    /**
     * post请求
     * 获取余额记录
     */
    @POST("u/balancerecordlist")
    fun balanceDetail(@Query("pageSize") pageSize: String,
                      @Query("toPageNo") toPageNo: String): Call<ResponseBalanceDetailModel>

    /**
     * post请求
     * 众筹项目列表
     */
    @POST("u/medicalschemelist")
    fun searchCrowdFundingList(@Query("toPageNo") toPageNo: String,
                               @Query("pageSize") pageSize: String,
                               @Query("medicalSchemeStatus") medicalSchemeStatus: String): Call<ResponseSearchCrowdFundingModel>

    /**
     * post请求
     * 我的众筹项目列表
     */
    @POST("u/medicalschememylist")
    fun searchMyCrowdFundingList(@Query("toPageNo") toPageNo: String,
                                 @Query("pageSize") pageSize: String): Call<ResponseMyCrowdFundingModel>

    /**
     * post请求
     * 众筹项目详情
     */
    @POST("u/medicalschemedetail")
    fun searchCrowdFundingDetail(@Query("medicalSchemeId") medicalSchemeId: String): Call<ResponseCrowdFundingDetailModel>
}

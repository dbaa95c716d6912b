/*
 * Holds every server address the app calls, as string constants fixed when the class loads. Two
 * roots serve most of them: Host_Url for web pages and information pages, and Base_Url for API
 * calls. An API endpoint is Base_Url plus a t module (member, transaction, berth, operation or
 * other, once capitalised as Transaction) and a method name, so only the method query value tells
 * endpoints apart. A few invoice pages are full addresses of their own, on other hosts. Request
 * data is not in these strings; callers add it, for example as RequestParams passed to
 * RequstClient.post.
 */
package com.syneren.parkingfee.http;

/**
 * Has only public static final String fields and no methods or state, so callers read the values
 * directly, such as HttpUrl.Login_Url. Some names differ only in letter case and point at
 * different methods: BackPay_Outtime uses noapplyarrearspay and BackPay_OutTime uses
 * getnoapplyarrearslist. Bind_Bank and Bind_BankCard build the same string, so they reach the same
 * server method.
 */
public class HttpUrl {
    /**
     * Has no trailing slash, so each path joined to it starts with "/". Main_Activity_Url and
     * ParkConsu carry their method in the query of an .aspx page rather than as a t/method pair.
     * GetQuestionUrl ends in "?", so callers append the query parameters themselves.
     */
    public static final String Host_Url="https://www.cityparking.example";
    /**
     * Already holds the "?", the versontype=1 parameter and a trailing "&", so each endpoint
     * appends its pairs with no separator. For example, Login_Url ends in
     * versontype=1&t=member&method=login. Adding another "?" or a leading "&" would corrupt the
     * query. Fixed extras such as entype=01 on Get_Code_Url and Get_Img_Code_Url are baked in, and
     * caller parameters sent with post travel in the body.
     */
    public static final String Base_Url =  "https://api.cityparking.example:1322"+"/Index.aspx?versontype=1&";


    /**
     * The invoice page addresses do not derive from Host_Url or Base_Url, so changing those roots
     * leaves them as they are. The _Test variant points at a different host and path for the same
     * page name.
     */
    public static final String Invoice_List_Url2="https://web.cityparking.example/wt/wechat/invoiceRouter.html";
    //测试地址
    public static final String Invoice_List_Url2_Test="http://work.parkvendor.example/demo/web/wechat/invoiceRouter.html";
    /**
     * Shares its host and folder with Invoice_List_Url2 and differs only in the final page name.
     */
    public static final String Invoice_List_Url="https://web.cityparking.example/wt/wechat/invoiceaddress.html";
    /**获取相关链接***/
    //首页公告 get
    public static final String Main_Activity_Url = Host_Url + "/Information/ParkInfromation.aspx?method=getparkingspecialnews";
  //停车问卷
    public static final String GetQuestionUrl = Host_Url +"/Home/QuestionnairePage?";

    /**过户页面***/
    //验证身份 post
    public static final String Transfer_Check_Identity_Url = Base_Url + "t=member&method=identifycheck";
    //实名验证 post
    public static final String Transfer_Identity_Url = Base_Url + "t=member&method=updatemebUser";
    //获取银行列表 get
    public static final String Transfer_Banks_Url = Base_Url + "t=member&method=newtransfercheck";

    // 验证过户手机 get
    public static final String Transfer_Check_Phone_Url= Base_Url + "t=member&method=usertransferphonecheck";
    //保存过户信息 post
    public static final String Transfer_New_Save_Url= Base_Url + "t=member&method=newsaveusertransfer";
    //  验证支付密码 post
    public static final String Transfer_Check_Paypwd_Url = Base_Url + "t=member&method=checkpaypwd";

    //过户记录 get
    public static final String Transfer_Recode_Url = Base_Url + "t=member&method=transferhistorylist";

    //过户资格验证 get
    public static final String Transfer_Check_Url = Base_Url + "t=member&method=transfercheck";

    //获取用户是否可以过户 get
    public static final String Transfer_Blance_Url = Base_Url + "t=member&method=getusertransfer";
    //保存过户信息 post
    public static final String Transfer_Url = Base_Url + "t=member&method=saveusertransfer";
    /**
     * 注册登录***/
    //登录地址 post
    public static final String Login_Url = Base_Url + "t=member&method=login";
    //获取验证码 post
    public static final String Get_Code_Url = Base_Url + "t=member&method=getsafecode&entype=01";
    //图像验证post
    public static final String Get_Img_Code_Url = Base_Url + "t=member&method=getsafecodebyimg&entype=01";
    //验证验证码 post
    public static final String Check_Code_Url = Base_Url + "t=member&method=checksafecode";
    //得到绑定银行卡验证 post
    public static final String Get_Bind_Code = Base_Url + "t=member&method=checkmobileandbank";
    //注册地址 post
    public static final String Register_Url = Base_Url + "t=member&method=register";
    //修改登录密码 post
    public static final String Updatelogin_Url = Base_Url + "t=member&method=updateloginpwd";
    //忘记登录密码 post
    public static final String Forgetlogin_Url = Base_Url + "t=member&method=resetloginpwd";
    //忘记支付密码 post
    public static final String ForgetPWD_Url = Base_Url + "t=member&method=resetpaypwd";
    //忘记支付密码验证 post
    public static final String ForgetPWD_Veri = Base_Url + "t=member&method=querypaypwd";
    //修改绑定验证 post
    public static final String UpdateMobilecode = Base_Url + "t=member&method=updatemobilecode";
    //新修改支付密码 post
    public static final String UpdateModify_Url = Base_Url + "t=member&method=updatepaypwd";
    /**支付停车***/

    public static final String GetUserInfo = Base_Url + "t=member&method=getuserinfo";
    //申请停车 get
    public static final String ApplyParkUrl = Base_Url + "t=transaction&method=parkapply";
    /**
     * Both apply endpoints use t=transaction and differ only in the method value (parkapply or
     * newparkapply). Choosing one changes which server routine handles the request, while the
     * query layout stays the same.
     */
    public static final String ApplyParkUrlNew = Base_Url + "t=transaction&method=newparkapply";
    //离开留点 post
    public static final String LeaveCarUrl = Base_Url + "t=transaction&method=manualparkend";
    //账单详情/停车历史get
    public static final String BillDetails = Base_Url + "t=transaction&method=getbilldetailslist";
    //投诉接口/post
    public static final String Complain = Base_Url + "t=operation&method=addcomplain";
    //停车记录 get
    public static final String StopRecode = Base_Url + "t=transaction&method=getorderlist";
    //违章记录 get
    public static final String ViolatRecode = Base_Url + "t=transaction&method=getpeccancyinfo";
    //泊位搜索
    public static final String BenthSearch = Base_Url + "t=berth&method=getsectionbykeywords";
    //路段详情
    public static final String Road_Details_Url = Base_Url + "t=berth&method=newGetSectionById";
    //欠费补缴
    public static final String PayBack = Base_Url + "t=transaction&method=getarrearslist";
    //状态 get
    public static final String Park_State_Url=Base_Url + "t=transaction&method=parking";
    //续费申请 post
    public static final String Renew_Apply_Url=Base_Url + "t=transaction&method=renewapply";
    //停车费用 post
    public static final String  Park_Price_Url=Base_Url + "t=transaction&method=getparkprice";
    //当前泊位状态
    public static final String  ParkBcode=Base_Url + "t=transaction&method=berthstatus";
    //不予申请
    public static final String BackPay_Outtime=Base_Url+"t=transaction&method=noapplyarrearspay";
    //欠费补缴申请
    public static final String BackPay = Base_Url + "t=transaction&method=arrearspay";
    //验证是否填写号码
    public static final String MobileSect = Base_Url + "t=member&method=checkmemberno";
    //区域标签列表get
    public static final String Get_Canton_Url = Base_Url + "t=berth&method=getcanton";
    //获取区域详情 get
    public static final String Get_Area_Url = Base_Url +"t=berth&method=getarea";
    //交易中心get
    public static final String Trade_List_Url = Base_Url + "t=berth&method=getbusiareabycanton";
    //交易中心详情 get
    public static final String Trade_Road_Url = Base_Url + "t=berth&method=getsectionbybusiarea";
    //查询路段get
    public static final String Get_Road_Url = Base_Url +"t=berth&method=getsection";
    /***************************会员中心************************************/
    //查询支付密码和银行卡 get
    public static final String  Paypass_BindBank = Base_Url+ "t=member&method=haspaypwdandbank";
    //绑定银行卡 post
    public static final String  Bind_Bank = Base_Url+ "t=member&method=bindbank";
    //绑定银行卡post
    public static final String  Bind_BankCard =Base_Url + "t=member&method=bindbank";
    //解绑信用卡接口
    public static final String Unbind_Credit_Post_Pay= Base_Url+"t=member&method=unbindcreditbytoken";
    //绑定信用卡接口
    public static final String Bind_Credit_Post_Pay = Base_Url+"t=member&method=bindcreditbytoken";
    //获取可绑定银行卡列表
    public static final String Binds_Credit_List = Base_Url+"t=member&method=getusablebanklist";
    //充值post
    public static final String RechageBank = Base_Url + "t=member&method=recharge";
    /************************其他地址***************************************/
    //app更新get
    public static final String App_Update_Url = Base_Url + "t=other&method=getappversion";
    //获取泊位距离 get
    public static final String  Get_Distance_Url =Base_Url + "t=berth&method=getbearbyberth";
    /******返回码页面*****/
    //余额查询get
    public static final String BanaceQuil=Base_Url + "t=member&method=balanceinquiry";
    //审核网址get
    public static final String GetUrl=Base_Url + "t=other&method=getconfigurl";
    /*****微信相关****/
    //充值订单 get
    public static final String Get_Order_Url=Base_Url + "t=member&method=newpayrecharge";
    //提交支付信息get
    public static final String Post_Payment_Url=Base_Url + "t=member&method=postpayment";
    //充值记录/充值结果get
    public static final String Order_Result_Url =Base_Url +  "t=member&method=getrecharge";
    //幸运停车记录详情
    public static final String OrderSelect=Base_Url + "t=transaction&method=queryfeedetail";
    //停车记录详情
    public static final String StopDetail=Base_Url + "t=transaction&method=parkingrecord";
    //获取银行卡记录
    public static final String GetBankCard=Base_Url + "t=member&method=memberpurse";
    //限额充值
    public static final String Limit_Recharge_Url=   Base_Url + "t=member&method=getrechargelimit";
    //不予支付
    public static final String BackPay_OutTime=Base_Url+"t=transaction&method=getnoapplyarrearslist";

    //发票列表
    public static final String InvoiceSelect=Base_Url+"t=member&method=getinvoiceprice";
    //获取收货地址
    public static final String InvoiceAddress = Base_Url+"t=member&method=getinvoiceaddress";
    //泊位信息（泊位网点）
    public static final String Road_Page_Url =  Base_Url+"t=berth&method=paginggetsectioninfo";
    //发票申请
    public static final String InvoiceGet=Base_Url+"t=member&method=applyinvoice";
    //发票领取历史
    public static final String InvoiceHistory =Base_Url+"t=member&method=getprintedinvoice";
    //取消发票
    public static final String InvoiceCansel = Base_Url+"t=member&method=cancelinvoiceapply";
    /******************预约停车***************/
    //预约停车订单
    public static final String Park_Order_Url = Base_Url+"t=Transaction&method=bespeakapply";
    //预约记录
    public static final String Quenry_Order_Url = Base_Url+"t=Transaction&method=getuserbespeak";
    //取消预约
    public static final String  Cancel_Order_Url = Base_Url+"t=Transaction&method=bespeakcancel";


    /******************充值信息***************/
    public static final String Order_PAY_Rule_Url = Host_Url + "/MobileApp/ChargingMethod/ChargingMethod.html";

    /**
     * This page and the next sit in the same ChargingStrategy folder on Host_Url and differ only
     * in the Working or NotWorking page name. Which one to load is left to the caller.
     */
    public static final String ChargingStrategyWorking_Rule_Url = Host_Url + "/MobileApp/ChargingStrategy/ChargingStrategyWorking.html";

    public static final String ChargingStrategyNotWorking_Rule_Url = Host_Url + "/MobileApp/ChargingStrategy/ChargingStrategyNotWorking.html";

    /**
     * A static HTML page under Host_Url, loaded as a page rather than through the Base_Url query
     * scheme, so it takes no t or method value.
     */
    public static final String BindCreditAgreement_Url = Host_Url+"/MobileApp/BindCreditAgreement.html";
    /**
     * Also a static page, under the MorrowBuyTime folder. Like the other MobileApp pages, it moves
     * only if Host_Url changes.
     */
    public static final String Order_Rule_Url = Host_Url + "/MobileApp/MorrowBuyTime/MorrowBuyTimeInfo.html";
    /*******************************发票地址可修改****************************/
    public static final String InvoiceUpdateAddress =Base_Url+ "t=member&method=updateinvoiceaddress";
    /*******************************停车指南****************************/
    public static final String ParkConsu = Host_Url+"/Information/ParkInfromation.aspx?method=getparkinfor";
    /*******************************电子发票****************************/
    public static final String InvoiceDetails =Base_Url+"t=member&method=getinvoice";
    /*******************************电子发票受理****************************/
    public static final String InvoiceDetailList =Base_Url+"t=member&method=getinvoicedetail";
    /*******************************上传异常日志****************************/
    public static final String Upload_Error_Log = Base_Url + "t=other&method=addapplog";
    /**************绑定信用卡列表*****************************/
    public static final String GET_CREDIT_CARD_LIST_URL = Base_Url + "t=member&method=getcreditcardbanklist";
    /***********绑定解绑新能源车********************/
    public static final String BIND_OR_UNBIND_CAR_URL = Base_Url +"t=member&method=bindnewenergycar";
    /**********检测用户是否有欠费和未处理信用支付记录（无记录返回正常）***********************/
    public static final String CHECK_HAS_BACKS_CREDIT_URL =Base_Url+"t=member&method=checkcreditandarrears";
    /************检测启动页广告*****************************/
    public static final String CHECK_HAS_START_ADV_INFOF_URL = Base_Url+"t=member&method=getstartpage";
    /**************微信分享统计***************************/
    public static final String STATISTICS_URL = Base_Url+"t=member&method=usershare";
    /*************绑定信用卡车辆记录************/
    public static final String BIND_CREDIT_CAR_RECORD_URL = Base_Url+"t=member&method=checkmebcreditcard";
    /************更新默认信用卡*****************/
    public static final String SET_DEFAULT_CREDIT_URL = Base_Url+"t=member&method=updatedefaultcredit";
    /**************新能源车绑定产生的记录************/
    public static final String BIND_NEW_ENERGY_PLATE_RECORD_URL = Base_Url+"t=member&method=checkmebnewenergycar";
    /************信用支付还未给充充值过的记录******/
    public static final String RECHARGE_LATER_PAY_RECORD_URL = Base_Url+"t=member&method=checkmebnopostpaidrecord";
    /*********图片********/
    public static final String GET_CERFILES_URL = Base_Url+"t=member&method=getcerfiles";
}

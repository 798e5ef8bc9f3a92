/*
 * Declares the HTTP endpoints the app calls on its backend as Retrofit methods, covering
 * notifications, washes and their images, washers, supervisors, check-ins, OTP login, leads and
 * tasks. Each method returns a Call that does nothing until the caller runs it with execute or
 * enqueue, and the response body is parsed into the named model class. POST methods are
 * form-encoded and send their @Field values in the body, while GET methods put every argument in
 * the URL query string. Most methods take the Authorization header value as their last parameter,
 * so the caller passes the token on each call; the rest send no such header.
 */
package com.solnolin.main;

import com.solnolin.model.AlertStatusBean;
import com.solnolin.model.AllNotificationBean;
import com.solnolin.model.AllWalkBean;
import com.solnolin.model.AssignWasher;
import com.solnolin.model.CancelOrder;
import com.solnolin.model.CarList;
import com.solnolin.model.CheckInBean;
import com.solnolin.model.DailyListRes;
import com.solnolin.model.ExpiredBean;
import com.solnolin.model.GetBuildingType;
import com.solnolin.model.GetCompany;
import com.solnolin.model.GetOtpRes;
import com.solnolin.model.GetRoles;
import com.solnolin.model.ImageStatus;
import com.solnolin.model.MarkAbsent;
import com.solnolin.model.NotificationRes;
import com.solnolin.model.SupervisiorDetail;
import com.solnolin.model.SupervisorList;
import com.solnolin.model.TaskBean;
import com.solnolin.model.TimeList;
import com.solnolin.model.WashComplete;
import com.solnolin.model.WasherBySupervisor;
import com.solnolin.model.WasherData;
import com.solnolin.model.WasherDetail;
import com.solnolin.model.WasherList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    /**
     * Sends Userid and userType as form fields, with the keys written exactly as spelled here,
     * case included.
     */
    @POST("Notification/GetUserNotificationAll")
    @FormUrlEncoded
    public Call<AllNotificationBean> Show_notification(@Field("Userid") String UserId, @Field("userType") String userType, @Header("Authorization") String value);

    @POST("Notification/GetUserNotificationByid")
    @FormUrlEncoded
    public Call<NotificationRes> GetUserNotification(@Field("Notificationid") String notificationId, @Header("Authorization") String value);

    /**
     * Takes the same Washid, Status and image arguments as updateWashStatus further down, but here
     * the image string travels in the form body of a POST instead of being URL-encoded into the
     * query string of a GET.
     */
    @POST("UserWashes/UpdateWashStatusPost")
    @FormUrlEncoded
    public Call<AlertStatusBean> UpdateWashStatusPost(@Field("Washid") int Washid, @Field("Status") int Status, @Field("image") String image, @Header("Authorization") String value);

    /**
     * Posts one image string under the field name image; uploadIncompleteImageNew below targets
     * the same path with list fields instead.
     */
    @POST("UserWashes/InsertWashImagesWithStatus")
    @FormUrlEncoded
    public Call<ImageStatus> uploadIncompleteImage(@Field("Washid") int Washid,
                                                   @Field("image") String image,
                                                   @Field("ImageStatus") int ImageStatus,
                                                   @Header("Authorization") String value);

    /**
     * Retrofit expands each ArrayList into one form entry per element under the bracketed key, so
     * two images become image[]=first&image[]=second, and serviceIds[] is expanded the same way.
     */
    @POST("UserWashes/InsertWashImagesWithStatus")
    @FormUrlEncoded
    public Call<ImageStatus> uploadIncompleteImageNew(@Field("Washid") int Washid,
                                                      @Field("image[]") ArrayList<String> image,
                                                      @Field("ImageStatus") int ImageStatus,
                                                      @Field("serviceIds[]") ArrayList<String> serviceIds,
                                                      @Header("Authorization") String value);


    @GET("Washers/GetWasherDetailsByIdHome")
    Call<WasherData> GetWasherDetailsByIdHome(@Query("washerid") int WasherId, @Header("Authorization") String value);

    /**
     * dateTime is sent exactly as the caller formats it, because no date conversion happens in
     * this layer.
     */
    @GET("Washers/GetWashersByCarDate")
    Call<WasherList> getWasherByCarDate(@Query("carid") int carid, @Query("dateTime") String dateTime, @Query("WasherId") int WasherId, @Header("Authorization") String value);

    @GET("Washers/AssignWasherUser")
    Call<AssignWasher> assignWasher(@Query("carid") int carid, @Query("washerid") int washerid, @Query("userSubscriptionid") int userSubscriptionid, @Query("BodyWashDate") String BodyWashDate, @Header("Authorization") String value);

    /**
     * The query key userSubsriptionid goes to the server spelled exactly as written. Coordinates
     * are Strings, so the caller controls their text form, and isStart and isEnd are sent as plain
     * ints. No Authorization header is sent.
     */
    @GET("Washers/InsertWasherLocation")
    Call<AllWalkBean> InsertWasherLocation(@Query("washerid") int washerid, @Query("userSubsriptionid") int userSubscriptionid, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("isStart") int isStart, @Query("isEnd") int isEnd);


    @GET("Supervisor/NotifyUser")
    Call<AlertStatusBean> NotifyUser(@Query("UserSubscriptionid") int userSubscriptionid, @Header("Authorization") String value);

    @GET("Supervisor/GetTotalForSupervisor")
    Call<CancelOrder> GetTotalForSupervisor(@Query("Supervisorid") int id, @Header("Authorization") String value);


    /**
     * GenerateSupervisorOTP, UpdateCashToManager and updateSubscritionByCash all parse into
     * CancelOrder; the latter two take the OTP as a String together with the supervisor id.
     */
    @GET("Supervisor/GenerateSupervisorOTP")
    Call<CancelOrder> GenerateSupervisorOTP(@Query("supervisorid") int supervisorid, @Header("Authorization") String value);

    @GET("Supervisor/UpdateCashToManager")
    Call<CancelOrder> UpdateCashToManager(@Query("OTP") String otp, @Query("supervisorid") int supervisorid, @Header("Authorization") String value);

    /**
     * AddComment and UpdateUserSubscriptionFollowupStatus carry no Authorization parameter, unlike
     * the neighbouring Supervisor calls.
     */
    @GET("Supervisor/AddComment")
    Call<CancelOrder> AddComment(@Query("userSubscriptionId") int id, @Query("Description") String description, @Query("NextFollowupDate") String followDate);


    @GET("Supervisor/UpdateUserSubscriptionFollowupStatus")
    Call<CancelOrder> UpdateUserSubscriptionFollowupStatus(@Query("userSubscriptionId") int id, @Query("Status") int type);


    /**
     * Slot bounds are sent as ints, and the response uses TimeList, the same model GetSlotByCar
     * returns.
     */
    @GET("Supervisor/UpdateSubscriptionSlot")
    Call<TimeList> UpdateSubscriptionSlot(@Query("UserSubscriptionid") int id, @Query("SlotFrom") int slotFrom, @Query("SlotTo") int slotTo, @Header("Authorization") String value);

    @GET("Supervisor/UpdateSubscriptionByCash")
    Call<CancelOrder> updateSubscritionByCash(@Query("userSubscriptionid") int id, @Query("OTP") String otp, @Query("Supervisorid") int supervisorid, @Header("Authorization") String value);


    @GET("Supervisor/GetSlotByCar")
    Call<TimeList> GetSlotByCar(@Query("carid") int carid, @Header("Authorization") String value);

    @GET("Washers/AssignSupervisorUser")
    Call<AssignWasher> assignSuper(@Query("carid") int carid, @Query("supervisorid") int supervisorid, @Query("userSubscriptionid") int userSubscriptionid, @Header("Authorization") String value);

    @GET("Supervisor/GetCashCustomersBySupervisor")
    Call<SupervisorList> getCashCustomerBySupervisor(@Query("Supervisorid") int supervisorid, @Header("Authorization") String value);

    @GET("UserCars/GetCarDetails")
    Call<CarList> carList(@Query("carid") int car, @Header("Authorization") String value);

    /**
     * Besides the supervisor id, Subscriptionid and type are sent as extra query values.
     */
    @GET("Supervisor/GetUserListBySupervisor")
    Call<SupervisorList> SupervisorList(@Query("Supervisorid") int supervisorid, @Query("Subscriptionid") int Subscriptionid, @Query("type") int type, @Header("Authorization") String value);

    /**
     * Every check-in value, including the free-text address, goes into the query string, where
     * Retrofit URL-encodes it. No Authorization header is sent.
     */
    @GET("Employee/SaveCheckin")
    Call<CancelOrder> SaveCheckin(@Query("Employeeid") int employeeid, @Query("Date") String date, @Query("longitude") String longitude, @Query("Latitude") String Latitude, @Query("Status") int status, @Query("Address") String address);


    @GET("Employee/GetCheckinDate")
    Call<CheckInBean> GetCheckinDate(@Query("Employeeid") int employeeid, @Query("Date") String date);


    @GET("Washers/GetWashersByCar")
    Call<WasherList> getWasherByCar(@Query("carid") int car, @Query("WasherId") int washerId, @Header("Authorization") String value);

    @GET("Washers/GetSupervisorByCar")
    Call<WasherList> getSuperByCar(@Query("carid") int car, @Query("Managerid") int Managerid, @Header("Authorization") String value);

    @GET("Washers/GetWashersBySupervisor")
    Call<WasherBySupervisor> getWasherBySupervisor(@Query("supervisorId") int supervisor, @Query("Date") String date, @Header("Authorization") String value);


    /**
     * supervisorId is a String here, whereas other supervisor calls take an int; both end up as
     * the same text in the query.
     */
    @GET("Supervisor/GetSupervisorDetailsByIdHome")
    Call<SupervisiorDetail> GetSupervisorDetailsByIdHome(@Query("supervisorId") String supervisorId, @Header("Authorization") String value);


    /**
     * The OTP pair sends no Authorization header. verifyotp also passes the device token, id and
     * type along with the mobile number and OTP.
     */
    @GET("UserOTP/GetOTPByUser")
    Call<GetOtpRes> getotp(@Query("mobileno") String mobileno, @Query("isComeFrom") String isComeFrom);

    @GET("UserOTP/CheckOTP")
    Call<GetOtpRes> verifyotp(@Query("mobileno") String mobileno, @Query("Otp") String otp, @Query("deviceToken") String deviceToken, @Query("deviceId") String deviceId, @Query("deviceType") String deviceType);

    /**
     * Each ForWasher variant below calls a separate path and drops the subscriptionType argument
     * of its counterpart.
     */
    @GET("Washers/GetWashesByWasherCompleted")
    Call<WashComplete> getwashbywasher(@Query("washerid") int washerid, @Query("subscriptionType") int subscriptionType, @Query("Date") String date, @Header("Authorization") String value);

    @GET("Washers/GetWashesByWasherCompletedForWasher")
    Call<WashComplete> getwashbywasherin(@Query("washerid") int washerid, @Query("Date") String date, @Header("Authorization") String value);

    @GET("Washers/GetWashesByWasherOthersForWasher")
    Call<SupervisorList> GetWashesByWasherOthersForWasher(@Query("washerid") int washerid, @Header("Authorization") String value);

    @GET("Washers/GetWashesByWasherInCompleted")
    Call<SupervisorList> getwashIncomplete(@Query("washerid") int washerid, @Query("subscriptionType") int subscriptionType, @Query("Date") String date, @Header("Authorization") String value);

    @GET("Washers/GetWashesByWasherInCompletedForWasher")
    Call<SupervisorList> getwashIncompletein(@Query("washerid") int washerid, @Query("Date") String date, @Header("Authorization") String value);

    /**
     * As in uploadIncompleteImageNew, the image list is expanded into one image[] form entry per
     * element, so an empty list adds no image[] entries.
     */
    @POST("Tasks/UpdateTask")
    @FormUrlEncoded
    Call<ImageStatus> UpdateTask(@Field("id") int id, @Field("Status") int Status, @Field("Description") String Description, @Field("image[]") ArrayList<String> image, @Header("Authorization") String value);

    /**
     * UpdateWashWasher and UpdateWashWasherOthers take the same query arguments but parse into
     * different models, AssignWasher and AlertStatusBean.
     */
    @GET("UserWashes/UpdateWashWasher")
    Call<AssignWasher> UpdateWashWasher(@Query("Washid") int id, @Query("Washerid") int Washerid, @Header("Authorization") String value);

    @GET("UserWashes/UpdateWashWasherOthers")
    Call<AlertStatusBean> UpdateWashWasherOthers(@Query("Washid") int id, @Query("Washerid") int Washerid, @Header("Authorization") String value);

    @GET("Washers/ChangeInteriorDate")
    Call<AssignWasher> ChangeInteriorDate(@Query("washid") int id, @Query("Date") String date, @Header("Authorization") String value);

    /**
     * washid is a String here, unlike the int Washid elsewhere. The result uses AllWalkBean, the
     * same model as InsertWasherLocation.
     */
    @GET("Washers/GetLocationByWashid")
    Call<AllWalkBean> GetLocationByWashid(@Query("washid") String washid);


    @GET("Washers/GetWasherDetailsById")
    Call<WasherDetail> getWasherDetailById(@Query("washerid") int id, @Header("Authorization") String value);

    @GET("Washers/GetWashersBySupervisorAbsent")
    Call<WasherBySupervisor> getWasherByAbsent(@Query("supervisorId") int supervisor, @Query("Date") String date, @Header("Authorization") String value);

    @GET("Washers/MarkWasherAbsent")
    Call<MarkAbsent> markWasherAbsent(@Query("washerid") int washerid, @Query("Date") String date, @Header("Authorization") String value);

    /**
     * GetRoles, GetBuildingType and getCompanyDetails take no arguments and send no header.
     */
    @GET("Leads/GetRoles")
    Call<GetRoles> GetRoles();

    @GET("Leads/GetBuildingType")
    Call<GetBuildingType> GetBuildingType();

    /**
     * All eleven lead fields, free text included, are packed into the query string of a single
     * GET.
     */
    @GET("Leads/InsertLeads")
    Call<CancelOrder> InsertLeads(@Query("Managerid") int id, @Query("Society") String society, @Query("Contactnumber") String contactnumber, @Query("Societyaddress") String Societyaddress, @Query("Noofcars") int Noofcars
            , @Query("Role") int Role, @Query("Others") String Others, @Query("ContactPerson") String ContactPerson, @Query("SocietyType") int SocietyType, @Query("Discussion") String Discussion, @Query("NextFollowupdate") String NextFollowupdate);

    @GET("UserWashes/UpdateWashStatus")
    Call<AlertStatusBean> updateWashStatus(@Query("Washid") int id, @Query("Status") int Status, @Query("image") String image, @Header("Authorization") String value);

    @GET("UserWashes/GetServiceByWashid")
    Call<DailyListRes> GetServiceByWashid(@Query("Washid") int id);

    /**
     * GetExpiredUserSubscriptionBySupervisor and GetTasksByEmployees both pass an id String plus
     * an int typeId, and neither sends an Authorization header.
     */
    @GET("Supervisor/GetExpiredUserSubscriptionBySupervisor")
    Call<ExpiredBean> GetExpiredUserSubscriptionBySupervisor(@Query("supervisorId") String supervisorId, @Query("typeId") int type);

    @GET("Company/GetCompanyDetails")
    Call<GetCompany> getCompanyDetails();


    @GET("Tasks/GetTasksByEmployees")
    Call<TaskBean> GetTasksByEmployees(@Query("employeeId") String employeeId, @Query("typeId") int type);
}

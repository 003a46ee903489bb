/*
 * Declares the Retrofit GET endpoints the app calls, each returning a Call that the caller must
 * execute or enqueue before any request is sent. Every argument is placed into the URL path, not
 * into a query string, and Retrofit URL-encodes each value by default. Relative paths resolve
 * against the base URL of whatever Retrofit instance creates this interface.
 */
package com.tordavan.oye24order.utils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.StatusResponse;
import unnamed.ChargesResponse;
import unnamed.CityResponse;
import unnamed.FranchiseWalletResponse;
import unnamed.OrderTrackResponse;
import unnamed.PaytmStatusResponse;
import unnamed.PropertyValue;

public interface ApiInterface {

    /**
     * The seven path values must be given in this fixed order; the amount and date-time go in as
     * the caller formats them.
     */
    @GET("GetCharges/{HubId}/{LocationId}/{OrderdtTime}/{OrderAmount}/{ContactNo}/{ApplicationTypePropId}/{ChargesPropId}")
    Call<ChargesResponse> GetCharges(@Path("HubId") int hubId, @Path("LocationId") int locationId, @Path("OrderdtTime") String orderDateTime, @Path("OrderAmount") String orderAmount, @Path("ContactNo") String contactNo, @Path("ApplicationTypePropId") int applicationTypePropId, @Path("ChargesPropId") int chargesPropId);

    @GET("CityGetAll")
    Call<CityResponse> getCityGetAll();


    @GET("ParameterGetByPropertyId/{PropertyId}")
    Call<PropertyValue> getParameterGetByPropertyId(@Path("PropertyId") String propertyId);


    @GET("FranchiseWalletGetByHubId/{HubId}")
    Call<FranchiseWalletResponse>getFranchiseWalletGetByHubId(@Path("HubId") String hubId);


    @GET("PaytMStatusCheckMobile/{OrderId}")
    Call<PaytmStatusResponse> getPaytMStatusCheckMobile(@Path("OrderId") String orderId);


    /**
     * Reuses the same response model as the status check above.
     */
    @GET("PaymentGatewayOfferIsActiveGetAll")
    Call<PaytmStatusResponse> getPaymentGatewayOfferIsActiveGetAll();


    /**
     * With no typed model, callers get whatever generic object the configured converter produces
     * for the body.
     */
    @GET("BlocklistGetByNo/{strCustNo}")
    Call<Object> getBlocklistGetByNo(@Path("strCustNo") String strCustNo);

    @GET("OrderTrackZuwagonGetByOrderHeaderId/{OrderHeaderId}")
    Call<OrderTrackResponse> getOrderTrackZuwagonGetByOrderHeaderId(@Path("OrderHeaderId") String orderHeaderId);

    @GET("CustomerCalling/{OrderNo}")
    Call<StatusResponse> getCustomerCalling(@Path("OrderNo") String orderNo);

    /**
     * Returns the nested StatusData type directly, unlike getCustomerCalling, which returns the
     * wrapper.
     */
    @GET("CustomerCallingNew/{CustNo}/{DBNo}/{OrderNo}")
    Call<StatusResponse.StatusData> getCustomerCallingNew(@Path("CustNo") String custNo , @Path("DBNo") String dbNo , @Path("OrderNo") String orderNo);




}

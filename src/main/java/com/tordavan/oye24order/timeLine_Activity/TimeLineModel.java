/*
 * Holds one status update for an order's timeline. The status loader fills the formatted update
 * time, order and status ids and the take-away flag. Label, detail and status are used only when
 * writing the object to a parcel.
 */
package com.tordavan.oye24order.timeLine_Activity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.OrderState;

@SuppressLint("ParcelCreator")
public class TimeLineModel implements Parcelable {

    private String label;
    private String detail;
    private OrderState status;
    private String updateDate;

    private int orderHeaderId;
    private int orderStatusId;
    private Boolean takeAway;

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public void setOrderHeaderId(int orderHeaderId) {
        this.orderHeaderId = orderHeaderId;
    }

    public void setOrderStatusId(int orderStatusId) {
        this.orderStatusId = orderStatusId;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setTakeAway(Boolean takeAway) {
        this.takeAway = takeAway;
    }

    public Boolean getTakeAway() {
        return takeAway;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(detail);
        // Writes only label, detail and the enum as its ordinal, with -1 standing for a null
        // status, so a reader must map -1 back to null and read the fields in this order.
        dest.writeInt(status == null ? -1 : status.ordinal());
    }
}

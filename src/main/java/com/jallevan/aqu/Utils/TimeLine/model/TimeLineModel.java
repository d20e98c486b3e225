/*
 * Holds one timeline entry: a message, start and end date strings, and an optional OrderStatus.
 * Being Parcelable lets it travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must stay in step: message, start and end are written as three strings in that order, then the
 * status as one int. The status is stored as its ordinal, with -1 for null; for example ACTIVE
 * writes 1 and reads back as values()[1]. The no-argument and three-argument constructors leave
 * the status null, which parcels as -1.
 */
package com.jallevan.aqu.Utils.TimeLine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeLineModel implements Parcelable {

  private String mMessage;
   private String startDate;
    private String endDate;

    public TimeLineModel() {
    }
    private OrderStatus mStatus;

    public TimeLineModel(String mMessage, String startDate, String endDate, OrderStatus mStatus) {
         this.mMessage = mMessage;
        this.startDate = startDate;
        this.endDate = endDate;
        this.mStatus = mStatus;
    }

    public TimeLineModel(String mMessage, String startDate, String endDate) {
         this.mMessage = mMessage;
        this.startDate = startDate;
        this.endDate = endDate;
     }

    protected TimeLineModel(Parcel in) {
        mMessage = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        int tmpMStatus = in.readInt();
        // -1 restores null; any other int indexes values(), so a value outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        mStatus = tmpMStatus == -1 ? null : OrderStatus.values()[tmpMStatus];
    }

    public static final Creator<TimeLineModel> CREATOR = new Creator<TimeLineModel>() {
        @Override
        public TimeLineModel createFromParcel(Parcel in) {
            return new TimeLineModel(in);
        }

        @Override
        public TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    };

    public String getMessage() {
        return mMessage;
    }
    /**
     * Sets the text that getMessage returns and that writeToParcel writes first.
     */
    public void semMessage(String message) {
        mMessage = message;
    }
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public OrderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(OrderStatus status) {
        mStatus = status;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
         parcel.writeString(mMessage);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeInt(mStatus == null ? -1 : mStatus.ordinal());
     }

}

/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a fresh empty instance.
 */
package com.raldevo.zy.bean.cost;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 运输公司. The app reads none of its values; it only travels with ShipLine.
 */
public class ShipCarrier implements Parcelable {
    public ShipCarrier() {
    }

    protected ShipCarrier(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR, so that a parcel holding a ShipCarrier can be rebuilt.
     */
    public static final Creator<ShipCarrier> CREATOR = new Creator<ShipCarrier>() {
        @Override
        public ShipCarrier createFromParcel(Parcel in) {
            return new ShipCarrier(in);
        }

        @Override
        public ShipCarrier[] newArray(int size) {
            return new ShipCarrier[size];
        }
    };
}

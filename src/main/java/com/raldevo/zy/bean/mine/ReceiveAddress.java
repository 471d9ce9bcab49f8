/*
 * Carries one shipping address, parsed from JSON by Gson and passed between Android components as
 * a Parcelable. Gson fills the fields through the SerializedName keys, so renaming a field is
 * harmless but changing a key breaks parsing. The Parcel constructor and writeToParcel walk the
 * same fifteen fields in the same order, with matching long, String and int calls. A field added
 * to one must be added at the same position in the other, or every later value is read from the
 * wrong slot.
 */
package com.raldevo.zy.bean.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 收货地址
 */
public class ReceiveAddress implements Parcelable {
    @SerializedName("address_id")
    private long addressId;
    private String consignee;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Country, province and city each pair a numeric id with a display name; the two are set
     * independently, so nothing here keeps them consistent.
     */
    @SerializedName("country_id")
    private long countryId;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("province_id")
    private long provinceId;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("city_id")
    private long cityId;
    @SerializedName("city_name")
    private String cityName;
    private String address;
    @SerializedName("zipcode")
    private String zipCode;
    /**
     * Kept apart from tel; both are plain text, so leading zeros survive.
     */
    @SerializedName("phone_code")
    private String phoneCode;
    private String tel;
    /**
     * 1 marks the default address.
     */
    @SerializedName("best_time")
    private int bestTime;

    /**
     * Used by callers that build an address field by field; ids start at 0, strings at null and
     * bestTime at 0.
     */
    public ReceiveAddress() {
    }

    /**
     * Rebuilds an address from a Parcel written by writeToParcel; a Parcel holds only a sequence
     * of values with no field names, so the reads must follow the write order exactly. For
     * example, swapping the countryId and provinceId reads would silently exchange the two ids.
     */
    protected ReceiveAddress(Parcel in) {
        addressId = in.readLong();
        consignee = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        countryId = in.readLong();
        countryName = in.readString();
        provinceId = in.readLong();
        provinceName = in.readString();
        cityId = in.readLong();
        cityName = in.readString();
        address = in.readString();
        zipCode = in.readString();
        phoneCode = in.readString();
        tel = in.readString();
        bestTime = in.readInt();
    }

    /**
     * Writes ids as longs and text as strings in declaration order; a null string is written as
     * null and comes back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(addressId);
        dest.writeString(consignee);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(countryId);
        dest.writeString(countryName);
        dest.writeLong(provinceId);
        dest.writeString(provinceName);
        dest.writeLong(cityId);
        dest.writeString(cityName);
        dest.writeString(address);
        dest.writeString(zipCode);
        dest.writeString(phoneCode);
        dest.writeString(tel);
        dest.writeInt(bestTime);
    }

    /**
     * Returns 0 because the address holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate addresses, and arrays of them, from a Parcel; the static field must be
     * named CREATOR to be found.
     */
    public static final Creator<ReceiveAddress> CREATOR = new Creator<ReceiveAddress>() {
        @Override
        public ReceiveAddress createFromParcel(Parcel in) {
            return new ReceiveAddress(in);
        }

        @Override
        public ReceiveAddress[] newArray(int size) {
            return new ReceiveAddress[size];
        }
    };

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getBestTime() {
        return bestTime;
    }

    public void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }
}

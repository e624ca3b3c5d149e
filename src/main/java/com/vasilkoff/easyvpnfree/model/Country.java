/*
 * Holds a country's name, code and score, and can be passed between Android components as a
 * Parcelable. writeToParcel writes name, code and score in that order, and the Parcel constructor
 * reads them back in the same order, so the two must change together. The platform uses CREATOR to
 * rebuild single instances and arrays.
 */
package com.vasilkoff.easyvpnfree.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the server list. A score of Config.DefaultData.COUNTRY_SUPER_VIP_SCORE marks a
 * country with super VIP servers.
 */
public class Country implements Parcelable {
    private String countryName;
    private String countryCode;
    private long score;

    public Country(String countryName, String countryCode, long score) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.score = score;
    }

    protected Country(Parcel in) {
        countryName = in.readString();
        countryCode = in.readString();
        // Read as a long to match writeLong in writeToParcel.
        score = in.readLong();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeLong(score);
    }
}

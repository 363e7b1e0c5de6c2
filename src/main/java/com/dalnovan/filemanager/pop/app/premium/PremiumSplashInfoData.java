package com.dalnovan.filemanager.pop.app.premium;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** What the premium splash offers: g is the first sku and h the optional second one. */
public class PremiumSplashInfoData implements Parcelable {
    public PremiumSplashSku g;
    public PremiumSplashSku h;
    public boolean forceShowSku;

    public PremiumSplashInfoData() {
    }

    protected PremiumSplashInfoData(Parcel in) {
        g = in.readParcelable(PremiumSplashSku.class.getClassLoader());
        h = in.readParcelable(PremiumSplashSku.class.getClassLoader());
        forceShowSku = in.readByte() != 0;
    }

    /** Invalid without a first sku that names a product. */
    public boolean isInvalid() {
        return g == null || TextUtils.isEmpty(g.pSkuId);
    }

    public int getSkuCount() {
        return (g != null ? 1 : 0) + (h != null ? 1 : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(g, flags);
        dest.writeParcelable(h, flags);
        dest.writeByte((byte) (forceShowSku ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PremiumSplashInfoData> CREATOR = new Creator<PremiumSplashInfoData>() {
        @Override
        public PremiumSplashInfoData createFromParcel(Parcel in) {
            return new PremiumSplashInfoData(in);
        }

        @Override
        public PremiumSplashInfoData[] newArray(int size) {
            return new PremiumSplashInfoData[size];
        }
    };

    public static class PremiumSplashSku implements Parcelable {
        public String pSkuId;
        /** "m" monthly, "y" yearly. */
        public String pPeriod;
        public String pUnitPrice;
        public String pSkuPrice;
        public String pSkuSale;
        public String pButtonText;
        public String pPromotionTips;
        public boolean pHot;

        public PremiumSplashSku() {
        }

        protected PremiumSplashSku(Parcel in) {
            pSkuId = in.readString();
            pPeriod = in.readString();
            pUnitPrice = in.readString();
            pSkuPrice = in.readString();
            pSkuSale = in.readString();
            pButtonText = in.readString();
            pPromotionTips = in.readString();
            pHot = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pSkuId);
            dest.writeString(pPeriod);
            dest.writeString(pUnitPrice);
            dest.writeString(pSkuPrice);
            dest.writeString(pSkuSale);
            dest.writeString(pButtonText);
            dest.writeString(pPromotionTips);
            dest.writeByte((byte) (pHot ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PremiumSplashSku> CREATOR = new Creator<PremiumSplashSku>() {
            @Override
            public PremiumSplashSku createFromParcel(Parcel in) {
                return new PremiumSplashSku(in);
            }

            @Override
            public PremiumSplashSku[] newArray(int size) {
                return new PremiumSplashSku[size];
            }
        };
    }
}

/*
 * Bundles wallet totals and a list of redemptions into a Parcelable so they can pass between
 * Android components. writeToParcel writes a presence byte, then the wallet's three strings when a
 * wallet exists, then the list. The protected constructor reads the same fields in the same order,
 * so any change to one side must be mirrored in the other.
 */
package com.quadadex.customer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WalletRedeemPoints implements Parcelable {

    public Wallet wallet;
    public List<Redemption> redeemList;

    /**
     * Wallet is not itself Parcelable, so its three fields are written and read one by one.
     */
    public static class Wallet {
        public String usedWalletPoint;
        public String currency;
        public String total;
    }

    public WalletRedeemPoints() {
    }

    protected WalletRedeemPoints(Parcel in) {
        // A zero byte leaves wallet null, mirroring a null wallet on write.
        if (in.readByte() != 0) {
            wallet = new Wallet();
            wallet.usedWalletPoint = in.readString();
            wallet.currency = in.readString();
            wallet.total = in.readString();
        }
        // Redemption's class loader lets the list's Serializable entries be rebuilt.
        redeemList = in.readArrayList(Redemption.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (wallet != null ? 1 : 0));
        if (wallet != null) {
            dest.writeString(wallet.usedWalletPoint);
            dest.writeString(wallet.currency);
            dest.writeString(wallet.total);
        }
        dest.writeList(redeemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletRedeemPoints> CREATOR = new Creator<WalletRedeemPoints>() {
        @Override
        public WalletRedeemPoints createFromParcel(Parcel in) {
            return new WalletRedeemPoints(in);
        }

        @Override
        public WalletRedeemPoints[] newArray(int size) {
            return new WalletRedeemPoints[size];
        }
    };
}

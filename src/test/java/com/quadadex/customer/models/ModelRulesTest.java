/*
 * Checks model rules under Robolectric: NavItem equality, how dates are parsed and unknown fields
 * handled by the shared ObjectMapper, and the Parcel round trip of WalletRedeemPoints.
 */
package com.quadadex.customer.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void navItemsAreEqualByNavIdAlone() {
        // Two items with the same navId are equal even though every other argument differs, while
        // a different navId alone makes them unequal.
        assertEquals(new NavItem(3, 0, "Home", false), new NavItem(3, 1, "Other", true));
        assertNotEquals(new NavItem(3, 0, "Home", false), new NavItem(4, 0, "Home", false));
    }

    @Test
    public void replyDatesParseAsMonthDayYearAndUnknownFieldsPass() throws Exception {
        // A date such as 12-31-2026 is read month first, and the unknownKey field is ignored
        // without failing.
        Order order = AppUtils.getObjectMapper().readValue(
                "{\"orderId\":\"7\",\"orderDate\":\"12-31-2026\",\"unknownKey\":1}", Order.class);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting in UTC makes the check independent of the JVM's default time zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2026-12-31", utc.format(order.getOrderDate()));
    }

    @Test
    public void walletRedeemPointsSurviveAParcel() {
        WalletRedeemPoints points = new WalletRedeemPoints();
        points.wallet = new WalletRedeemPoints.Wallet();
        points.wallet.usedWalletPoint = "4";
        points.wallet.currency = "USD";
        points.wallet.total = "10";
        Parcel parcel = Parcel.obtain();
        points.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        WalletRedeemPoints back = WalletRedeemPoints.CREATOR.createFromParcel(parcel);
        assertEquals("4", back.wallet.usedWalletPoint);
        assertEquals("USD", back.wallet.currency);
        assertEquals("10", back.wallet.total);
    }
}

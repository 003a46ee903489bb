/*
 * Checks the offers list and the terms screen it opens, with offers served by the stub server.
 * offers() starts the list and waits for two laid-out cards, while text() and shown() read card
 * fields and wait for texts on screen. The w360dp-h800dp qualifier fixes the screen size, so the
 * number of laid-out cards the wait counts is the same on every run.
 */
package com.tordavan.oye24order.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import com.tordavan.oye24order.AppDriver;
import com.tordavan.oye24order.R;
import com.tordavan.oye24order.utils.EOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OfferTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        AppDriver.server();
        new EOS(1);
    }

    /** The offer cards, once loaded. */
    private RecyclerView offers() {
        app.start(OfferActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) app.find("offer_recycler");
        // getChildCount counts laid-out card views rather than adapter items, so this waits for
        // both offers to load and be laid out.
        assertTrue(app.waitFor(() -> cards.getChildCount() == 2, 8000));
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private boolean shown(String... texts) {
        return app.waitFor(() -> app.texts().containsAll(Arrays.asList(texts)), 8000);
    }

    @Test
    public void offerCardOpensItsTerms() {
        View card = offers().getChildAt(0);
        assertEquals("Flat 20% off on thalis", text(card, R.id.text_order_coupon_title));
        // The card puts a label before the code and each date, while the terms screen uses the
        // "Valid from :-" form checked below.
        assertEquals("Use Code: THALI20", text(card, R.id.text_offer_coupon_code));
        assertEquals("Valid from: 01/04/2025", text(card, R.id.text_offer_coupon_time));
        assertEquals("Valid till: 30/06/2025", text(card, R.id.text_offer_end_date));
        card.performClick();
        // Clicking a card opens the terms screen for that offer.
        assertEquals(TNCActivity.class, app.next(2000).getClass());
        assertTrue(shown("Flat 20% off on thalis", "Valid from :- 01/04/2025", "Valid till :- 30/06/2025", "THALI20",
                "Valid on thalis only.", "Cannot be combined with other offers."));
    }

    @Test
    public void offerWithoutOptionalFieldsHidesThem() {
        View card = offers().getChildAt(1);
        assertEquals("Use Code: SWEET1", text(card, R.id.text_offer_coupon_code));
        // Missing optional fields hide their views: no end date on the card, and below, neither
        // the valid-till row nor the terms on the detail screen, while the status view stays
        // visible.
        assertEquals(View.GONE, card.findViewById(R.id.text_offer_end_date).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_offer_status).getVisibility());
        card.performClick();
        app.next(2000);
        assertTrue(shown("Free dessert on your first order", "Valid from :- 15/04/2025", "SWEET1"));
        assertEquals(View.GONE, app.find("validtill_offerdetail_layout").getVisibility());
        assertEquals(View.GONE, app.find("tnc_offerdetail").getVisibility());
    }

    @Test
    public void popupBannerShowsItsTerms() {
        // From set to 1 opens the terms of the popup banner instead of an offer card's.
        app.start(TNCActivity.class, new Intent().putExtra("From", 1));
        assertTrue(shown("Thali week", "Valid till :-07/04/2025", "One use per customer."));
    }
}

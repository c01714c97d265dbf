/*
 * Robolectric tests drive the Home tab of MainActivity by clicking its views and checking the
 * intent of the next started activity. Each test first calls openHome, which blocks until both
 * home requests have filled the screen. The coupon test depends on call order: the coupon image is
 * clicked once while logged out, then login runs, and only then does the centre open. takeCoupon
 * runs twice on the same intent, so the second visit sees what the first one left.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.webkit.WebView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.module.activity.GetCouponActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.LoginByPasswordActivity;
import com.lorrato.app.module.activity.TicketActivity;
import com.lorrato.app.module.activity.TicketDetailActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J11 home feed, J12 featured products and category shortcuts, J13 coupon centre, from the Home tab. */
public class HomeFragmentTest extends AppTestCase {

	/** Opens MainActivity on its Home tab and waits until both home requests have been shown. */
	static HomeFragment openHome() throws Exception {
		// setup() runs create, start and resume, so the fragment tagged "home" is attached before
		// it is looked up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		// The tab layout and the ticket strip are filled by separate requests, so the test waits
		// on both; waiting on only one could let assertions run against an empty strip.
		waitFor("the home feed", () -> home.recommendTabLayout.getTabCount() > 0 && home.mTicket.getChildCount() > 0);
		return home;
	}

	/** Logs the seeded user in through the password login screen. */
	static void login() throws Exception {
		LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The click does not finish the login by itself, so the test polls UserStore until it
		// reports a logged-in user.
		waitFor("the login", UserStore::isUserLogin);
	}

	/** Opens the coupon centre, waits for its list and takes the coupon of that name; returns the list. */
	static ListView takeCoupon(Intent intent, String name) throws Exception {
		GetCouponActivity centre = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
		final ListView list = (ListView) centre.findViewById(R.id.list_coupon);
		// The adapter fills later, and looping before this would find no rows and click nothing.
		waitFor("the coupons", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, and clicking its status view runs
			// the listener the adapter set on it.
			View row = list.getAdapter().getView(i, null, list);
			// Every row whose name matches is clicked. A name that matches nothing clicks nothing,
			// and the caller's later wait then times out.
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				row.findViewById(R.id.tv_status).performClick();
			}
		}
		return list;
	}

	@Test
	public void feedShowsEverySectionAndCategoryLinkOpensItsPage() throws Exception {
		HomeFragment home = openHome();
		assertTrue(home.mPagerContainer.getChildAt(0) instanceof BannerViewPager);
		assertEquals("景点门票", home.tablayout.getTabAt(0).getText());
		assertEquals(3, home.tablayout.getTabCount());
		// The first category page comes from the pager adapter's getItem, and its list must
		// already hold rows.
		assertTrue(((HomeBaseFragment) ((FragmentPagerAdapter) home.viewpager.getAdapter()).getItem(0)).adapter.getCount() > 0);
		assertEquals("亚洲", home.globalTabLayout.getTabAt(0).getText());
		assertTrue(home.mMudidi.getChildCount() > 0);
		// the destination strip counts its own cards, and the tab pages belong to the home tab
		assertEquals("/" + home.mMudidi.getChildCount(), home.mCount.getText().toString());
		assertSame(home, ((FragmentPagerAdapter) home.recommendViewPager.getAdapter()).getItem(0).getParentFragment());

		home.mCat1.performClick();
		Intent intent = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// The web screen is built from the captured intent so the URL its WebView loaded can be
		// read back.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("uu/Search/Result?cat=3"));
	}

	@Test
	public void featuredProductOpensDetailShortcutItsCategoryAndSearchTheSearchPage() throws Exception {
		HomeFragment home = openHome();
		home.mTicket.getChildAt(0).performClick();
		Intent detail = nextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first card in the strip matches the first entry of emptyList, and its id is sent as
		// the itemId extra, which reads as 0 if it is absent.
		assertEquals(home.emptyList.get(0).getId(), detail.getIntExtra("itemId", 0));

		home.getView().findViewById(R.id.home_gao_tie_layout).performClick();
		Intent category = nextStartedActivity();
		assertEquals(TicketActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("type", 0));

		home.mSearch.performClick();
		// Only the key_web_type extra is checked here, not the component.
		assertEquals(1, nextStartedActivity().getIntExtra("key_web_type", 0));
	}

	@Test
	public void couponImageAsksForLoginThenCentreTakesACouponOnce() throws Exception {
		HomeFragment home = openHome();
		home.couponImage.performClick();
		// While logged out, the coupon image opens the login screen instead of the centre.
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		login();
		home.couponImage.performClick();
		Intent intent = nextStartedActivity();
		assertEquals(GetCouponActivity.class.getName(), intent.getComponent().getClassName());
		takeCoupon(intent, "包车优惠券");
		// Waiting for this toast makes sure the take has been handled before the centre is built
		// again.
		waitFor("the coupon taken", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

		// Opened again, the centre shows it taken: the stand-in keeps it, and it is taken once only.
		ListView list = takeCoupon(intent, "包车优惠券");
		// The taken coupon must read "已领取" and every other row "领取". This shows that clicking it
		// again left it unchanged and touched no other row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
			String status = ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
			assertEquals(name, name.equals("包车优惠券") ? "已领取" : "领取", status);
		}
	}
}

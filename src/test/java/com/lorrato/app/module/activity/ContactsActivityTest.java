/*
 * Walks the ride-contact form through its checks in order: confirm refuses a missing name, then a
 * missing phone, then an extra contact row with a name but no phone. The country code comes from
 * ChooseCountryActivity, whose list loads from the server, and its result is delivered back to the
 * contacts screen by hand. A successful confirm finishes with RESULT_OK, puts the main phone in
 * the result intent and saves the extra contacts under the contactList preference.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.util.pref.PreferenceManagers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J21: ride contacts: empty fields refused, an extra contact, a country code from the server's list. */
public class ContactsActivityTest extends AppTestCase {

	@Test
	public void refusesEmptyFieldsTakesCountryCodeAndExtraContact() throws Exception {
		// Extras for name and phone are supplied, yet the first confirm still reports the name as
		// missing, so these values do not count as typed input.
		Intent start = new Intent().putExtra("name", "请填写真实姓名").putExtra("phone", "请填写手机号");
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, start).setup().get();
		// The confirm action is the view with the ab_logout id.
		View confirm = contacts.findViewById(R.id.ab_logout);
		confirm.performClick();
		assertEquals("请输入乘车联系人", ShadowToast.getTextOfLatestToast());
		type(contacts, R.id.contact_name, "张三");
		confirm.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(contacts, R.id.contact_phone, "09012345678");

		contacts.findViewById(R.id.add_contact_btn).performClick();
		ListView extras = (ListView) contacts.findViewById(R.id.contacts);
		// Binds the first extra row straight from the adapter; the refusal that follows shows the
		// screen reads the name typed into this row.
		View row = extras.getAdapter().getView(0, null, extras);
		((EditText) row.findViewById(R.id.editor_name)).setText("李四");
		confirm.performClick();
		assertEquals("请输入乘车手机号", ShadowToast.getTextOfLatestToast());
		((EditText) row.findViewById(R.id.editor_phone)).setText("13900000000");

		contacts.findViewById(R.id.phone_code).performClick();
		ChooseCountryActivity country = Robolectric.buildActivity(ChooseCountryActivity.class, nextStartedActivity()).setup().get();
		final ExpandableListView codes = (ExpandableListView) country.findViewById(R.id.list);
		waitFor("the phone codes", () -> codes.getAdapter().getCount() > 0);
		// Clicks flattened position 1 of the expandable list; the +61 asserted below is what that
		// position yields from the server's list.
		codes.performItemClick(null, 1, 0);
		// The country screen's result is not routed back on its own here, so its result code and
		// intent are handed to the contacts screen manually.
		shadowOf(contacts).receiveResult(new Intent(contacts, ChooseCountryActivity.class), shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
		assertEquals("+61", ((TextView) contacts.findViewById(R.id.phone_code)).getText().toString());

		confirm.performClick();
		assertTrue(contacts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		assertEquals("09012345678", shadowOf(contacts).getResultIntent().getStringExtra("phone"));
		// The saved contacts are one preference string; the check only looks for the extra
		// contact's name in it.
		assertTrue(PreferenceManagers.getInst().getKeyString("contactList", "").contains("李四"));
	}
}

/*
 * Checks the reply handling on both sides: JSONParser's entry counting and key reading, and
 * AsyncWebPostClient's hand-off of a reply or of null to its processor. The post test runs one
 * client at a time and waits for each callback before starting the next.
 */
package com.galdezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdezo.dataprocessor.AsyncWebPostClient;
import com.galdezo.interfaces.IDataProcessor;
import com.galdezo.parser.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void parserReadsAnObjectAsOneEntryAndAnArrayAsItsEntries() {
		JSONParser parser = new JSONParser();
		parser.Set_Object(new StringBuilder("{\"sid\":\"abc\",\"count\":3}"));
		assertEquals(0, parser.getObjectLength());
		assertEquals("abc", parser.ParseJson("sid", 0));
		// Numbers come back as text.
		assertEquals("3", parser.ParseJson("count", 0));

		parser.Set_Object("[{\"product_id\":\"101\"},{\"product_id\":\"102\"}]");
		assertEquals(1, parser.getObjectLength());
		assertEquals("102", parser.ParseJson("product_id", 1));

		// An empty array, empty text, non-JSON text and broken JSON all leave no entries; the
		// input is the assertion message.
		for (String none : new String[] { "[]", "", "<html>", "{broken" }) {
			parser.Set_Object(none);
			assertEquals(none, -1, parser.getObjectLength());
		}
	}

	@Test
	public void postHandsTheReplyOrNullOnFailureToTheScreen() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String[] replies = new String[2];
		boolean[] done = new boolean[2];
		// The first url is expected to give a reply starting with the posted product's entry, the
		// second to fail and yield null.
		String[] urls = { "http://merchant-data.example/services/Merchantdisplaydata.aspx", "http://merchant-data.example:1/" };
		for (int i = 0; i < 2; i++) {
			final int index = i;
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("POSTDATA", "function=addcart&productid=102"));
			new AsyncWebPostClient(activity, pairs, new IDataProcessor() {
				public void setHttpStringResponse(StringBuilder reply) {
					replies[index] = reply == null ? null : reply.toString();
					done[index] = true;
				}

				public String getServiceUrl() {
					return urls[index];
				}

				public String getProgressBarTitle() {
					return "Loading";
				}
			}).execute();
			// Blocks until the callback sets the flag, since the post finishes on another thread.
			TestSupport.waitFor(() -> done[index]);
		}
		assertTrue(replies[0].startsWith("{\"product_id\":\"102\""));
		assertNull(replies[1]);
	}
}

/*
 * Checks the model layer through the JSON and XML converters: defaults, deep copies, equality,
 * hash codes, parcel round trips, and decoding and encoding. The nested classes are small fixtures
 * for converter rules the app's own model classes do not exercise: a bare list answer, an XML
 * attribute taken from a field prefixed attr_, fields inherited from a parent, and a field with
 * only a setter. Each check decodes a sample string, reads the decoded fields, and then encodes or
 * parcels the object and expects an equal object back.
 */
package com.pelvenor.sdk.model;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipeDetailParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * L2: the data objects and their converters.
 */
public class DataTest extends AppTestCase {

	/**
	 * Two articles. The first has an escaped ampersand in its title and markup wrapped in CDATA as
	 * its text. The second has no txt but has an image. The tests expect the entity to be decoded,
	 * the CDATA content to be kept as raw text, and the missing image to read as an empty string.
	 */
	private static final String NEWS = "<news><article><titre>A &amp; B</titre><txt><![CDATA[<p>x</p>]]></txt></article>"
			+ "<article><titre>C</titre><image>http://h/i.png</image></article></news>";

	/** A list answer: a JSON array of names. */
	public static class Names extends AbstractListData<String> {
		private ArrayList<String> data;

		public ArrayList<String> getData() { return data; }
		public void setData(ArrayList<String> pData) { data = pData; }
		/**
		 * Gives the element type of the list, here plain strings, so a bare JSON array such as
		 * ["a","b"] decodes into data.
		 */
		protected Class<String> getDataClass() { return String.class; }
	}

	/** An XML element with an attribute and a number. */
	public static class Tag extends AbstractData {
		/**
		 * Because of the attr_ prefix, this field is read from and written to the element's name
		 * attribute rather than a child element, as the Tag round trip checks.
		 */
		private String attr_name;
		private int count;

		public String getAttr_name() { return attr_name; }
		public void setAttr_name(String pName) { attr_name = pName; }
		public int getCount() { return count; }
		public void setCount(int pCount) { count = pCount; }
		/**
		 * Makes encodeObject on a Tag or SubTag go through the XML converter, so the result can be
		 * cast to a DOM Element.
		 */
		public IConverter getConverter() { return XMLConverter.getInstance(); }
	}

	/** A tag that inherits its fields. */
	public static class SubTag extends Tag { }

	/** A data whose first field has no getter. */
	public static class Note extends AbstractData {
		/**
		 * draft has a setter but no getter. The parcel round trip below still has to write and
		 * rebuild a Note carrying it.
		 */
		private String draft;
		private String text;

		public void setDraft(String pDraft) { draft = pDraft; }
		public String getText() { return text; }
		public void setText(String pText) { text = pText; }
	}

	@Test
	public void dataDefaultsCopyEqualsAndParcel() throws Exception {
		// A freshly built result already holds an empty recipes list rather than null, while a
		// param's id stays null.
		RecipiesResult lEmpty = new RecipiesResult();
		assertTrue(lEmpty.getData().getRecipes().isEmpty());
		assertNull(new RecipeDetailParam().getId());

		RecipiesResult lResult = JSONConverter.getInstance().decodeString(
				"{\"data\":{\"recipes\":[{\"id\":4,\"title\":\"Toasts\",\"nbPeople\":\"2\"},{\"id\":6}]}}",
				RecipiesResult.class);
		// copy must be deep. Changing a title on the copy leaves the original at "Toasts", and the
		// two then compare unequal.
		RecipiesResult lCopy = lResult.copy();
		assertEquals(lResult, lCopy);
		assertEquals(lResult.hashCode(), lCopy.hashCode());
		lCopy.getData().getRecipes().get(0).setTitle("Autre");
		assertEquals("Toasts", lResult.getData().getRecipes().get(0).getTitle());
		assertNotEquals(lResult, lCopy);

		NewsResult lNews = XMLConverter.getInstance().decodeString(NEWS, NewsResult.class);
		Parcel lParcel = Parcel.obtain();
		lNews.writeToParcel(lParcel, 0);
		// Writing leaves the parcel position at the end, so it is rewound to 0 before the CREATOR
		// reads it back.
		lParcel.setDataPosition(0);
		NewsResult lBack = NewsResult.CREATOR.createFromParcel(lParcel);
		assertEquals(lNews, lBack);
		assertEquals("C", lBack.getArticle().get(1).getTitre());

		Note lNote = new Note();
		lNote.setText("sel");
		lParcel = Parcel.obtain();
		lNote.writeToParcel(lParcel, 0);
		lParcel.setDataPosition(0);
		// Note declares no CREATOR, so buildCreator makes one from the class and must restore
		// text.
		assertEquals("sel", AbstractData.buildCreator(Note.class).createFromParcel(lParcel).getText());
	}

	@Test
	public void convertersDecodeAndEncode() throws Exception {
		NewsResult lNews = XMLConverter.getInstance().decodeString(NEWS, NewsResult.class);
		assertEquals(2, lNews.getArticle().size());
		assertEquals("A & B", lNews.getArticle().get(0).getTitre());
		assertEquals("<p>x</p>", lNews.getArticle().get(0).getTxt());
		assertEquals("", lNews.getArticle().get(0).getImage());
		assertEquals("http://h/i.png", lNews.getArticle().get(1).getImage());
		// encodeObject yields an element named after the class, and decodeData must turn it back
		// into an equal object.
		Element lXml = (Element) lNews.encodeObject(lNews);
		assertEquals("NewsResult", lXml.getTagName());
		assertEquals(lNews, XMLConverter.getInstance().decodeData(lXml, NewsResult.class));
		Tag lTag = XMLConverter.getInstance().decodeString("<Tag name=\"thon\"><count>3</count></Tag>", Tag.class);
		lXml = (Element) lTag.encodeObject(lTag);
		assertEquals("thon", lXml.getAttribute("name"));
		assertEquals(lTag, XMLConverter.getInstance().decodeData(lXml, Tag.class));
		// SubTag declares no fields of its own, so name and count can only land in the fields it
		// inherits from Tag.
		SubTag lSub = XMLConverter.getInstance().decodeString("<SubTag name=\"thon\"><count>3</count></SubTag>", SubTag.class);
		assertEquals("thon", lSub.getAttr_name());
		assertEquals(3, lSub.getCount());

		// A single object given where an array is expected decodes as a one-item list. The id sent
		// as the string "7" reads as the int 7, and the absent title comes out as "".
		RecipiesResult lOne = JSONConverter.getInstance().decodeString(
				"{\"data\":{\"recipes\":{\"id\":\"7\"}}}", RecipiesResult.class);
		assertEquals(1, lOne.getData().getRecipes().size());
		assertEquals(7, lOne.getData().getRecipes().get(0).getId());
		assertEquals("", lOne.getData().getRecipes().get(0).getTitle());
		JSONObject lEncoded = (JSONObject) JSONConverter.getInstance().encodeData(lOne);
		assertEquals(7, lEncoded.getJSONObject("data").getJSONArray("recipes").getJSONObject(0).getInt("id"));
		assertEquals(lOne, JSONConverter.getInstance().decodeString(lEncoded.toString(), RecipiesResult.class));
		// An explicit JSON null title is also read as "", the same as a missing one.
		lOne = JSONConverter.getInstance().decodeString("{\"data\":{\"recipes\":[{\"id\":7,\"title\":null}]}}", RecipiesResult.class);
		assertEquals("", lOne.getData().getRecipes().get(0).getTitle());
		// Even a null data object leaves an empty recipes list instead of a null data.
		assertTrue(JSONConverter.getInstance().decodeString("{\"data\":null}", RecipiesResult.class).getData().getRecipes().isEmpty());

		// The converter is taken from a Names instance, so the list rules of AbstractListData
		// decide how the array is read.
		Names lNames = new Names().getConverter().decodeString("[\"a\",\"b\"]", Names.class);
		assertEquals(Arrays.asList("a", "b"), lNames.getData());
	}
}

/*
 * Converts between XML DOM trees and AbstractData objects by reflection. decodeFile reads a raw
 * resource into text, and decodeString parses that text and passes the root element to decodeData.
 * decodeData fills the object from the element's attributes, which go to fields prefixed attr_,
 * and from its child elements, which become scalars, nested data or list entries via
 * decodeListElement. encodeData reverses this, building an element named after the class and using
 * encodeElement for each child. Subclasses can limit which attributes and children are read by
 * overriding getAvailableAttributes and getAvailableElements, where null means read everything.
 */
package com.pelvenor.sdk.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Holds no instance fields, so the single shared instance can serve every caller.
 */
public class XMLConverter implements IConverter {

	/* -------------------------------------------------------------------------- */
	/* ------------------------------ Attributes -------------------------------- */
	/* -------------------------------------------------------------------------- */
	private static XMLConverter instance;

	
	/* -------------------------------------------------------------------------- */
	/* ------------------------------ Constructor ------------------------------- */
	/* -------------------------------------------------------------------------- */
	public synchronized static XMLConverter getInstance() {
		// Lazily creates the only instance; because the method is synchronized, concurrent first
		// calls cannot create two.
		if (instance == null) {
			instance = new XMLConverter();
		}
		return instance;
	}
	
	
	/* -------------------------------------------------------------------------- */
	/* ------------------------------- Methods ---------------------------------- */
	/* -------------------------------------------------------------------------- */
	@Override
	@SuppressWarnings("unchecked")
	public <D extends AbstractData> D decodeData(Object pObject, Class<D> pClass) {
		// Stays null unless pObject is a DOM Element, so any other input yields null rather than
		// an exception.
		D lData = null;

		if (Element.class.isInstance(pObject)) {
			Element lElement = (Element) pObject;
			// Starts from an empty instance of the requested class, which the two loops below fill
			// through its setters.
			lData = AbstractData.buildNewInstance(pClass);

			// --- Handle the tag attributes ---
			// Get XML nodes according to accepted attributes
			List<Node> lAttrNodeList = new ArrayList<Node>();
			// A null result means no whitelist, so every attribute on the element is taken;
			// otherwise only the listed names are looked up.
			if (getAvailableAttributes(pClass) == null) {
				for (int lIndex = 0; lIndex < lElement.getAttributes().getLength(); lIndex++) {
					final Node lNode = lElement.getAttributes().item(lIndex);
					if (lNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						lAttrNodeList.add(lNode);
					}
				}
			} else {
				// getAttributeNode returns null for a listed name that is absent from the XML, so
				// that field keeps its default.
				for (String lAttrName : getAvailableAttributes(pClass)) {
					final Node lNode = lElement.getAttributeNode(lAttrName);
					if (lNode != null) {
						lAttrNodeList.add(lNode);
					}
				}
			}
			// Set parsed values to the corresponding field
			for (Node lNode : lAttrNodeList) {
				String lName = lNode.getNodeName();
				String lValue = lNode.getNodeValue();

				// "title" -> "attr_title"
				String lFieldName = "attr_" + lName;
				try {
					// A missing field throws NoSuchFieldException, which the catch below logs
					// before moving on, so one unmatched attribute does not stop the decode.
					Field lField = getField(lData.getClass(), lFieldName);
					if (!Modifier.isFinal(lField.getModifiers())) {
						Method lSetter = AbstractData.getSetter(pClass, lField);

						// Only String fields receive attribute values; for example, title="Hi"
						// reaches the setter of a String field attr_title, while an attr_ field of
						// any other type is left unset.
						if (String.class.isAssignableFrom(lField.getType())) {
							lSetter.invoke(lData, lValue);
						}
					}
				} catch (Exception pException) {
					System.err.println("Error at attribute: " + lName
							+ " / fieldName: " + lFieldName + " / class: "
							+ pClass.getName());
					pException.printStackTrace();
				}

			}

			// --- Handle the tag elements ---
			// Get XML nodes according to accepted elements
			List<Node> lChildList = new ArrayList<Node>();
			// Without a whitelist only direct element children are used; text, comment and other
			// node kinds are dropped.
			if (getAvailableElements(pClass) == null) {
				for (int lIndex = 0; lIndex < lElement.getChildNodes()
						.getLength(); lIndex++) {
					final Node lNode = lElement.getChildNodes().item(lIndex);
					if (lNode.getNodeType() == Node.ELEMENT_NODE) {
						lChildList.add(lNode);
					}
				}
			} else {
				// getElementsByTagName searches all descendants, not just direct children, so a
				// tag of that name nested deeper is decoded into this object too.
				for (String lChildName : getAvailableElements(pClass)) {
					for (int lIndex = 0; lIndex < lElement.getElementsByTagName(
							lChildName).getLength(); lIndex++) {
						final Node lNode = lElement.getElementsByTagName(
								lChildName).item(lIndex);
						if (lNode != null
								&& lNode.getNodeType() == Node.ELEMENT_NODE) {
							lChildList.add(lNode);
						}
					}
				}
			}
			// Set parsed values to the corresponding field
			for (Node lNode : lChildList) {
				String lKey = lNode.getNodeName();

				// Derived once per child; used by the scalar branch and by the error message
				// below.
				String lFieldName = lData.convertKeyToFieldName(lKey);

				try {

					// Keys that the data object maps to a list are decoded item by item: each
					// matching child becomes one entry appended to the list that the getter
					// returns, so that list must already be a non-null ArrayList or the item is
					// dropped with a logged error.
					if (lData.getListNameFromKey(lKey) != null) {
						String lListFieldName = lData.getListNameFromKey(lKey);
						Field lField = getField(lData.getClass(),
								lListFieldName);
						// The list field must be declared with a type argument, such as
						// ArrayList<Long>, otherwise this cast fails and the child is skipped.
						ParameterizedType lType = (ParameterizedType) lField
								.getGenericType();
						Class<?> lGenericType = (Class<?>) lType
								.getActualTypeArguments()[0];

						Method lGetter = AbstractData
								.getGetter(pClass, lField);

						ArrayList lList = (ArrayList) lGetter.invoke(lData);

						Object lItem = decodeListElement(lNode, lGenericType);

						lList.add(lItem);
					} else {
						Field lField = getField(lData.getClass(),
								lFieldName);

						// Final fields are never written, so their nodes are ignored.
						if (!Modifier.isFinal(lField.getModifiers())) {
							Method lSetter = AbstractData.getSetter(pClass,
									lField);

							// Nested data is built through its no-argument constructor, and
							// decodeObject decodes the child node recursively.
							if (AbstractData.class.isAssignableFrom(lField
									.getType())) {
								// --- Case: AbstractData ---
								AbstractData lValue = (AbstractData) lField
										.getType().newInstance();
								lValue = lValue.decodeObject(lNode);
								lSetter.invoke(lData, lValue);
							} else if (int.class.isAssignableFrom(lField
									.getType())) {
								// --- Case: int ---
								lSetter.invoke(lData,
										Integer.parseInt(getStringOfNode(lNode)));
							} else if (double.class.isAssignableFrom(lField
									.getType())) {
								// --- Case: double ---
								lSetter.invoke(lData,
										Double.parseDouble(getStringOfNode(lNode)));
							} else if (long.class.isAssignableFrom(lField
									.getType())) {
								// --- Case: long ---
								lSetter.invoke(lData,
										Long.parseLong(getStringOfNode(lNode)));
							} else if (boolean.class.isAssignableFrom(lField
									.getType())) {
								// --- Case: boolean ---
								lSetter.invoke(lData,
										Boolean.parseBoolean(getStringOfNode(lNode)));
							} else if (lNode.getFirstChild() != null
									&& lNode.getFirstChild().getNodeValue() != null
									&& lNode.getFirstChild().getNodeValue()
											.length() > 0) {
								// Wrapper and String fields are set only when the first child has
								// non-empty text, so an empty tag leaves them null; the int, long
								// and double branches above would instead throw on the empty text,
								// which is caught and logged, while boolean becomes false.
								if (Integer.class.isAssignableFrom(lField
										.getType())) {
									// --- Case: Integer ---
									lSetter.invoke(lData,
											Integer.parseInt(getStringOfNode(lNode)));
								} else if (Double.class.isAssignableFrom(lField
										.getType())) {
									// --- Case: Double ---
									lSetter.invoke(lData,
											Double.parseDouble(getStringOfNode(lNode)));
								} else if (Long.class.isAssignableFrom(lField
										.getType())) {
									// --- Case: Long ---
									lSetter.invoke(lData,
											Long.parseLong(getStringOfNode(lNode)));
								} else if (Boolean.class.isAssignableFrom(lField
										.getType())) {
									// --- Case: Boolean ---
									lSetter.invoke(lData,
											Boolean.parseBoolean(getStringOfNode(lNode)));
								} else if (String.class
										.isAssignableFrom(lField.getType())) {
									// --- Case: String ---
									lSetter.invoke(lData, getStringOfNode(lNode));
								}
							}
						}
					}

				} catch (Exception pException) {
					// Logs and continues with the next child, so a partly filled object is still
					// returned.
					System.err.println("Error at key: " + lKey
							+ " / fieldName: " + lFieldName + " / class: "
							+ pClass.getName());
					pException.printStackTrace();
				}
			}
		}
		return lData;
	}

	public <D extends AbstractData> D decodeFile(Context pContext, int pRawFile,
			Class<D> pClass) throws Exception {

		// -- Read file --
		StringBuffer fileData = new StringBuffer(1000);

		// Opens the raw resource by its id; InputStreamReader decodes it with the platform default
		// charset.
		InputStream lInputStream = pContext.getResources().openRawResource(pRawFile);
		BufferedReader reader = new BufferedReader(new InputStreamReader(lInputStream));

		char[] buf = new char[1024];
		int numRead = 0;
		// read returns -1 at the end; otherwise exactly numRead characters of the chunk are
		// appended.
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
			buf = new char[1024];
		}
		// Closing the reader also closes the underlying resource stream.
		reader.close();

		// --  Convert file to an Object --
		String lXMLString = fileData.toString();

		return decodeString(lXMLString, pClass);
	}

	@Override
	public <D extends AbstractData> D decodeString(String pString, Class<D> pClass) throws Exception {
		
		// The text is turned back into UTF-8 bytes because the parser reads from a byte stream.
		byte[] data = pString.getBytes("UTF-8");
		ByteArrayInputStream is = new ByteArrayInputStream(data);

		// -- Read document --
		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
		// External entities are never fetched
		lBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String pPublicId, String pSystemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Malformed XML throws here, and decodeString passes the exception to its caller.
		Document lDom = lBuilder.parse(is);
		is.close();

		// -- Get element root --
		Element lRoot = lDom.getDocumentElement();

		// -- Decode --
		return decodeData(lRoot, pClass);		
	}

	@Override
	public <D extends AbstractData> Object encodeData(D pData) {
		// Remains null when pData is null or when the document cannot be created.
		Element lElement = null;
		if (pData != null) {
			try {
				Document lDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				// The root tag is the class's simple name, so a class named UserData yields
				// <UserData>.
				lElement = lDocument.createElement(pData.getClass().getSimpleName());
				for (Field lField : pData.getFields()) {
					// Final fields are skipped, matching decodeData, which never writes them.
					if (Modifier.isFinal(lField.getModifiers())) {
						continue;
					}
					try {
						Object lValue = AbstractData.getGetter(pData.getClass(), lField).invoke(pData);
						String lKey = pData.convertFieldNameToKey(lField.getName());
						// Null values emit nothing, so decoding the output leaves those fields at
						// their defaults.
						if (lValue == null) {
							continue;
						} else if (lField.getName().startsWith("attr_")) {
							// "attr_title" -> "title"
							lElement.setAttribute(lField.getName().substring(5), lValue.toString());
						} else if (ArrayList.class.isAssignableFrom(lField.getType())) {
							// Each list entry becomes its own sibling element under the same key,
							// the shape that the list branch of decodeData reads back; lists are
							// detected only when the declared type is ArrayList or a subclass of
							// it.
							for (Object lItem : (List<?>) lValue) {
								lElement.appendChild(encodeElement(lDocument, lKey, lItem));
							}
						} else {
							lElement.appendChild(encodeElement(lDocument, lKey, lValue));
						}
					} catch (Exception pException) {
						// One failing field is logged and skipped; the rest are still encoded.
						System.err.println("Error at field: " + lField.getName() + " / class: "
								+ pData.getClass().getName());
						pException.printStackTrace();
					}
				}
			} catch (Exception pException) {
				pException.printStackTrace();
			}
		}
		return lElement;
	}

	
	/* -------------------------------------------------------------------------- */
	/* ---------------------------------- Protected ----------------------------- */
	/* -------------------------------------------------------------------------- */
	protected <D extends AbstractData> Collection<String> getAvailableAttributes(
			Class<D> pClass) {
		// Extension point for subclasses: returning null disables the attribute whitelist.
		return null;
	}

	protected <D extends AbstractData> Collection<String> getAvailableElements(
			Class<D> pClass) {
		// Extension point for subclasses: returning null disables the element whitelist, so all
		// direct element children are read.
		return null;
	}

	@SuppressWarnings("unchecked")
	private Object decodeListElement(Node pNode, Class<?> pClass)
			throws Exception {
		// AbstractData items decode recursively; Integer, Long and Double are parsed from the
		// first child's text, for example <id>42</id> with Long gives 42L; any other type receives
		// that raw text as a String.
		Object lResult = null;

		// if pClass extends AbstractData, then adds this object
		if (AbstractData.class.isAssignableFrom(pClass)) {
			lResult = decodeData(pNode, (Class<? extends AbstractData>) pClass);
		} else {
			if (pClass.equals(Integer.class)) {
				lResult = Integer.valueOf(pNode.getFirstChild().getNodeValue());
			} else if (pClass.equals(Long.class)) {
				lResult = Long.valueOf(pNode.getFirstChild().getNodeValue());
			} else if (pClass.equals(Double.class)) {
				lResult = Double.valueOf(pNode.getFirstChild().getNodeValue());
			} else {
				lResult = pNode.getFirstChild().getNodeValue();
			}
		}
		return lResult;
	}

	private Element encodeElement(Document pDocument, String pKey, Object pValue) {
		Element lChild;
		// encodeObject's result is cast to a DOM Node and deep-imported, because a node from
		// another document cannot be appended here.
		if (AbstractData.class.isInstance(pValue)) {
			// The nested data's own root, renamed after the key
			lChild = (Element) pDocument.importNode((Node) ((AbstractData) pValue).encodeObject((AbstractData) pValue), true);
			lChild = (Element) pDocument.renameNode(lChild, null, pKey);
		} else {
			// Plain values use toString as text, so an Integer 5 under key count becomes
			// <count>5</count>.
			lChild = pDocument.createElement(pKey);
			lChild.setTextContent(pValue.toString());
		}
		return lChild;
	}

	/** The field of the class or of one of its parents, as the JSON converter finds it. */
	private Field getField(Class<?> pClass, String pFieldName) throws NoSuchFieldException {
		// Walks from the class up through its superclasses and checks declared fields of any
		// visibility; the first match wins, so a subclass field hides a parent field of the same
		// name.
		for (Class<?> lClass = pClass; lClass != null; lClass = lClass.getSuperclass()) {
			try {
				return lClass.getDeclaredField(pFieldName);
			} catch (NoSuchFieldException pException) {
			}
		}
		throw new NoSuchFieldException(pFieldName);
	}

	private String getStringOfNode(Node pNode) {
		StringBuffer lBuffer = new StringBuffer();
		// Joins the values of all direct children, so text split by CDATA sections is reassembled;
		// a child element has a null node value, which append writes as the text null.
		for ( int lIndex = 0; lIndex < pNode.getChildNodes().getLength(); lIndex++ ) {
				lBuffer.append(pNode.getChildNodes().item(lIndex).getNodeValue());
		}
		return lBuffer.toString();
	}
}

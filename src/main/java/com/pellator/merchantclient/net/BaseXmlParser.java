/*
 * Abstract base for one server call: it holds the target url and RequestParams that RequestTask
 * sends, and turns the response XML into nested HashMaps kept in values. execute checks the
 * isRequestInvalid hook, parses, and then calls the subclass's onParsed, which reads values.
 * Because values is created once and only added to, a parser reused for several responses merges
 * their top-level keys into one map, with later responses overwriting equal keys.
 */
package com.pellator.merchantclient.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * URL XML 解析器
 * ClassName: BaseXmlParser
 */
public abstract class BaseXmlParser {

	protected String url;
	protected RequestParams requestParams;
	public int retryCount; //重试计数器

	/**
	 * Keys are tag names, sometimes with an index suffix. Values are StringBuilders for text
	 * elements, nested HashMaps for child elements, or attribute maps for childless elements.
	 */
	protected Map values; //临时对象容器
	
	public BaseXmlParser(String url, RequestParams requestParams) {
		this.url = url;
		this.requestParams = requestParams;
		this.retryCount = 3;
	}

	/**
	 * DOM解析回调
	 */
	protected abstract void onParsed();

	/**
	 * By default every response is accepted. An override that returns true skips both parsing and
	 * onParsed.
	 */
	protected boolean isRequestInvalid(String requestXml) {
		return false;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * 解析服务器响应
	 * @param requestXml
	 */
    public void execute(String requestXml) {
		// A null response is ignored without any callback. onParsed runs only when this response
		// is well-formed and values ends up non-empty.
		if (requestXml != null) {
			// 可忽略的部分前置检查
			if (!isRequestInvalid(requestXml)) {
				// 执行DOM XML解析
				if (parseXml(requestXml)) onParsed();
			}
		}
    }
    
    public RequestParams getRequestParams() {
		return requestParams;
	}
    
    /**
     * Returns null when there is no node or it has no attributes; otherwise it maps each attribute
     * name to its value.
     */
    private HashMap getAttributesMap(Node node) {
		HashMap map = null;
		if (node != null) {
			// 取出属性Map
			NamedNodeMap attributes = node.getAttributes();
			if (attributes.getLength() > 0) {
				map = new HashMap();
				for (int j = 0; j < attributes.getLength(); j++) {
					Node aNode = attributes.item(j);
					map.put(aNode.getNodeName(), aNode.getNodeValue());
				}
			}
		}
		return map;
	}

	/**
	 * An element with no children at all also counts as text-only, because the loop never runs.
	 */
	private boolean isTextOnly(Element element) {
		// 节点下是否只有文本节点
		NodeList list = element.getChildNodes();
		for (int k = 0; k < list.getLength(); k++) {
			Node child = list.item(k);
			if (child.getNodeType() != Node.TEXT_NODE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the children of parentElement become keys. Whitespace text between tags has no children
	 * and no attributes, so it is dropped, as are empty elements without attributes. A repeated
	 * element or attribute-only tag gets its child index appended, so a second Item at index 3 is
	 * stored as "Item3".
	 */
	private HashMap parseChildren(Element parentElement) {
		HashMap result = null;
		if (parentElement != null) {
			// 子节点列表
			NodeList children = parentElement.getChildNodes();
			if (children.getLength() > 0) {
				result = new HashMap();
				for (int i = 0; i < children.getLength(); i++) {
					Node value;
					Node node = children.item(i);
					if ((node.getChildNodes() != null)
							&& (node.getChildNodes().getLength() > 0)) {
						// 子节点数量
						Element element = (Element) node;
						if (isTextOnly(element)) {
							StringBuilder builder = new StringBuilder();
							for (int j = 0; j < node.getChildNodes().getLength(); j++) {
								value = node.getChildNodes().item(j);
								builder.append(value.getNodeValue());
							}
							// Text-only entries are stored as StringBuilder, not String. They skip
							// the duplicate check, so a later sibling with the same name
							// overwrites an earlier one.
							result.put(node.getNodeName(), builder);
						} else if (result.containsKey(element.getTagName())) {
							result.put(element.getTagName() + i, parseChildren(element));
						} else {
							result.put(element.getTagName(), parseChildren(element));
						}
					} else if ((node.getAttributes() != null)
							&& (node.getAttributes().getLength() > 0)) {
						if (result.containsKey(node.getNodeName())) {
							result.put(node.getNodeName() + i, getAttributesMap(node));
						} else {
							result.put(node.getNodeName(), getAttributesMap(node));
						}
					}
				}
			}
		}
		return result;
	}

	private boolean parseXml(String xmlStream) {
		if (values == null) {
			values = new HashMap();
			// XML结构校正
			if (xmlStream.indexOf("<?xml") == -1) {
				xmlStream = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ xmlStream;
			}
		}
		// Parse errors are printed and swallowed. A malformed response returns false, so onParsed
		// does not run on what earlier calls left in values.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止加载外部实体
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlStream.getBytes());
			Document doc = db.parse(bais);
			// The root element itself is not a key; for example,
			// <Response><Code>0</Code></Response> yields {Code=0}.
			Element parentElement = doc.getDocumentElement();
			HashMap children = parseChildren(parentElement);
			if (children != null) {
				values.putAll(children);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		}
		return values.size() > 0;
	}
    
}

package com.galvovex.e5.dom.form;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * What the custom forms, query forms and detail views share: reading the segments their designers
 * post, and filling the placeholders @CODE@ of their HTML.
 * <ul>
 * <li>The &lt;root&gt; segment lists the fields: &lt;field code="TITLE"/&gt;, or a field element
 * with a child &lt;code&gt; (or &lt;name&gt;) holding the column code.</li>
 * <li>The &lt;custom&gt; segment holds the HTML as its text (in CDATA, say), or as its child
 * elements.</li>
 * </ul>
 */
public final class FormTemplate {
	private static final Pattern PLACEHOLDER = Pattern.compile("@([A-Za-z0-9_]+)@");

	private FormTemplate() {
	}

	private static Document read(String xml) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return reader.read(new StringReader(xml));
	}

	/**
	 * The HTML that a &lt;custom&gt; segment holds; "" for none.
	 */
	public static String html(String slice) {
		if (StringUtils.isBlank(slice)) {
			return "";
		}
		try {
			Element custom = read(slice).getRootElement();
			if (custom.elements().isEmpty()) {
				return custom.getText().trim();
			}
			StringBuilder out = new StringBuilder();
			for (Iterator it = custom.nodeIterator(); it.hasNext();) {
				out.append(((Node) it.next()).asXML());
			}
			return out.toString().trim();
		} catch (Exception e) {
			return slice.replaceAll("^\\s*<custom>|</custom>\\s*$", "").trim();
		}
	}

	/**
	 * The column codes a &lt;root&gt; segment lists, in its order.
	 */
	public static List<String> listedCodes(String root) {
		List<String> codes = new ArrayList<String>();
		if (StringUtils.isBlank(root)) {
			return codes;
		}
		try {
			for (Object o : read(root).selectNodes("//field")) {
				Element field = (Element) o;
				String code = field.attributeValue("code");
				if (StringUtils.isBlank(code)) {
					code = field.elementTextTrim("code");
				}
				if (StringUtils.isBlank(code)) {
					code = field.elementTextTrim("name");
				}
				if (!StringUtils.isBlank(code)) {
					codes.add(code.trim());
				}
			}
		} catch (Exception e) {
			// a root that is no XML lists no field
		}
		return codes;
	}

	/**
	 * The codes of the placeholders @CODE@ in the HTML, in their order.
	 */
	public static Set<String> placeholders(String html) {
		Set<String> codes = new LinkedHashSet<String>();
		if (html != null) {
			Matcher m = PLACEHOLDER.matcher(html);
			while (m.find()) {
				codes.add(m.group(1));
			}
		}
		return codes;
	}

	/**
	 * The fields of the doc type that the root lists or the HTML holds a placeholder of, in the doc
	 * type's order.
	 */
	public static DocTypeField[] usedFields(int docTypeID, String root, String html) throws E5Exception {
		Set<String> codes = new LinkedHashSet<String>(listedCodes(root));
		codes.addAll(placeholders(html));
		List<DocTypeField> used = new ArrayList<DocTypeField>();
		DocTypeField[] fields = Context.getBean(DocTypeManager.class).getFields(docTypeID);
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (codes.contains(fields[i].getColumnCode())) {
				used.add(fields[i]);
			}
		}
		return used.toArray(new DocTypeField[used.size()]);
	}

	/**
	 * The input of the field: a check box for yes/no, a list for the option edit types, a text
	 * area for text, a text box otherwise.
	 */
	public static String control(DocTypeField field) {
		String code = StringUtils.encode(field.getColumnCode());
		int editType = field.getEditType();
		if (editType == 2) {
			return "<input type=\"checkbox\" id=\"" + code + "\" name=\"" + code + "\" value=\"1\"/>";
		}
		String[] options = StringUtils.split(field.getOptions(), ",");
		if (options != null && (editType == 1 || editType == 5 || editType == 7 || editType >= 11 && editType <= 15)) {
			StringBuilder select = new StringBuilder("<select id=\"" + code + "\" name=\"" + code + "\""
					+ (editType == 7 ? " multiple=\"multiple\"" : "") + "><option value=\"\"></option>");
			for (String option : options) {
				String o = StringUtils.encode(option);
				select.append("<option value=\"").append(o).append("\">").append(o).append("</option>");
			}
			return select.append("</select>").toString();
		}
		if (editType == 21 || "CLOB".equals(field.getDataType())) {
			return "<textarea id=\"" + code + "\" name=\"" + code + "\" rows=\"4\" cols=\"40\"></textarea>";
		}
		if ("BLOB".equals(field.getDataType()) || "EXTFILE".equals(field.getDataType())) {
			return "<input type=\"file\" id=\"" + code + "\" name=\"" + code + "\"/>";
		}
		return "<input type=\"text\" id=\"" + code + "\" name=\"" + code + "\"/>";
	}

	/**
	 * The HTML with each field's placeholder replaced by its input.
	 */
	public static String fill(String html, DocTypeField[] fields) {
		for (int i = 0; fields != null && i < fields.length; i++) {
			html = html.replace("@" + fields[i].getColumnCode() + "@", control(fields[i]));
		}
		return html;
	}

	/**
	 * The link and script elements of the comma lists of style sheets and scripts.
	 */
	public static String head(String pathCSS, String pathJS) {
		StringBuilder out = new StringBuilder();
		String[] css = StringUtils.split(pathCSS, ",");
		for (int i = 0; css != null && i < css.length; i++) {
			out.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(StringUtils.encode(css[i]))
					.append("\"/>\n");
		}
		String[] js = StringUtils.split(pathJS, ",");
		for (int i = 0; js != null && i < js.length; i++) {
			out.append("<script type=\"text/javascript\" src=\"").append(StringUtils.encode(js[i]))
					.append("\"></script>\n");
		}
		return out.toString();
	}

	/**
	 * The HTML as the body of a table: a whole table stays as it is.
	 */
	public static String tableBody(String html) {
		return html.replaceAll("(?is)^\\s*<table[^>]*>(.*)</table>\\s*$", "$1");
	}
}

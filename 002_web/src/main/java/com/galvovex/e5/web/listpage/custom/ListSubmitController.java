/*
 * Saves and reads list-page configurations through the injected ListPageManager. A posted listxml
 * document is split and parsed and then saved as a ListPage, and a method parameter picks one of
 * four reads whose results go back as JSON or as plain true/false text. Saving and reading share
 * one XML layout: listpage/ children hold the scalar settings, a root segment holds fields, xsl
 * field definitions and sort settings, and a custom segment holds para options and the slice that
 * defines columns. Reads parse those stored segments again and turn field definitions into a
 * name-keyed dictionary that column building looks up. setListManager must be called before any
 * request reaches the manager.
 */
package com.galvovex.e5.web.listpage.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.listpage.ListPage;
import com.galvovex.e5.listpage.ListPageManager;
import com.galvovex.e5.web.BaseController;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ListSubmitController extends BaseController {
	/**
	 * Injected through setListManager; every read and save goes through it.
	 */
	private ListPageManager listManager;
	/**
	 * Prefix for getValue XPaths, so a node name such as id resolves to listpage/id from the
	 * document, which means the document element must be listpage.
	 */
	private String pixXmlRoot="listpage/";

	public ListSubmitController() {
		super();
	}

	public void setListManager(ListPageManager listManager) {
		this.listManager = listManager;
	}

	/**
	 * 获取xml文件中制定节点的值
	 * 
	 * @param doc
	 *            document
	 * @param nodeName
	 *            取值节点名称 可以为：id、name、doctypeid、pathxsl、rendertype、xpath
	 * @return 返回字符串
	 */
	private String getValue(Document doc, String nodeName) {
		Node node = doc.selectSingleNode(pixXmlRoot+nodeName);
		// A missing node gives null rather than an empty string, so absent settings reach the
		// ListPage setters as null.
		if (node == null) {
			return null;
		}
		return node.getText();
	}

	/**
	 * 获取xml文件中指定节点的值
	 * 
	 * @param doc
	 *            document
	 * @param nodeName
	 *            取值节点名称 可以为：id、name、doctypeid、pathxsl、rendertype、xpath
	 * @return 返回整型
	 */
	private int getIntValue(Document doc, String nodeName) {
		String value = getValue(doc, nodeName);
		// Blank or missing yields 0, which updateListPage reads as a new page; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException to the caller.
		if (!StringUtils.isBlank(value))
			return Integer.parseInt(value);
		return 0;
	}

	/**
	 * 创建不加载外部实体的SAXReader
	 */
	private SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// If the parser rejects one of these features, the error is only logged and the reader is
		// still returned.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.error("[ListSubmitController.createReader]", e);
		}
		// Every entity lookup gets empty input, so nothing outside the text is read even when a
		// feature above was not applied.
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * 获取xml文档中的制定节点的xml
	 * 
	 * @param listxml
	 *            xml文件
	 * @param nodeName
	 *            列表页节点 可以为：root、custom
	 * @return 此节点的xml片段，没有此节点时为空串
	 */
	private String getXMLSegment(String listxml, String nodeName) {
		// The opening tag is found by its first occurrence and the closing tag by its last, so
		// nested elements of the same name stay inside the segment; a tag written with attributes
		// is not found.
		int begin = listxml.indexOf("<" + nodeName + ">");
		int end = listxml.lastIndexOf("</" + nodeName + ">");
		if (begin < 0 || end < 0)
			return "";
		// The end index adds the closing tag's length, which is the name plus three for "</" and
		// ">": for root that is 4+3=7 characters, so the whole "</root>" is kept.
		return listxml.substring(begin, end + nodeName.length() + 3);
	}

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		// A save and a method call can both happen in one request; the save runs first and each
		// writes its own output to the same response.
		String listxml = get(request, "listxml");		
		if (!StringUtils.isBlank(listxml)) {
			updateListPage(request, response);
		}
		// Method values match exactly and case-sensitively; an unknown value writes nothing.
		String methodString = get(request, "method");
		if (!StringUtils.isBlank(methodString)) {
			if ("getlistpage".equals(methodString)) {

				// An id not above zero produces no output.
				int listpageID = getInt(request, "id");
				if (listpageID > 0) {
					getListPage(listpageID, request, response);
				}
			} else if ("getlistpageinfo".equals(methodString)) {

				int listpageID = getInt(request, "id");

				if (listpageID > 0) {
					getListPageInfo(listpageID, request, response);
				}
			} else if ("existListPage".equals(methodString)) {
				int listpageID = getInt(request, "id");
				int doctypeID = getInt(request, "doctypeid");
				String listpageName = get(request, "name");
				existListPage(doctypeID, listpageID, listpageName, request,
						response);
			} else if ("isXml".equals(methodString)) {
				String content = get(request, "xmlcontent");

				isXml(content, request, response);

			}
		}

	}

	private void getListPage(int id, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			ListPage listPage = listManager.getPageList(id);

			// The full list XML is blanked before serialising, so it is not sent with the page.
			listPage.setListXML("");
			JSONObject json = JSONObject.fromObject(listPage);
			String jsonString = json.toString();
			String icon = "{\"icon\":"
					+ JSONUtils.quote(getIcon(listPage.getTemplateSlice()))
					+ ",";
			// The icon property is spliced in by dropping the serialised object's opening brace:
			// {"a":1} becomes {"icon":"x","a":1}.
			jsonString = icon + jsonString.substring(1);
			output(jsonString, response);
		} catch (E5Exception e1) {
			log.error("[ListSubmitController.getListPage]", e1);
			e1.printStackTrace();
		} catch (Exception e) {
			log.error("[ListSubmitController.getListPage]", e);
			e.printStackTrace();
		}

	}

	/**
	 * 从模板片段解析出组合图标
	 * 
	 * @param TemplateSlice
	 * @return
	 */
	public String getIcon(String TemplateSlice) {
		String icon = "";
		if (!StringUtils.isBlank(TemplateSlice)) {
			SAXReader reader = createReader();
			// The stored slice is parsed with a prolog prepended; a blank slice, one that does not
			// parse, or one without custom/para/icon all yield the empty icon.
			String xmlPix = "<?xml version='1.0' encoding='UTF-8'?>";
			try {
				Document doc2 = reader.read(new StringReader(xmlPix
						+ TemplateSlice));
				if (doc2.selectSingleNode("custom/para/icon")!=null) {
					icon = doc2.selectSingleNode("custom/para/icon").getText();
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		return icon;

	}

	private void isXml(String content, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The content is wrapped in a synthetic root so that a fragment with several top-level
		// elements still counts as one document, and unquoted attribute values are quoted first,
		// so width=100 passes as width="100".
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<root>");
		sb.append(quoteAttrValues(content));
		sb.append("</root>");
		SAXReader reader = new SAXReader();
		// 禁止DOCTYPE声明，防止外部实体注入
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc;
		// Any parse failure gives false; the reply body is the text true or false.
		Boolean wellFormed = false;
		try {
			doc = reader.read(new StringReader(sb.toString()));
			if (doc != null) {
				wellFormed = true;
			}
		} catch (DocumentException e) {
			log.error("[ListSubmitController.isXml]", e);
			wellFormed = false;
		}

		output(wellFormed.toString(), response);
	}

	private void existListPage(Integer doctypeid, Integer listpageid,
			String listpagename, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Boolean existBoolean = false;
		// Reports a name clash within the document type. With listpageid not above zero (a new
		// page), any page with the same name counts; otherwise only pages with a different ID
		// count, so a page may keep its own name. A blank name or a manager failure gives false.
		if (!StringUtils.isBlank(listpagename)) {
			try {
				ListPage[] listPages = listManager.get(doctypeid);
				if (listPages != null && listPages.length > 0) {
					for (int i = 0; i < listPages.length; i++) {
						// Names are compared case-sensitively.
						if (listPages[i].getListName().equals(listpagename)) {
							if (listpageid > 0) {
								if (listpageid != listPages[i].getListID()) {
									existBoolean = true;
								}
							} else {
								existBoolean = true;
							}
						}
					}
				}
			} catch (E5Exception e) {
				log.error("[ListSubmitController.existListPage]", e);
			}
		}
		output(existBoolean.toString(), response);

	}

	private void getListPageInfo(int id, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			ListPageInfo listpageInfo = new ListPageInfo();

			ListPage listPage = listManager.getPageList(id);
			SAXReader reader = createReader();
			String xmlPix = "<?xml version='1.0' encoding='UTF-8'?>";
			// The stored list XML is parsed as it is, without the prolog that is added to the
			// template slice below.
			Document doc = reader.read(new StringReader(listPage.getListXML()));
			ArrayList<ListPageFieldPair> fields = getFields(doc);
			listpageInfo.setFields(fields);

			// 字段可显示类型 String
			Dictionary<String, ListPageFieldDefine> dictfields = getDictfields(doc);

			// The sort fields and types nodes are required; if either is missing, the
			// NullPointerException is caught below and nothing is written.
			String sortfieldString = doc.selectSingleNode("root/sort/fields")
					.getText();

			String sortfieldWayString = doc.selectSingleNode("root/sort/types")
					.getText();

			listpageInfo.setSortField(sortfieldString);
			listpageInfo.setSortWay(sortfieldWayString);

			// 设置列表列

			Document doc2 = reader.read(new StringReader(xmlPix
					+ listPage.getTemplateSlice()));
			// 显示列表的类型 grid table
			String showType = get(request, "showtypeid");

			// gridInfo starts empty and only the grid branch replaces it.
			listpageInfo.setGridInfo("");
			listpageInfo = setColumns(showType, doc2, listpageInfo,
					dictfields);

			// auto_seq and auto_check are required like the sort nodes, while rows falls back to
			// 20.
			String showIndexString = doc2
					.selectSingleNode("custom/para/auto_seq").getText();
			String showCheckBoxString = doc2
					.selectSingleNode("custom/para/auto_check").getText();
			Node node = doc2.selectSingleNode("custom/para/rows");
			String rowString = (node == null) ? "20" : node.getText();
			listpageInfo.setShowIndex(showIndexString);
			listpageInfo.setShowChebox(showCheckBoxString);
			listpageInfo.setRows(rowString);

			JSONObject json = JSONObject.fromObject(listpageInfo);
			output(json.toString(), response);
		} catch (E5Exception e1) {
			log.error("[ListSubmitController.getListPageInfo]", e1);
			e1.printStackTrace();
		} catch (Exception e) {
			log.error("[ListSubmitController.getListPageInfo]", e);
			e.printStackTrace();
		}

	}

	private ArrayList<ListPageFieldPair> getFields(Document doc)
			throws E5Exception {
		ArrayList<ListPageFieldPair> fields = new ArrayList<ListPageFieldPair>();
		// Each field yields a code from its name child (empty if absent) and a display name from
		// its title child, falling back to the code: a field with name subject and no title
		// becomes subject/subject.
		List<Node> list = doc.selectNodes("/root/fields/field");
		if (list != null) {
			for (Node node : list) {
				String code="";
				if(node.selectSingleNode("name")!=null)
				code= node.selectSingleNode("name").getText();
				String title="";
				if(node.selectSingleNode("title")!=null)
				title=node.selectSingleNode("title").getText();
				else
				{
					title=code;
				}
				ListPageFieldPair pair = new ListPageFieldPair();
				pair.setCode(code);
				pair.setName(title);
				fields.add(pair);
			}
		}
		return fields;

	}

	private Dictionary<String, ListPageFieldDefine> getDictfields(Document doc) {

		// type, title and name children are required for every field. Type 1 also needs tooltip,
		// type 2 reads its enums descendants, type 3 needs content, and other types keep only the
		// three common values.
		List<Node> listdefine = doc.selectNodes("root/xsl/field");
		Dictionary<String, ListPageFieldDefine> dictfields = new Hashtable<String, ListPageFieldDefine>();
		if (listdefine != null) {
			for (Node node : listdefine) {
				ListPageFieldDefine ldDefine = new ListPageFieldDefine();
				String type = node.selectSingleNode("type").getText();
				ldDefine.setType(type);
				ldDefine.setTitle(node.selectSingleNode("title").getText());
				ldDefine.setName(node.selectSingleNode("name").getText());
				if ("1".equals(type)) {
					ldDefine.setTooltip(node.selectSingleNode("tooltip")
							.getText());
				} else if ("2".equals(type)) {
					ArrayList<ListPageFieldDecide> listDecides = new ArrayList<ListPageFieldDecide>();
					List<Node> listenum = node.selectNodes("enums//enum");
					if (listenum != null) {
						for (Node nodeenum : listenum) {
							ListPageFieldDecide lfd = new ListPageFieldDecide();
							lfd.setKey(nodeenum.selectSingleNode("key")
									.getText());
							lfd.setValue(nodeenum.selectSingleNode("value")
									.getText());
							lfd.setIcon(nodeenum.selectSingleNode("icon")
									.getText());

							String strOpString = "0";
							
							try{
								strOpString=
										nodeenum.selectSingleNode("op")
										.getText();
							}catch (Exception e) {
								
							}
							
							
							
							lfd.setOp(strOpString);

							listDecides.add(lfd);
						}
					}
					ldDefine.setEnumslist(listDecides);

				} else if ("3".equals(type)) {
					ldDefine
							.setContent(node.selectSingleNode("content")
									.getText());
				}

				// A later field with the same name replaces the earlier one in the Hashtable.
				dictfields
						.put(node.selectSingleNode("name").getText(), ldDefine);
			}
		}
		return dictfields;
	}

	private ListPageInfo setColumns(String showType, Document doc2,ListPageInfo listpageInfo,Dictionary<String, ListPageFieldDefine> dictfields )
	{
		ArrayList<ListPageColumnInfo> listColumnInfos = new ArrayList<ListPageColumnInfo>();
		
		if (!StringUtils.isBlank(showType)) {
			// The show type is matched case-insensitively. Grid reads cell attributes out of an
			// HTML-like table kept as slice text; table reads structured col elements.
			if ("grid".equals(showType.toLowerCase())) {
				Node tableNadeNode = doc2.selectSingleNode("custom/slice");
				String tableNodeString = tableNadeNode.getText();
				// Only the exact uppercase TR and TD are lowered, which the lowercase patterns
				// below need; mixed-case tags stay unmatched.
				tableNodeString = tableNodeString.replaceAll("TR", "tr")
				.replace("TD", "td");
				listpageInfo
				.setGridInfo(tableNodeString);
				if (!StringUtils.isBlank(tableNodeString)) {
					// Pattern.COMMENTS makes the regex ignore the literal whitespace in these
					// patterns, and DOTALL lets each lazy match run across line breaks. p1 finds
					// each <tr>...</tr> row, and p2 finds each cell from <td to the next </td>
					// inside it.
					Pattern p1 = Pattern.compile(
							"<tr>(.|\r\n\t)*?</tr>",
							Pattern.COMMENTS | Pattern.DOTALL);
					Pattern p2 = Pattern
					.compile(
							"<td (.|\r\n\t)*?</td>",
							Pattern.COMMENTS | Pattern.DOTALL);

					Matcher m = p1.matcher(tableNodeString);
					while (m.find()) {
						Matcher m2 = p2.matcher(m.group());
						while (m2.find()) {

							ListPageColumnInfo lcf = new ListPageColumnInfo();

							// Each cell becomes one column from its t-classname, name, t-width,
							// t-template and t-wrap attributes; grid cells carry no head or sort.
							lcf
							.setClassname(GetAttrValue("t-classname",
									m2.group()));

							lcf.setHead("");
							lcf.setName(GetAttrValue("name", m2.group()));
							lcf.setWidth(GetAttrValue("t-width", m2.group()));
							lcf.setSort("");
							lcf.setTemplate(GetAttrValue("t-template",
									m2.group()));
							lcf.setWarp(GetAttrValue("t-wrap", m2.group()));
							
							ArrayList<ListPageFieldDefine> subfieldDefines=new ArrayList<ListPageFieldDefine>();
							// Hashtable.get returns null for a name with no definition, so the
							// field list can hold null entries.
							for (String column: lcf.getColumns()) {
								subfieldDefines.add(dictfields.get(column));
							}
							lcf.setFieldList(subfieldDefines);
							
							listColumnInfos.add(lcf);
						}
					}

				}

				
			} else if ("table".equals(showType.toLowerCase())) {
				// Every col must have class, head, name, width, sort, template and wrap children;
				// a missing one throws and getListPageInfo writes nothing.
				List<Node> colList = doc2.selectNodes("custom/slice/col");
				if (colList != null) {
					for (Node node : colList) {
						ListPageColumnInfo lcf = new ListPageColumnInfo();
						lcf.setClassname(node
								.selectSingleNode("class").getText());
						lcf.setHead(node.selectSingleNode(
								"head").getText());
						lcf.setName(node.selectSingleNode(
								"name").getText());

						lcf.setWidth(node.selectSingleNode(
								"width").getText());

						lcf.setSort(node.selectSingleNode(
								"sort").getText());
						lcf.setTemplate(node.selectSingleNode(
								"template").getText());

						lcf.setWarp(node.selectSingleNode(
								"wrap").getText());
						
						ArrayList<ListPageFieldDefine> subfieldDefines=new ArrayList<ListPageFieldDefine>();
						for (String column: lcf.getColumns()) {
							subfieldDefines.add(dictfields.get(column));
						}
						lcf.setFieldList(subfieldDefines);
						
						
						listColumnInfos.add(lcf);
					}

				}

			}

		}
		// An unknown or blank show type leaves this list empty.
		listpageInfo.setColumns(listColumnInfos);
		return listpageInfo;
	}
	
	private String GetAttrValue(String attrName, String element) {
		String strValue = "";
		// Blank input, or no match below, gives an empty string.
		if (StringUtils.isBlank(element)
				|| StringUtils.isBlank(attrName)) {
			return "";
		}

		// Matches whitespace, the attribute name, "=", an optional opening quote, the shortest run
		// without angle brackets, and a closing quote. For <td t-width="100" name="a"> and
		// t-width, the match ' t-width="100"' loses the name, "=" and quotes and is trimmed to
		// 100.
		String pString = "[\\s]"
				+ attrName
				+ "[\\s\\t\\r\\n]*=[\\s\\\t\\r\\n]*[\"\"']?[\\s\\t\\r\\n]*[^<>]*?/?[\\s\\t\\r\\n]*[\\s\\t\\r\\n]*[\"\"']";
		Pattern p1 = Pattern.compile(pString);
		Matcher m = p1.matcher(element);
		if (m.find()) {
			strValue = m.group().replace(attrName, "").replace("=", "")
					.replace("'", "").replace("\"", "");
		}
		return strValue.trim();
	}

	private String quoteAttrValues(String s) {
		String strResultString = "";
		if (StringUtils.isBlank(s)) {
			return strResultString;
		}
		// Wraps unquoted attribute values in double quotes so the text can parse as XML: <td
		// width=100> becomes <td width="100">. A value starting with a quote does not match, so
		// quoted values stay as they are.
		strResultString = s.replaceAll(
				"(\\s+\\w+)\\s*=\\s*([^>\"'\\s]+)", "$1=\"$2\"");
		return strResultString;
	}

	private void updateListPage(HttpServletRequest request,
			HttpServletResponse response) {
		ListPage item = null;
		String listxml = get(request, "listxml");
		// Values are quoted before the root and custom segments are cut out, so the stored
		// segments carry the quoted form.
		listxml=quoteAttrValues(listxml);
		String root = getXMLSegment(listxml, "root");
		String templateSlice = getXMLSegment(listxml, "custom");
		try {
			SAXReader reader = new SAXReader();
			// 禁止DOCTYPE声明，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The whole posted text must parse as one document before anything is saved; a parse
			// error or a non-numeric id ends in the catch below with nothing written.
			Document doc = reader.read(new StringReader(listxml));
			log.info("start parse parameter!");
			int nListID = getIntValue(doc, "id");
			// A positive id loads the existing page, so fields not set below keep their stored
			// values; otherwise a new page is built and later created.
			if (nListID > 0) {
				item = listManager.getPageList(nListID);
			} else
				item = new ListPage();
			item.setDocTypeID(getIntValue(doc, "doctypeid"));
			item.setListName(getValue(doc, "name"));
			item.setListBuilderName(getValue(doc, "rendertype"));
			item.setListXML(root);
			// With change=on, the JS and CSS paths and the template slice are cleared; otherwise
			// they come from the pathjs and pathcss parameters and the posted custom segment.
			// pathxsl is taken in both cases.
			if ("on".equals(request.getParameter("change"))) {
				item.setPathXSL(getValue(doc, "pathxsl"));
				item.setPathJS("");
				item.setPathCSS("");
				item.setTemplateSlice("");
			} else {
				item.setPathXSL(getValue(doc, "pathxsl"));  				
				item.setPathJS(request.getParameter("pathjs"));
				item.setPathCSS(request.getParameter("pathcss"));
				item.setTemplateSlice(templateSlice);
			}

			log.info("start save into database!");
			if (nListID > 0)
				listManager.update(item);
			else
				listManager.create(item);
			// The audit record holds the user code, role ID, document type, the list ID as read
			// after the save, and the name; add and modify use different message keys.
			Object[] objs = {
					sessionAuth.getUserInfo(request).getUserCode(),
					String.valueOf(sessionAuth.getUserInfo(request).getRoleID()),
					String.valueOf(item.getDocTypeID()),
					String.valueOf(item.getListID()), item.getListName() };
			if (nListID > 0)
				super.reportInfo(request, "pagelist.mod", "pagelist.moddesc",
						objs);
			else
				super.reportInfo(request, "pagelist.add", "pagelist.adddesc",
						objs);
			// OK is written only after the save and the audit report both succeed.
			output("OK", response);
		} catch (Exception e) {
			log.error(
					"ListSubmitController create or update pagelist has error!",
					e);
		}
	}
}

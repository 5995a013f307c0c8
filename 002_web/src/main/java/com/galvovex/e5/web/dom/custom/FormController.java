/*
 * Servlet controller for the form designer that picks one operation per request from the "action"
 * parameter. The operations list forms grouped by document type as JSON, save a form from posted
 * XML, fetch, delete, clone and preview forms, export a form's generated JSP as a download, and
 * register a flow operation that opens a form. Every action shares the three injected managers, so
 * their setters must run before handle is called. Most results go back through the inherited
 * output method, usually as a JSON array.
 */
package com.galvovex.e5.web.dom.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.form.Form;
import com.galvovex.e5.dom.form.FormManager;
import com.galvovex.e5.flow.Operation;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 表单设计
 * 
 */
public class FormController extends BaseController {
	/**
	 * getValue prepends this prefix, so a node name such as "formid" is looked up as
	 * "formcustom/formid" under the parsed document.
	 */
	private String pixXmlRoot = "formcustom/";
	private FormManager formManager;
	private DocTypeManager docTypeManager;// 文档类型的Manager
	private ProcManager procManager;// 流程管理Manager

	/**
	 * The action parameter must spell one of these constants exactly; FormActions.valueOf throws
	 * IllegalArgumentException for any other value, and handle does not catch it.
	 */
	private enum FormActions {
		listFormJson, updateForm, getForm, delForm, registOperate, exportToJsp, existform, preView, cloneForm, // 克隆表单
	}

	public void setProcManager(ProcManager procManager) {
		this.procManager = procManager;
	}

	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

	/**
	 * @方法功能 ：设置表单管理
	 */

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	/**
	 * @方法功能 ：动作分发
	 */
	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		// A request without an action gets no response body.
		String action = request.getParameter("action");
		if (action != null) {
			FormActions formActions = FormActions.valueOf(action);
			switch (formActions) {
			case listFormJson:
				// 返回表单与文档类型的Json
				getAllFormsJson(request, response);
				break;
			case updateForm:
				// 更新表单
				updateForm(request, response);
				break;
			case delForm:
				// 删除表单
				delForm(request);
				// delForm writes nothing itself, so the full grouped list is sent afterwards.
				getAllFormsJson(request, response);
				break;
			case getForm:
				// 获取表单信息
				getFormInfo(request, response);
				break;
			case registOperate:
				registOperate(request, response);
				break;
			case exportToJsp:
				exportToJsp(request, response, model);
				break;
			case existform:
				// The clash message, or an empty string when there is none, is written as plain
				// text rather than JSON.
				output(existForm(request), response);
				break;
			case cloneForm:
				cloneForm(request, response);
				break;
			case preView:
				preView(request, response, model);
				break;

			}
		}
	}
	
	/**
	 * 方法功能：判断表单类别下是否已经存在此表单名称或者编码一样的表单
	 * @return 已存在时的提示信息，不存在时为空串
	 * @throws Exception 
	 */
	private String existForm(HttpServletRequest request) throws Exception{
		// Messages accumulate: a form that matches on both name and code appends both sentences,
		// and several matching forms append repeats.
		String existString = "";
		Integer doctypeid = 0;// 文档类别id
		Integer formid = 0;// 表单id
		String formname = "";// 表单名
		String formcode = "";// 表单编码
		// The parameter is read as "doctiypeid" and defaults to 0 when absent.
		doctypeid = getInt(request, "doctiypeid", 0);
		formid = getInt(request, "formid", 0);
		formname = get(request, "formname");
		formcode = get(request, "formcode");
		// The check runs only when formname is non-blank; a blank name returns "" even if the code
		// matches an existing form.
		if (!StringUtils.isBlank(formname)){
			try {
				Form[] forms = formManager.getByDocType(doctypeid);
				if(forms != null)
				{
					for (int i = 0; i < forms.length; i++) {
						// 不允许有相同的表单名称
						if (forms[i].getName().equals(formname)){
							// A positive formid means an edit, so a match whose id equals formid
							// is the form itself and is not reported.
							if (formid > 0){// 如果是修改，那么要加以区分是哪个表单
								if (formid != forms[i].getId()){
									existString += "表单名称已经存在。";
								}
							}else{
								existString += "表单名称已经存在。";
							}
						}
						// 不允许相同的表单编码
						if (forms[i].getCode().equals(formcode)){
							if (formid > 0){// 如果是修改，那么要加以区分是哪个表单
								if (formid != forms[i].getId()){
									existString += "表单编码已经存在。";
								}
							}else{
								existString += "表单编码已经存在。";
							}
						}
					}
				}	
			} catch (E5Exception e) {
				// The lookup error is only logged, and whatever has accumulated so far is
				// returned.
				log.error(e);
			}
		}
		return existString;
	}

	/**
	 * @方法功能 ：获取所有表单
	 */
	private void getAllFormsJson(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Each document type that has forms adds one object followed by a comma, and trimTail then
		// drops the last comma. For example, two such types give
		// [{"docTypeName":"A","forms":[...]},{"docTypeName":"B","forms":[...]}].
		StringBuffer jsonStr = new StringBuffer();
		try {
			DocType[] docTypes = docTypeManager.getTypes(0);
			if (docTypes != null && docTypes.length > 0) {
				for (DocType docType : docTypes) {
					Form[] forms = formManager.getByDocType(docType
							.getDocTypeID());
					// Types with no forms are skipped, so no empty groups appear.
					if (forms != null && forms.length != 0) {
						jsonStr.append("{\"docTypeName\":")
								.append(JSONUtils.quote(docType.getDocTypeName())).append(",\"")
								.append("forms").append("\":")
								.append(JSONArray.fromObject(forms)).append("}")
								.append(",");
					}
				}
				String jsonRtn = StringUtils.trimTail(jsonStr, ',');
				output("[" + jsonRtn + "]", response);
			} else {
				output("", response);
			}
		} catch (Exception e) {
			// Any failure sends an empty body instead of JSON.
			log.error("[Form fetcher error]!", e);
			output("", response);
		}
	}

	/**
	 * @方法功能：获取需要编辑的表单的信息
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void getFormInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Integer formID = getInt(request, "formID");
			Form form = formManager.get(formID);
			// An unknown id writes nothing at all.
			if (form != null) {
				JSONObject json = JSONObject.fromObject(form);
				output(json.toString(), response);
			}
		} catch (Exception e) {
			output("", response);
			log.error("获取表单信息失败。", e);
		}

	}

	/**
	 * @方法功能 ：删除表单
	 * @param request 请求，含表单id
	 */
	private void delForm(HttpServletRequest request) {
		// This parse is outside the try, so a non-numeric formID throws NumberFormatException out
		// of handle.
		int formID = getInt(request.getParameter("formID"));

		try {
			// The form is loaded before it is deleted so that its document type and name can still
			// go into the log entry.
			Form form = formManager.get(formID);
			// 记录日志
			super.reportInfo(request, "e5dom.form.del", "e5dom.form.deldesc",
					new Object[] {
							sessionAuth.getUserInfo(request).getUserCode(),
							String.valueOf(sessionAuth.getUserInfo(request)
									.getRoleID()), form.getDocTypeID(), formID,
							form.getName() });
			// 删除表单
			formManager.delete(formID);
		} catch (E5Exception e) {
			// A failure is only printed; handle still sends the list afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * @方法功能 ：更新表单
	 */
	private void updateForm(HttpServletRequest request,
			HttpServletResponse response) {
		// The posted XML carries the field definitions under <root>, the layout markup under
		// <custom>, and metadata nodes under formcustom.
		String formxml = get(request, "formxml");
		if (!StringUtils.isBlank(formxml)) {
			Form form = null;
			try {
				// Both segments are cut out as raw text with their enclosing tags, not as parsed
				// nodes.
				String root = getXMLSegment(formxml, "root");
				String templateSlice = getXMLSegment(formxml, "custom");

				// Quotes unquoted attribute values, e.g. <td colspan=2 class=x> becomes <td
				// colspan="2" class="x">; values that already start with a quote do not match.
				templateSlice = templateSlice.replaceAll(
						"(\\s+\\w+)\\s*=\\s*([^>\"'\\s]+)", "$1=\"$2\"");

				SAXReader reader = new SAXReader();
				// 禁止DOCTYPE，防止外部实体注入
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// The whole original formxml is parsed, not the requoted slice, so it must already
				// be well-formed.
				Document doc = reader.read(new StringReader(formxml));
				
				log.info("start parse parameter!");
				// A missing or blank formid gives 0, which selects creation; a positive id loads
				// the stored form for update.
				int formID = getIntValue(doc, "formid");
				if (formID > 0) {
					form = formManager.get(formID);
				} else {
					form = new Form();
				}
				form.setDocTypeID(getIntValue(doc, "doctypeid"));
				form.setCode(getValue(doc, "formcode"));
				form.setFormFields(root);// fields
				form.setFormSlice(templateSlice);
				form.setName(getValue(doc, "formname"));
				form.setPathCSS(getValue(doc, "csspath"));
				form.setPathJS(getValue(doc, "jspath"));
				log.info("start save into database!");
				if (formID > 0) {
					formManager.update(form);
				} else {
					formManager.create(form);
				}
				// The id is read after create or update so that a newly created form's id can go
				// into the log.
				Object[] objs = { sessionAuth.getUserInfo(request).getUserCode(),
						String.valueOf(sessionAuth.getUserInfo(request)
								.getRoleID()),
						String.valueOf(form.getDocTypeID()),
						String.valueOf(form.getId()), form.getName() };
				if (formID > 0) {
					// 记录日志
					super.reportInfo(request, "e5dom.form.mod",
							"e5dom.form.moddesc", objs);
				} else {
					super.reportInfo(request, "e5dom.form.add",
							"e5dom.form.adddesc", objs);
				}

				// Replies with a one-element JSON array holding the saved form.
				output(getJson(new Form[] { form }), response);

			} catch (Exception e) {
				// Errors are only logged and leave the response empty, as does a blank formxml.
				log.error("create or update form has error!", e);
			}
		}
	}

	/**
	 * 抽取指定的XML节点信息
	 * 
	 * @param formxml
	 * @param nodeName
	 * @return
	 */
	private String getXMLSegment(String formxml, String nodeName) {
		// For "root", begin is the index of the first "<root>" and end is the index of the last
		// "</root>"; adding 4 + 3 reaches past "</root>", so both tags are kept. The opening tag
		// must appear exactly as <nodeName>, without attributes.
		int begin = formxml.indexOf("<" + nodeName + ">");
		int end = formxml.lastIndexOf("</" + nodeName + ">");
		return formxml.substring(begin, end + nodeName.length() + 3);
	}

	/**
	 * @方法功能 ：注册表单菜单操作
	 */
	private void registOperate(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A non-positive id or an unknown form writes nothing.
		int formID = getInt(request.getParameter("formID"));
		String formcode = request.getParameter("formcode");

		try {
			if (formID > 0) {
				Form form = formManager.get(formID);
				if (form != null) {
					// Code uniqueness is checked only within the form's own document type; a match
					// on this same form passes, so the form can be registered again with its
					// current code.
					Form existForm = formManager
							.get(form.getDocTypeID(), formcode);
					if (existForm != null && existForm.getId() != formID) {
						output(getJson(new String[] { "error:表单编码:"
								+ formcode + "已经存在，请重新填写！" }), response);
					} else {
						// The operation is created before the form's code changes, so a failure
						// here leaves the form's stored code as it was.
						Operation op = assembleOperation(form, request);
						procManager.createOperation(op.getDocTypeID(), op);
						// 记录日志
						super.reportInfo(request, "info.flow.addop",
								"report.flow.addop",
								new Object[] { op.getDocTypeID(),
										op.getName() });

						// The form takes the code embedded in the operation's URL, which keeps the
						// two linked.
						form.setCode(formcode);
						formManager.update(form);
						Object[] objs = { sessionAuth.getUserInfo(request).getUserCode(),
								String.valueOf(sessionAuth.getUserInfo(request)
										.getRoleID()),
								String.valueOf(form.getDocTypeID()),
								String.valueOf(form.getId()), form.getName() };
						// 记录日志
						super.reportInfo(request, "e5dom.form.mod",
								"e5dom.form.moddesc", objs);
						output(getJson(new Form[] { form }), response);
					}
				}
			}

		} catch (Exception e) {
			// Errors go back as a one-element JSON array holding the message.
			output(getJson(new String[] { "[Operation]Add operation exception!"
					+ e.getMessage() }), response);
			log.error("error:[Operation]Add operation exception!", e);
		}

	}

	/**
	 * @方法功能 ：封装操作
	 */
	private Operation assembleOperation(Form form, HttpServletRequest request) {
		Operation op = new Operation();

		// Missing numeric parameters become 0 through getInt.
		int dealCount = getInt(request.getParameter("dealCount"));
		String formcode = request.getParameter("formcode");
		String operationname = request.getParameter("operationname");

		// The operation belongs to the form's document type, and its name and description both
		// come from operationname.
		op.setDocTypeID(form.getDocTypeID());
		// 设置操作名称
		op.setName(operationname);
		// 设置显示名称
		op.setDescription(operationname);
		// 设置操作模式
		op.setCallMode(2);
		// 设置窗口高度
		op.setHeight(getInt(request.getParameter("height")));
		// 设置窗口宽度
		op.setWidth(getInt(request.getParameter("width")));
		// 设置是否允许修改大小
		op.setResizable(true);
		// 设置表单地址
		op.setCodeURL("e5workspace/manoeuvre/Form.do?code=" + formcode);
		// 设置办理份数
		op.setDealCount(dealCount);
		// 设置要求日志模式
		op.setNeedLog(true);
		// 设置要求刷新模式
		op.setNeedRefresh(true);
		// 设置锁定模式
		if (dealCount == 0) {
			op.setNeedLock(false);
		} else {
			op.setNeedLock(true);
		}
		// 设置显示方式
		op.setShowType(3);
		op.setNeedPrompt(false);
		return op;
	}

	/**
	 * @方法功能 ：导出页面
	 */
	private void exportToJsp(HttpServletRequest request, HttpServletResponse response, Map model) {
		
		// Tells the base controller not to render a view, because this method writes the response
		// stream directly.
		model.put("@NOVIEW@", true);

		int formID = getInt(request.getParameter("formID"));

		try {
			if (formID > 0) {
				Form form = formManager.get(formID);
				if (form != null) {
					String parseFormFile = formManager.parseFormFile(form);
					// Removes the hidden FormID input for this form's id from the generated page.
					parseFormFile = parseFormFile.replaceAll(
							"<input type=\"hidden\" id=\"FormID\" name=\"FormID\" value=\""
									+ formID + "\"/>", "");
					response.setHeader("Cache-Control", "");
					// The page is sent as UTF-8 bytes in an attachment named E5Form.jsp.
					response.setContentType("text/xml;charset=UTF-8");// 这个属性设置打开文档的格式
					response.setHeader("Content-Disposition",
							"attachment;filename=E5Form.jsp");// 这个属性设置下载保存用的名字
					OutputStream out = response.getOutputStream();
					out.write(parseFormFile.getBytes("UTF-8"));
					out.flush();
					out.close();
				}
			}
		} catch (E5Exception e5) {
			log.error("invoke:[exportToJsp] happen exception:", e5);
		} catch (Exception e) {
			log.error("invoke:[exportToJsp]", e);
		}

	}
	
	/**
	 * @方法功能 ：预览表单
	 */
	private void preView(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		int formID = getInt(request.getParameter("formID"));
		// A non-positive id writes nothing.
		if (formID<=0) return;
		String formJsp="";
		try {
			Form form = formManager.get(formID);
			// If the form is not found, an empty HTML page is still written.
			if (form != null) {
				formJsp = formManager.parseFormFile(form);
				// The JSP expressions are blanked because the preview is served as HTML and not
				// run as a JSP; submit buttons are then turned into plain buttons.
				formJsp = formJsp.replace("<%=request.getParameter(\"DocLibID\")%>","");
				formJsp = formJsp.replace("<%=request.getParameter(\"DocIDs\")%>","");
				formJsp = formJsp.replace("<%=request.getParameter(\"FVID\")%>","");
				formJsp = formJsp.replace("<%=request.getParameter(\"UUID\")%>","");
				formJsp = formJsp.replaceAll("type=\"submit\"", "type=\"button\"");
				// 表格宽高设置
				String newTable = getFormSize(form);
				formJsp = formJsp.replace("<table class=\"tablecontent\">",newTable);
			}
			response.setContentType("text/html; charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.write(formJsp);
			out.close();
		} catch (Exception e) {
			output("", response);
			log.error("获取表单预览信息失败。", e);
		}

	}
	
	/**
	 * 复制表单
	 * @param request
	 * @param response
	 */
	private void cloneForm(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Prefix for every error message this method returns.
		String errorMsg = "error:";
		int formID = getInt(request.getParameter("formID"));
		String formName = request.getParameter("formname");
		String formcode = request.getParameter("formcode");
		
		try {
			Form form = formManager.get(formID);
			// existForm reads its own parameters (doctiypeid, formid, formname, formcode), not
			// formID.
			String existMessage = existForm(request);
			if(!StringUtils.isBlank(existMessage))
			{
				// The message names only the form name, even when the clash was on the code.
				errorMsg += "该文档类型下已经存在表单名称为" + formName + "的表单。";
				output(getJson(new String[]{ errorMsg }), response);
			}
			else{
				Form newForm = new Form();
				log.info("start save into database!");
				// The clone copies the source form's document type, fields, slice and CSS and JS
				// paths; only the name and code come from the request.
				newForm.setDocTypeID(form.getDocTypeID());
				newForm.setCode("");
				newForm.setFormFields(form.getFormFields());
				newForm.setFormSlice(form.getFormSlice());
				newForm.setName(formName);
				newForm.setCode(formcode);
				newForm.setPathCSS(form.getPathCSS());
				newForm.setPathJS(form.getPathJS());
				formManager.create(newForm);

				Object[] objs = { sessionAuth.getUserInfo(request).getUserCode(),
						String.valueOf(sessionAuth.getUserInfo(request)
								.getRoleID()), String.valueOf(newForm.getDocTypeID()),
						String.valueOf(newForm.getId()), newForm.getName() };
				super.reportInfo(request, "e5dom.form.add", "e5dom.form.adddesc",
						objs);

				output(getJson(new Form[] { newForm }), response);	
			}
			
		} catch (E5Exception e) {
			// Both exception branches reply with the prefix followed by the exception message.
			e.printStackTrace();
			output(getJson(new String[]{ errorMsg + e.getMessage() }), response);
		} catch (Exception e) {
			e.printStackTrace();
			output(getJson(new String[]{ errorMsg + e.getMessage() }), response);
		}
		
	}

	/**
	 * 将请求参数转换为数字，空值时返回0
	 * 
	 * @param value
	 * @return
	 */
	private int getInt(String value) {
		// Null or empty input gives 0; "12" gives 12, and any non-numeric text throws
		// NumberFormatException.
		return new Integer((value != null && !"".equals(value)) ? value : "0");
	}

	/**
	 * 从XML中读取对应节点的值转换为数字
	 * 
	 * @param doc
	 * @param nodeName
	 * @return
	 */
	private int getIntValue(Document doc, String nodeName) {
		// A missing or blank node gives 0; any other non-numeric text throws
		// NumberFormatException.
		String value = getValue(doc, nodeName);
		if (!StringUtils.isBlank(value)) {
			return Integer.parseInt(value);
		}
		return 0;
	}

	/**
	 * 从XML中读取对应节点的值
	 * 
	 * @param doc
	 * @param nodeName
	 * @return
	 */
	private String getValue(Document doc, String nodeName) {
		// For example, "csspath" is looked up at "formcustom/csspath"; a missing node returns
		// null, not an empty string.
		Node node = doc.selectSingleNode(pixXmlRoot + nodeName);
		if (node == null) {
			return null;
		}
		return node.getText();
	}

	/**
	 * @方法功能 ：根据指定的对象集合得到Json串
	 * @param objects
	 * @return
	 */
	private String getJson(Object[] objects) {
		// json-lib builds the array from the elements' bean properties, or from the strings
		// themselves.
		return JSONArray.fromObject(objects).toString();
	}
	
	/**
	 * 获取表单表格对应的宽度和高度
	 * @param form
	 * @return
	 * @throws DocumentException 
	 */
	private String getFormSize(Form form) throws DocumentException{
		// The stored slice is parsed, the text of its custom element is wrapped in <table>, and
		// the result is parsed again to reach the table body.
		SAXReader saxReader = createSliceReader();
		Document table = saxReader.read(new StringReader(form.getFormSlice()));
		String custom = "<table>" + table.selectSingleNode("//custom").getText() + "</table>";
		
		table = saxReader.read(new StringReader(custom));
		// XPath names are case-sensitive, so an uppercase TBODY is tried first and then a
		// lowercase tbody.
		Element tbodynode = (Element)table.selectSingleNode("//TBODY");
		if(tbodynode == null)
		{
			tbodynode = (Element)table.selectSingleNode("//tbody");
		}
		String width = "";
		String height = "";
		if(tbodynode != null)
		{
			// Missing attributes give empty strings, which yields "width:px". With customwidth 800
			// and customheight 600, the result is style='width:800px;height:600px'.
			width = tbodynode.attributeValue("customwidth", "");
			height = tbodynode.attributeValue("customheight", "");
		}
		return "<table id=\"tbcontent\" class=\"tablecontent\" style='width:"
			.concat(width)
			.concat("px")
			.concat(";height:")
			.concat(height)
			.concat("px")
			.concat("'>");
	}

	/**
	 * 创建不加载外部实体和外部DTD的XML读取器
	 * @return
	 * @throws DocumentException
	 */
	private SAXReader createSliceReader() throws DocumentException {
		SAXReader reader = new SAXReader();
		// Turns off external entities and external DTD loading; a SAXException from an unsupported
		// feature is rethrown as DocumentException, so callers handle a single exception type.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader;
	}

}

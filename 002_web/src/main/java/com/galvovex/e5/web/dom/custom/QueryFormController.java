/*
 * Serves the query-form admin requests: handle reads the "action" parameter, maps it to a
 * FormActions constant and sends each request to one private handler. Handlers reply by writing
 * JSON or an empty string through output, and reportInfo records each add, change and delete. Form
 * definitions arrive as one XML string whose root element is formcustom. Its raw root and custom
 * fragments are stored on the QueryForm, and its fields are read by XPath. existForm is the shared
 * duplicate-name and duplicate-code check, used directly and by cloneForm.
 */
package com.galvovex.e5.web.dom.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.queryForm.QueryForm;
import com.galvovex.e5.dom.queryForm.QueryFormManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class QueryFormController extends BaseController {

	/**
	 * Request "action" values; valueOf throws for any other string, and constants without a switch
	 * case produce no output.
	 */
	private enum FormActions {
		listFormJson, updateForm, getForm, delForm, registOperate, exportToJsp, existform, preView, cloneForm
	}

	/**
	 * Prefix for the relative XPath in getValue, so field nodes must be children of a formcustom
	 * root element.
	 */
	private String pixXmlRoot = "formcustom/";
	private QueryFormManager formManager;
	private DocTypeManager docTypeManager;

	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

	public void setQueryFormManager(QueryFormManager formManager) {
		this.formManager = formManager;
	}

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		String action = request.getParameter("action");
		if (action != null) {
			// Action names are case-sensitive, since valueOf matches the constant name exactly.
			FormActions formActions = FormActions.valueOf(action);
			switch (formActions) {
			case listFormJson:
				getAllFormsJson(request, response);
				break;
			case updateForm:
				updateForm(request, response);
				break;
			case delForm:
				delForm(request);
				// After a delete, the remaining forms are listed again so the caller can redraw
				// its list.
				getAllFormsJson(request, response);
				break;
			case getForm:
				getFormInfo(request, response);
				break;
			case existform:
				output(existForm(request), response);
				break;
			case preView:
				preView(request, response, model);
				break;
			case cloneForm:
				cloneForm(request, response);
				break;
			}
		}
	}

	// 新增、修改查询表单名称和编码重复验证
	private String existForm(HttpServletRequest request) throws Exception {
		String existString = "";
		Integer doctypeid = 0;
		Integer formid = 0;
		String formname = "";
		String formcode = "";

		// The request parameter is named "doctiypeid" exactly.
		doctypeid = this.getInt(request, "doctiypeid", 0);
		formid = this.getInt(request, "formid", 0);
		formname = this.get(request, "formname");
		formcode = this.get(request, "formcode");
		try {
			if (!StringUtils.isBlank(formname)) {

				QueryForm[] forms = formManager.getByDocType(doctypeid);
				if (forms != null) {
					for (int i = 0; i < forms.length; i++) {
						if (forms[i].getName().equals(formname)) {
							if (formid > 0) {
								if (formid != forms[i].getId()) {
									existString = existString + "表单名称已经存在。";
								}
							} else {
								existString = existString + "表单名称已经存在。";
							}
						}
						if (forms[i].getCode().equals(formcode)) {
							if (formid > 0) {
								if (formid != forms[i].getId()) {
									existString = existString + "表单编码已经存在。";
								}
							} else {
								existString = existString + "表单编码已经存在。";
							}
						}
					}
				}

			}

		} catch (E5Exception e) {
			log.error(e);
		}

		return existString;

	}

	/**
	 * Builds the array by hand, one object per document type that has forms, for example
	 * [{"docTypeName":"A","forms":[...]}]. Types with no forms are left out.
	 */
	private void getAllFormsJson(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		StringBuffer jsonStr = new StringBuffer();

		try {
			DocType[] docTypes = docTypeManager.getTypes(0);
			if (docTypes != null && docTypes.length > 0) {
				for (DocType docType : docTypes) {
					QueryForm[] forms = formManager.getByDocType(docType
							.getDocTypeID());
					if (forms != null && forms.length != 0) {
						jsonStr.append("{\"docTypeName\":")
								.append(JSONUtils.quote(docType.getDocTypeName())).append(",\"")
								.append("forms").append("\":")
								.append(JSONArray.fromObject(forms)).append("}")
								.append(",");
					}
				}
				// Every object is followed by a comma, so the trailing one is trimmed before the
				// brackets are added.
				String jsonRtn = StringUtils.trimTail(jsonStr, ',');
				output("[" + jsonRtn + "]", response);
			} else {
				output("", response);
			}

		} catch (Exception e) {
			log.error("[QueryForm fetcher error]!", e);
			output("", response);
		}
	}

	private void getFormInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Integer formID = getInt(request, "formID");

			QueryForm form = formManager.get(formID);
			if (form != null) {
				JSONObject json = JSONObject.fromObject(form);
				output(json.toString(), response);
			}
		} catch (Exception e) {
			output("", response);
			log.error("获取表单信息失败。", e);
		}

	}

	private void delForm(HttpServletRequest request) {

		int formID = getInt(request.getParameter("formID"));
		try {
			QueryForm form = formManager.get(formID);
			// The audit record is written before the delete, while the form's doc type and name
			// can still be read.
			super.reportInfo(
					request,
					"e5dom.form.del",
					"e5dom.form.deldesc",
					new Object[] {
							this.sessionAuth.getUserInfo(request).getUserCode(),
							String.valueOf(this.sessionAuth
									.getUserInfo(request).getRoleID()),
							form.getDocTypeID(),formID, form.getName() });
			formManager.delete(formID);
		} catch (E5Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates a form when formid is missing or 0, otherwise updates it, then returns the saved
	 * form as a one-element JSON array. Failures are only logged, so the client then gets no body.
	 */
	private void updateForm(HttpServletRequest request,
			HttpServletResponse response) {
		String formxml = this.get(request, "formxml");
		if (!StringUtils.isBlank(formxml)) {
			QueryForm form = null;
			try {

				// The raw root and custom fragments are stored verbatim, next to the parsed single
				// values.
				String root = getXMLSegment(formxml, "root");
				String templateSlice = getXMLSegment(formxml, "custom");// 得到htm片段落
				// Puts quotes around unquoted attribute values so the fragment reads as XML, for
				// example ` size=10>` becomes ` size="10">`.
				templateSlice = templateSlice.replaceAll("(\\s+\\w+)\\s*=\\s*([^>\"'\\s]+)", "$1=\"$2\"");

				SAXReader reader = new SAXReader();
				// 不解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// External entities and DTDs are switched off before the submitted string is
				// parsed.
				Document doc = reader.read(new StringReader(formxml));
				log.info("start parse parameter!");
				int formID = getIntValue(doc, "formid");// 0:new;else:update
				if (formID > 0) {
					form = formManager.get(formID);
				} else {
					form = new QueryForm();
				}
				form.setDocTypeID(getIntValue(doc, "doctypeid"));
				form.setCode(getValue(doc, "formcode"));
				form.setFormFields(root);
				form.setFormSlice(templateSlice);
				form.setName(getValue(doc, "formname"));
				form.setPathCSS(getValue(doc, "csspath"));
				form.setPathJS(getValue(doc, "jspath"));
				log.info("start save into database!");
				if (formID > 0)
					formManager.update(form);
				else
					formManager.create(form);

				Object[] objs = new Object[] {
						this.sessionAuth.getUserInfo(request).getUserCode(),
						String.valueOf(this.sessionAuth.getUserInfo(request)
								.getRoleID()),
						String.valueOf(form.getDocTypeID()),String.valueOf(form.getId()), form.getName() };

				if (formID > 0) {
					super.reportInfo(request, "e5dom.form.mod",
							"e5dom.form.moddesc", objs);
				} else {
					super.reportInfo(request, "e5dom.form.add",
							"e5dom.form.adddesc", objs);
				}

				output(getJson(new QueryForm[] { form }), response);
			} catch (Exception e) {
				log.error("create or update form has error!", e);
			}

		}
	}

	/**
	 * Returns the text from the first opening tag to the end of the last closing tag. The added
	 * length covers "</" and ">": for "root", 4+3 = 7 = length of "</root>". If the opening tag is
	 * missing, begin is -1 and substring throws.
	 */
	private String getXMLSegment(String formxml, String nodeName) {
		int begin = formxml.indexOf("<" + nodeName + ">");
		int end = formxml.lastIndexOf("</" + nodeName + ">");
		return formxml.substring(begin, end + nodeName.length() + 3);
	}

	private void preView(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		try {
			String formJsp = "";
			int formID = getInt(request.getParameter("formID"));
			if (formID > 0) {
				QueryForm form = formManager.get(formID);
				// Writes the generated form page straight to the response as UTF-8 HTML instead of
				// JSON.
				formJsp = formManager.parseFormFile(form);
				response.setContentType("text/html; charset=UTF-8");
				PrintWriter out = response.getWriter();
				out.write(formJsp);
				out.close();

			}
		} catch (Exception e) {
			output("", response);
			log.error("获取查询表单预览信息失败。", e);
		}
	}

	/**
	 * Copies fields, CSS and JS paths from formID into a new form under the request's formname and
	 * formcode. existForm reads the same request, so its doctiypeid decides where duplicates are
	 * looked for. Errors come back as a JSON array holding one "error:" string.
	 */
	private void cloneForm(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String errorMsg = "error:";
		int formID = getInt(request.getParameter("formID"));
		String formName = request.getParameter("formname");
		String formcode = request.getParameter("formcode");
		try {
			QueryForm form = formManager.get(formID);
			String existMessage = existForm(request);
			if (!StringUtils.isBlank(existMessage)) {
				errorMsg = errorMsg.concat("该文档类型下已经存在名称为" + formName
						+ "的查询表单。");
				output(getJson(new String[] { errorMsg }), response);
			} else {
				QueryForm newForm = new QueryForm();
				log.info("start save into database!");
				newForm.setDocTypeID(form.getDocTypeID());
				newForm.setCode("");
				newForm.setFormFields(form.getFormFields());
				newForm.setFormSlice(form.getFormSlice());
				newForm.setName(formName);
				newForm.setCode(formcode);
				newForm.setPathCSS(form.getPathCSS());
				newForm.setPathJS(form.getPathJS());
				formManager.create(newForm);
				Object[] objs = new Object[] {
						this.sessionAuth.getUserInfo(request).getUserCode(),
						String.valueOf(this.sessionAuth.getUserInfo(request)
								.getRoleID()),
						String.valueOf(newForm.getDocTypeID()),String.valueOf(newForm.getId()), newForm.getName() };

				super.reportInfo(request, "e5dom.form.add",
						"e5dom.form.adddesc", objs);
				output(getJson(new QueryForm[] { newForm }), response);
			}
		} catch (E5Exception e) {
			e.printStackTrace();
			output(getJson(new String[] { errorMsg + e.getMessage() }), response);
		} catch (Exception e) {
			e.printStackTrace();
			output(getJson(new String[] { errorMsg + e.getMessage() }), response);
		}
	}

	/**
	 * Null or "" gives 0; any other non-numeric text throws NumberFormatException.
	 */
	private int getInt(String value) {
		return new Integer(value == null || "".equals(value) ? "0" : value);
	}

	/**
	 * A missing or blank node gives 0, which updateForm treats as "new form".
	 */
	private int getIntValue(Document doc, String nodeName) {
		String value = getValue(doc, nodeName);
		if (!StringUtils.isBlank(value)) {
			return Integer.parseInt(value);
		} else {
			return 0;
		}
	}

	private String getValue(Document doc, String nodeName) {
		Node node = doc.selectSingleNode(pixXmlRoot + nodeName);
		if (node == null) {
			return null;
		}
		return node.getText();
	}

	private String getJson(Object[] objects) {
		return JSONArray.fromObject(objects).toString();
	}

}

/*
 * Serves rule administration requests: handle reads the invoke parameter, runs the matching action
 * against the injected RuleManager, and passes the action's string result to output. Read actions
 * answer with a JSON array of rules, and write actions answer with "1" on success. Every action
 * logs and answers "-1" when the manager throws E5Exception. Successful writes are also recorded
 * through reportInfo with a message key pair and the rule name or id.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.dom.Rule;
import com.galvovex.e5.dom.RuleManager;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class RuleController extends BaseController{

	private RuleManager ruleManager;

	/**
	 * The constant names double as the accepted values of the invoke parameter, so renaming one
	 * changes what clients must send.
	 */
	private enum RuleActions {getRules, getRule, createRule, deleteRule, updateRule};
	
	public void setRuleManager(RuleManager ruleManager) {
		this.ruleManager = ruleManager;
	}


	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			Map model) throws Exception {
		
		String invoke = request.getParameter("invoke");
		// valueOf needs an exact, case-sensitive match; a missing invoke gives a
		// NullPointerException and an unknown one an IllegalArgumentException, and both propagate
		// out of handle.
		RuleActions ruleActions = RuleActions.valueOf(invoke);
		
		switch (ruleActions) {
		case getRules:	
			output(getRules(request), response);
			break;
		case getRule:
			output(getRule(request), response);
			break;
		case createRule:
			output(createRule(request), response);
			break;
		case deleteRule:
			output(deleteRule(request), response);
			break;
		case updateRule:
			output(updateRule(request), response);
			break;
		}
		
	}
	
	public String getRules(HttpServletRequest request){
		int docTypeID = getInt(request.getParameter("docTypeID"));
		Rule[] ret = DomUtils.EMPTY_RULE_ARRAY;
		try {
			ret = this.ruleManager.getByDoctypeID(docTypeID);
			return getJson(ret);
		} catch (E5Exception e) {
			log.error("[RuleController.getRules]", e);
			return "-1";
		}	
	}
	
	public String getRule(HttpServletRequest request){
		int ruleID = getInt(request.getParameter("ruleID"));
		try {
			Rule rule = this.ruleManager.get(ruleID);
			FolderView[] fvs = this.ruleManager.getFolderViews(ruleID);
			// The folder views returned for this rule id are attached before serialization so they
			// appear in the JSON; the single rule is wrapped in a one-element array to match the
			// output shape of getRules.
			rule.setFvs(fvs);
			return getJson(new Rule[]{rule});	
		} catch (E5Exception e) {
			log.error("[RuleController.getRule]", e);
			return "-1";
		}
	}
	
	public String createRule(HttpServletRequest request){
		Rule rule = new Rule();
		// A missing docTypeID becomes 0 through getInt; the other absent parameters leave their
		// fields null, because getParameter returns null for them.
		rule.setDocTypeID(this.getInt(request.getParameter("docTypeID")));
		String ruleName = request.getParameter("ruleName");
		rule.setRuleName(ruleName);
		rule.setDescription(request.getParameter("description"));
		rule.setRuleClassName(request.getParameter("ruleClassName"));
		rule.setRuleMethod(request.getParameter("ruleMethod"));
		rule.setRuleArguments(request.getParameter("ruleArguments"));
		try {
			this.ruleManager.create(rule);
			super.reportInfo(request, "e5dom.Rule.Report.createRule", "e5dom.Rule.Report.createRuleDesc", new Object[]{ruleName});
			return "1";	
		} catch (E5Exception e) {
			log.error("[RuleController.createRule]", e);
		}
		return "-1";
	}
	
	public String deleteRule(HttpServletRequest request){
		int ruleID = getInt(request.getParameter("ruleID"));
		try {
			ruleManager.delete(ruleID);
			super.reportInfo(request, "e5dom.Rule.Report.deleteRule", "e5dom.Rule.Report.deleteRuleDesc", new Object[]{new Integer(ruleID)});
			return "1";	
		} catch (E5Exception e) {
			log.error("[RuleController.deleteRule]", e);
		}
		return "-1";
	}
	
	public String updateRule(HttpServletRequest request){
		int ruleID = getInt(request.getParameter("ruleID"));
		try {
			// The stored rule is loaded first so that fields not taken from the request, such as
			// its doc type, keep their saved values.
			Rule rule = ruleManager.get(ruleID);
			String ruleName = request.getParameter("ruleName");
			rule.setRuleName(ruleName);
			rule.setDescription(request.getParameter("description"));
			rule.setRuleClassName(request.getParameter("ruleClassName"));
			rule.setRuleMethod(request.getParameter("ruleMethod"));
			rule.setRuleArguments(request.getParameter("ruleArguments"));
			this.ruleManager.update(rule);
			super.reportInfo(request, "e5dom.Rule.Report.updateRule", "e5dom.Rule.Report.updateRuleDesc", new Object[]{new Integer(ruleID)});
			return "1";	
		} catch (E5Exception e) {
			log.error("[RuleController.updateRule]", e);
		}
		return "-1";
	}


	private int getInt(String value) {
		// Null or empty input maps to 0, so "" gives 0 and "12" gives 12; any other non-numeric
		// text throws NumberFormatException, which the actions' E5Exception handlers do not catch.
		return new Integer(value != null && !"".equals(value) ? value : "0");
	}
	
	private String getJson(Object[] objects){
		return JSONArray.fromObject(objects).toString();
	}
	
}

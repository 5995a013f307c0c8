package com.galvovex.e5.dom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.BaseDAO;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.facade.EUIDFacade;

import org.hibernate.Session;

/**
 * Keeps the rules of the doc types in the table e5rule.
 */
public class RuleManager extends BaseDAO {

	public Rule[] getByDoctypeID(int docTypeID) throws E5Exception {
		return toArray(query("from Rule where docTypeID = ? order by ruleID", docTypeID), new Rule[0]);
	}

	public Rule get(int ruleID) throws E5Exception {
		return (Rule) getEntity(Rule.class, ruleID);
	}

	/**
	 * The folders and views that use the rule.
	 */
	public FolderView[] getFolderViews(int ruleID) throws E5Exception {
		return toArray(query("from FolderView where FVID in (select fvID from FVRules where ruleID = ?) "
				+ "order by FVID", ruleID), new FolderView[0]);
	}

	/**
	 * Stores the new rule under a new ID, which it sets on the argument.
	 */
	public void create(Rule rule) throws E5Exception {
		check(rule);
		rule.setRuleID(EUIDFacade.getID(EUIDFacade.RULE));
		saveEntity(rule);
	}

	public void update(Rule rule) throws E5Exception {
		check(rule);
		updateEntity(rule);
	}

	/**
	 * Deletes the rule and takes it off the folders and views using it.
	 */
	public void delete(final int ruleID) throws E5Exception {
		inTransaction(new Work() {
			public Object run(Session s) {
				Object[] id = { Integer.valueOf(ruleID) };
				bind(s.createQuery("delete from FVRules where ruleID = ?"), id).executeUpdate();
				bind(s.createQuery("delete from Rule where ruleID = ?"), id).executeUpdate();
				return null;
			}
		});
	}

	private void check(Rule rule) throws E5Exception {
		if (StringUtils.isBlank(rule.getRuleName())) {
			throw new E5Exception("A rule needs a name");
		}
	}
}

package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.E5DataSource;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Copies bean properties between form and data source in either direction; copy failures are
 * swallowed, possibly leaving properties partly copied.
 */
public class DataSourceForm extends E5DataSource {

	public void setFormValue(E5DataSource ds) {
		try {
			BeanUtils.copyProperties(this, ds);
		} catch (Exception e) {
			// do nothing
		}
	}
	
	public void setModelValue(E5DataSource ds) {
		try {
			BeanUtils.copyProperties(ds, this);
		} catch (Exception e) {
			// do nothing
		}
	}
}

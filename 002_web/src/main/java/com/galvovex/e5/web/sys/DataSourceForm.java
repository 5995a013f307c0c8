package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.E5DataSource;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Copies bean properties between form and data source in either direction; a failed copy to the
 * form is swallowed, possibly leaving it partly filled, a failed copy to the data source throws.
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
			throw new IllegalStateException(e);
		}
	}
}

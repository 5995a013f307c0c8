/*
 * Edit page for one data source. editAction copies the stored data source into a DataSourceForm
 * but shows a fixed value instead of its password. saveAction creates when the id is zero or less
 * and updates otherwise, keeping the stored password if that fixed value comes back unchanged.
 * initForm puts the database type list and the id into the model for every form display, and again
 * when saving fails.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5DataSource;
import com.galvovex.e5.db.DBType;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;

/**
 * 数据源管理-数据源管理-数据源编辑保存页面
 * 
 *
 */
public class DataSourceEditController extends BaseEditController {

    private DSManager dsManager=null;

    public void setDsManager(DSManager dsManager) {
        this.dsManager = dsManager;
    }

    public DataSourceEditController() {
        this.setCommandClass(DataSourceForm.class);
    }

    /**
     * Sent in the password field instead of the real password, and compared against the submitted
     * password in saveAction.
     */
    private final String encryptPassword = "3DES{AAAAA}==/";

    public Object editAction(ControllerContext context, Object command,
            String id) throws Exception {
        DataSourceForm form = (DataSourceForm) command;
        E5DataSource ds = dsManager.get(Integer.parseInt(id));
        form.setFormValue(ds);
        form.setPassword(encryptPassword);
        initForm(context, Integer.parseInt(id));
        return form;
    }

    public Object newAction(ControllerContext context, Object command)
            throws Exception {
        initForm(context, 0);
        return new DataSourceForm();
    }

    public void saveAction(ControllerContext context, Object command)
            throws Exception {
        // The id parameter must be present and numeric. parseInt runs before the try, so initForm
        // is not called for that error.
        int id = Integer.parseInt(context.getRequest().getParameter("id"));
        try {
            DataSourceForm form = (DataSourceForm) command;
            if (id <= 0) {// 新增数据源
                E5DataSource ds = new E5DataSource();
                form.setModelValue(ds);
                dsManager.create(ds);
            } else {// 更新数据源
                E5DataSource ds = dsManager.get(id);
                // The old password is read before setModelValue overwrites the copied properties.
                // E.g. editing id 7 without touching the password field sends back the fixed
                // value, so the saved row keeps its old password.
                String password = ds.getPassword();
                form.setModelValue(ds);
                if (form.getPassword() != null
                        && form.getPassword().equals(encryptPassword)) {
                    ds.setPassword(password);
                }
                dsManager.update(ds);
            }
        } catch (Exception e) {
            // The model is filled again so the redisplayed form has its type list and id, and then
            // the exception is rethrown.
            initForm(context, id);
            throw e;
        }
    }

    private void initForm(ControllerContext context, int id) {
        saveModel(context, "datTypes", DBType.getAllTypes());
        saveModel(context, "dsID", String.valueOf(id));
    }

}

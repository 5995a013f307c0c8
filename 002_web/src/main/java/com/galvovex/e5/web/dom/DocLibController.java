/*
 * Serves document-library requests for a web client, selecting one action from the "invoke"
 * request parameter and returning plain strings or JSON arrays. The handler parses numeric
 * parameters with getInt, calls DocLibManager, StorageDeviceManager or beans looked up through
 * Context, and passes each result to output with the response. Updates record a report through
 * reportInfo only after the manager call returns. Most failures are logged and returned as "-1",
 * but create and delete return a message instead.
 */
package com.galvovex.e5.web.dom;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.DSManager;
import com.galvovex.e5.context.E5DataSource;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibAdditionals;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.util.DomUtils;
import com.galvovex.e5.permission.FVPermissionManager;
import com.galvovex.e5.sys.StorageDevice;
import com.galvovex.e5.sys.StorageDeviceManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * @descption 文档库ajax的Controller
 */
public class DocLibController extends BaseController {

    /**
     * Each constant name must match the "invoke" parameter exactly, including its spelling,
     * because handle resolves the action with valueOf.
     */
    private static enum DocLibActions {

        //更新索引
        alterDocLib,
        //获取所有的数据源
        getAllE5DataSources,
        //！更新文档库（库名、存储设备等）
        updateDocLib,
        //！删除文档库
        deleteDoLib,
        //！添加文档库，
        createDocLib,
        //生成创建表语句
        genDocLibCreationDDL,

        //根据文档库id获取文档库详细信息
        getDocLib,
        //根据文档类型获取相关文档库
        getDocLibs,
        //取得辅助表信息
        getDocLibAdds,
        //！获取所有的存储设备
        getStorageListForJson,
    }

    /**
     * Set through its setter before any request is handled; every library action except the
     * data-source and storage-list actions uses it.
     */
    private DocLibManager docLibManager;
    private StorageDeviceManager storageDeviceManager;

    public void setDocLibManager(DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }

    public void setStorageDeviceManager(
            StorageDeviceManager storageDeviceManager) {
        this.storageDeviceManager = storageDeviceManager;
    }

    @Override
    public void handle(HttpServletRequest request,
                       HttpServletResponse response, Map model) throws Exception {

        String invoke = request.getParameter("invoke");

        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when "invoke" is absent, so such requests fail out of handle with
        // no output.
        DocLibActions docLibActions = DocLibActions.valueOf(invoke);

        switch (docLibActions) {
            case alterDocLib:
                output(alterDocLib(request), response);
                break;
            case getAllE5DataSources:
                output(getAllE5DataSources(), response);
                break;
            case updateDocLib:
                output(updateDocLib(request), response);
                break;
            case deleteDoLib:
                output(deleteDoLib(request), response);
                break;
            case createDocLib:
                output(createDocLib(request), response);
                break;
            case genDocLibCreationDDL:
                output(genDocLibCreationDDL(request), response);
                break;
            case getDocLib:
                output(getDocLib(request), response);
                break;
            case getDocLibs:
                output(getDocLibs(request), response);
                break;
            case getDocLibAdds:
                output(getDocLibAdds(request), response);
                break;
            case getStorageListForJson:
                // Writes its own response, because it sends nothing when the device list is null
                // and an empty string when it fails.
                getStorageListForJson(request, response);
                break;
        }
    }

    /**
     * Returns "1" on success and "-1" on any exception, because it catches Exception rather than
     * only E5Exception.
     */
    public String alterDocLib(HttpServletRequest request) {
        int docLibID = getInt(request.getParameter("docLibID"));

        try {
            docLibManager.alterDocLib(docLibID);
            super.reportInfo(request, "e5dom.DocLib.Report.alterDocLib",
                    "e5dom.DocLib.Report.alterDocLibDesc", new Object[]{new Integer(docLibID)});

            return "1";
        } catch (Exception e) {
            log.error("[DocLibController.alterDocLib]", e);

            return "-1";
        }
    }

    public String getAllE5DataSources() {
        // Starts as an empty array, but only the JSON of the fetched array or "-1" is ever
        // returned.
        E5DataSource[] ret = new E5DataSource[]{};

        try {
            DSManager dsManager = Context.getBean(DSManager.class);
            ret = dsManager.getAll();

            return getJson(ret);
        } catch (E5Exception e) {

            log.error("[DocLibController.getAllE5DataSources]", e);
            return "-1";

        }

    }

    public String updateDocLib(HttpServletRequest request) {

        int docLibID = getInt(request.getParameter("docLibID"));

        String docLibName = request.getParameter("docLibName");

        String docLibDesc = request.getParameter("docLibDesc");

        DocLib lib = new DocLib();
        lib.setDocLibID(docLibID);
        lib.setDocLibName(docLibName);
        lib.setDescription(docLibDesc);
        lib.setStorageDevice(request.getParameter("attachDevName"));
        // Logs every field of the DocLib by reflection, so the submitted values appear in the info
        // log.
        log.info(ToStringBuilder.reflectionToString(lib));

        try {
            docLibManager.update(lib);
            super.reportInfo(request, "e5dom.DocLib.Report.updateDocLib",
                    "e5dom.DocLib.Report.updateDocLibDesc", new Object[]{new Integer(docLibID)});

            return "1";
        } catch (E5Exception e) {

            log.error("[DocLibController.updateDocLib]", e);
            return "-1";
        }
    }

    /**
     * On success returns "1", but on failure it returns a one-element JSON array holding the error
     * text rather than "-1".
     */
    public String deleteDoLib(HttpServletRequest request) {
        int docLibID = getInt(request.getParameter("docLibID"));
        int folderID = 0;

        try {
            DocLib docLib = docLibManager.get(docLibID);
            // The folder ID is read before the library is deleted so that it is still available
            // for the deleteFolder call afterwards.
            folderID = docLib.getFolderID();
            docLibManager.delete(docLibID);
            super.reportInfo(request, "e5dom.DocLib.Report.deleteDocLib",
                    "e5dom.DocLib.Report.deleteDocLibDesc", new Object[]{new Integer(docLibID)});

            FVPermissionManager fvPermissionManager = Context.getBean(FVPermissionManager.class);
            // Runs only after the delete and its report have succeeded; an E5Exception in either
            // earlier step skips the folder removal.
            fvPermissionManager.deleteFolder(folderID);

            return "1";
        } catch (E5Exception e) {
            log.error("[DocLibController.DeleteDocLib]", e);
            return getJson(new String[]{"删除文档库失败:" + e});
        }
    }

    public String createDocLib(HttpServletRequest request) {
        String DDL = request.getParameter("DDL");
        int docTypeID = getInt(request.getParameter("docTypeID"));
        int dsID = getInt(request.getParameter("dsID"));
        int docLibID = getInt(request.getParameter("docLibID"));
        String docLibName = request.getParameter("docLibName");
        String description = request.getParameter("description");
        int keepDay = getInt(request.getParameter("keepDay"));
        String docLibTable = request.getParameter("docLibTable");
        // True only for the exact value "on", as a checked HTML checkbox sends; a missing
        // parameter or any other value gives false.
        boolean shareRecordTable = "on".equals(request.getParameter("shareRecordTable"));

        DocLib docLib = new DocLib();
        docLib.setDocTypeID(docTypeID);
        docLib.setDsID(dsID);
        docLib.setDocLibID(docLibID);
        docLib.setDocLibName(docLibName);
        docLib.setDescription(description);
        docLib.setStorageDevice(request.getParameter("attachDevName"));
        docLib.setDocLibTable(docLibTable);
        docLib.setKeepDay(keepDay);
        log.info(ToStringBuilder.reflectionToString(docLib));

        try {
            // The DDL text comes from the request unchanged and is passed with the populated
            // DocLib and the sharing flag.
            docLibManager.create(DDL, docLib, shareRecordTable);

            super.reportInfo(request, "e5dom.DocLib.Report.createDocLib",
                    "e5dom.DocLib.Report.createDocLibDesc", new Object[]{new Integer(docLib.getDocLibID())});

            return "1";
        } catch (E5Exception e) {
            log.error("[DocLibController.createDocLib]", e);
            // Failure returns readable text rather than "-1", so a client must treat any value
            // other than "1" as an error.
            return "创建文档库失败:" + e.getMessage();
        }
    }

    public String genDocLibCreationDDL(HttpServletRequest request) {

        int docTypeID = getInt(request.getParameter("docTypeID"));
        int dsID = getInt(request.getParameter("dsID"));

        DocLib docLib = new DocLib();
        // Only the document type and data source are set, and these two values are all that this
        // request supplies for generating the DDL.
        docLib.setDocTypeID(docTypeID);
        docLib.setDsID(dsID);

        try {
            return docLibManager.generateDDL(docLib);
        } catch (E5Exception e) {
            log.error("[DocLibController.genDocLibCreationDDL]", e);
            return "-1";
        }
    }

    public String getDocLib(HttpServletRequest request) {
        int docLibID = getInt(request.getParameter("docLibID"));

        // The single library is wrapped in a one-element array so getJson returns a JSON array
        // with one entry.
        DocLib[] lib = new DocLib[1];

        try {
            lib[0] = docLibManager.get(docLibID);

            return getJson(lib);
        } catch (E5Exception e) {
            log.error("[DocLibController.getDocLib]", e);
            return "-1";
        }
    }

    public String getDocLibs(HttpServletRequest request) {
        int docTypeID = getInt(request.getParameter("docTypeID"));

        DocLib[] ret = DomUtils.EMPTY_DOCLIB_ARRAY;

        try {
            ret = sessionAuth.getDocLibByDocType(request, docTypeID);
            // A null from the permission lookup becomes an empty array, so the client receives
            // "[]" rather than "null".
            if (ret == null) ret = DomUtils.EMPTY_DOCLIB_ARRAY;

            return getJson(ret);
        } catch (E5Exception e) {
            log.error("[DocLibController.getDocLibs]", e);
            return "-1";
        }
    }

    public String getDocLibAdds(HttpServletRequest request) {
        int docLibID = getInt(request.getParameter("docLibID"));

        DocLibAdditionals[] libadds = new DocLibAdditionals[1];

        try {
            libadds[0] = docLibManager.getFlowTableInfo(docLibID);

            return getJson(libadds);
        } catch (E5Exception e) {
            log.error("[DocLibController.getDocLibAdds]", e);
            return "-1";
        }
    }


    private void getStorageListForJson(HttpServletRequest request, HttpServletResponse response) throws Exception {

        StorageDevice[] storageDeviceAr = null;

        try {

            storageDeviceAr = storageDeviceManager.get();

            // A null list writes nothing to the response, so the client gets an empty body with no
            // error.
            if (storageDeviceAr != null) {
                output(getJson(storageDeviceAr), response);
            }

        } catch (Exception ex) {
            log.error("[invoke]storagelistforjson happend exception:", ex);
            output("", response);
        }

    }

    /**
     * 把给定的字符串解析成int类型返回，空或null则返回0
     *
     * @param value
     * @return
     */
    private int getInt(String value) {
        // Null or "" becomes 0; for example "15" gives 15 and "" gives 0, while non-numeric text
        // such as "abc" throws NumberFormatException, which the callers do not catch.
        return new Integer((value == null || "".equals(value)) ? "0" : value);
    }


    /**
     * @param objects
     * @return
     * @function 把给定的Object数组转换成json字符串
     */
    private String getJson(Object[] objects) {
        // Serialises the array through json-lib, which turns each element's bean properties into
        // one JSON object in array order.
        return JSONArray.fromObject(objects).toString();
    }

}

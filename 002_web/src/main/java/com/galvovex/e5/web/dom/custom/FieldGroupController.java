/*
 * Handles the field-group setup screen in three modes chosen by the action parameter. "types"
 * returns JSON splitting doc types into those already using field groups and those that could
 * start, and "start" enables field groups for one doc type. Any other value synchronizes the field
 * groups and hands their related category type to the view. Both managers come from the setters
 * and must be set before handle runs.
 */
package com.galvovex.e5.web.dom.custom;

import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.commons.ArrayUtils;
import com.galvovex.e5.commons.Pair;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.fieldgroup.FieldGroupManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class FieldGroupController extends BaseController {
    protected DocTypeManager docTypeManager;
    protected FieldGroupManager fieldGroupManager;

    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }

    public void setFieldGroupManager(FieldGroupManager fieldGroupManager) {
        this.fieldGroupManager = fieldGroupManager;
    }

    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        String action = get(request, "action");
        if ("types".equals(action)) {
            // The JSON and text branches set @NOVIEW@ in the model and write the body directly.
            model.put("@NOVIEW@", true);

            int[] docTypeIDs = fieldGroupManager.getUsingDocTypes();
            List<Pair> docTypeList = new ArrayList<Pair>();
            DocType[] docTypes = docTypeManager.getTypes(0);
            for (DocType docType : docTypes) {
                // A type is offered only if it is not already in use and typeShow accepts it; the
                // result looks like {"usedDocTypes":[2,5],"unusedTypes":[...]}, each unused type
                // being an ID and name pair.
                if (!ArrayUtils.contains(docTypeIDs, docType.getDocTypeID()) && typeShow(docType))
                    docTypeList.add(new Pair(String.valueOf(docType.getDocTypeID()), docType.getDocTypeName()));
            }
            String usedIDs = JSONArray.fromObject(docTypeIDs).toString();
            String unusedTypes = JSONArray.fromObject(docTypeList).toString();

            String result = "{\"usedDocTypes\":" + usedIDs + "," + "\"unusedTypes\":" + unusedTypes + "}";
            output(result, response);
        } else if ("start".equals(action)) {
            model.put("@NOVIEW@", true);

            int docTypeID = getInt(request, "docType");
            fieldGroupManager.startUsing(new int[]{docTypeID});
            output("OK", response);
        } else {
            fieldGroupManager.synchronize();
            CatType catType = fieldGroupManager.getRelativeCatType();
            model.put("catType", catType.getCatType());
        }
    }

    /**
     * Always true here; being protected, subclasses can override it to hide doc types from the
     * unused list.
     */
    protected boolean typeShow(DocType docType) {
        return true;
    }
}

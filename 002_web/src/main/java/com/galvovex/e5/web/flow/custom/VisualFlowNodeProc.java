/*
 * Pairs a ProcFlow with an icon URL string kept beside it; both values are stored and returned
 * exactly as given, with no checks.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.flow.ProcFlow;

public class VisualFlowNodeProc {

    private ProcFlow procFlow;

    private String iconUrl;

    public ProcFlow getProcFlow() {
        return procFlow;
    }

    public void setProcFlow(ProcFlow procFlow) {
        this.procFlow = procFlow;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}

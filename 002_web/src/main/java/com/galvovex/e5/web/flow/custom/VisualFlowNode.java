/*
 * Pairs a FlowNode with the list of VisualFlowNodeProc entries for its actions; setActions stores
 * the given list itself, so later changes to it show through getActions.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.flow.FlowNode;

import java.util.ArrayList;

public class VisualFlowNode {

    private FlowNode visualFlowNode;
    private ArrayList<VisualFlowNodeProc> actions;

    public FlowNode getVisualFlowNode() {
        return visualFlowNode;
    }

    public void setVisualFlowNode(FlowNode visualFlowNode) {
        this.visualFlowNode = visualFlowNode;
    }

    public ArrayList<VisualFlowNodeProc> getActions() {
        return actions;
    }

    public void setActions(ArrayList<VisualFlowNodeProc> procs) {
        this.actions = procs;
    }
}

/*
 * Holds a Flow together with the list of VisualFlowNode entries for its nodes; both fields are set
 * and read through plain accessors with no checks or copying.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.flow.Flow;

import java.util.ArrayList;

public class VisualFlow {

    private Flow visualFlow;
    private ArrayList<VisualFlowNode> nodes;

    public Flow getVisualFlow() {
        return visualFlow;
    }

    public void setVisualFlow(Flow visualFlow) {
        this.visualFlow = visualFlow;
    }

    public ArrayList<VisualFlowNode> getNodes() {
        return nodes;
    }

    public void setNodes(ArrayList<VisualFlowNode> nodes) {
        this.nodes = nodes;
    }
}

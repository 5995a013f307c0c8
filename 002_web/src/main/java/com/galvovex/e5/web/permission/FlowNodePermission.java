/*
 * Holds one flow node's decoded permissions for a role, for display. It carries the node ID and
 * name, a read flag, a flag for a node with no predecessor, and a name/flag pair for each of the
 * back, do and go actions. Jump pairs sit in an ordered list that starts empty, so getJumpCount is
 * 0 until addProcJump runs.
 */
package com.galvovex.e5.web.permission;

import java.util.ArrayList;
import java.util.List;

public class FlowNodePermission {
    private int nodeID;
    private String nodeName;
    /**
     * The controllers set this when the node's preNodeID is 0.
     */
    private boolean first;
    private boolean canRead;

    private ProcPermissionPair procBack;
    private ProcPermissionPair procDo;
    private ProcPermissionPair procGo;
	/**
	 * Initialised at construction, so getProcJump never returns null.
	 */
	private List<ProcPermissionPair> procJump = new ArrayList<>();


    private int fixCount;
    public int getFixCount() {
        return fixCount;
    }

    public void setFixCount(int fixCount) {
        this.fixCount = fixCount;
    }

    /**
     * Derived from the list size, so it always equals the number of addProcJump calls.
     */
    public int getJumpCount() {
        return procJump.size();
    }

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public int getNodeID() {
        return nodeID;
    }

    public void setNodeID(int nodeID) {
        this.nodeID = nodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public ProcPermissionPair getProcBack() {
        return procBack;
    }

    public void setProcBack(ProcPermissionPair procBack) {
        this.procBack = procBack;
    }

    public ProcPermissionPair getProcDo() {
        return procDo;
    }

    public void setProcDo(ProcPermissionPair procDo) {
        this.procDo = procDo;
    }

    public ProcPermissionPair getProcGo() {
        return procGo;
    }

    public void setProcGo(ProcPermissionPair procGo) {
        this.procGo = procGo;
    }

    /**
     * Returns the backing list itself, so changes made through it change this object.
     */
    @SuppressWarnings("rawtypes")
	public List getProcJump() {
        return procJump;
    }

    public void addProcJump(ProcPermissionPair procPermission) {
        this.procJump.add(procPermission);
    }
}

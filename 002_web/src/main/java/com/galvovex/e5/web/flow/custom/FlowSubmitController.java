/*
 * Turns an XML description of a workflow, posted as the "flowxml" request parameter, into stored
 * flows, flow nodes and jump procs through FlowManager and ProcManager. The FLOW element's ID
 * picks the path: zero creates a new flow under the DOCTYPE's ID, and any other value rewrites
 * that existing flow. Nodes are saved first and procs second, because proc targets are resolved
 * against the flow's freshly re-read node list. Both paths pair that list with the XML NODE
 * elements by position, so the stored node order must match the XML order. "OK" is written only
 * when every step returns without throwing.
 */
package com.galvovex.e5.web.flow.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.flow.FlowNode;
import com.galvovex.e5.flow.ProcFlow;
import com.galvovex.e5.flow.ProcManager;
import com.galvovex.e5.web.BaseController;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class FlowSubmitController extends BaseController {

    private FlowManager flowManager;

    private ProcManager procManager;

    public void setFlowManager(FlowManager flowManager) {
        this.flowManager = flowManager;
    }

    public void setProcManager(ProcManager procManager) {
        this.procManager = procManager;
    }

    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        String flowxml = get(request, "flowxml");
        // doc
        SAXReader reader = new SAXReader();
        // no external entities or DTDs from request data
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document root = reader.read(new StringReader(flowxml));
        // Both lookups use a "//" XPath, so DOCTYPE and FLOW may sit at any depth and the first
        // match is used.
        int docTypeID = fetchDocTypeID(root);
        // flow
        Node aFlow = root.selectSingleNode("//DOCTYPE/FLOW");
        // An absent or blank ID attribute reads as 0, so it is handled as a new flow.
        int flowID = getAttributeInt(aFlow, "@ID");
        if (flowID == 0) {
            dealNew(docTypeID, aFlow);
        } else {
            dealUpdate(flowID, aFlow);
        }
        output("OK", response);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // new flow
    private void dealNew(int docTypeID, Node aFlow) throws E5Exception {
        // Nodes are appended in XML order and then re-read, so each has its stored ID before JUMP
        // procs that name later nodes are resolved.
        int flowID = createFlow(docTypeID, aFlow);
        List<Node> nodes = aFlow.selectNodes("NODE");
        for (Node node : nodes) {
            FlowNode flowNode = fetchflowNode(node);
            flowManager.append(flowID, flowNode);
        }
        // Index i of the re-read array is matched to the i-th NODE element, which relies on
        // getFlowNodes returning nodes in the order they were appended.
        FlowNode[] flowNodes = flowManager.getFlowNodes(flowID);
        if (flowNodes != null) {
            for (int i = 0; i < flowNodes.length; i++) {
                Node aNode = nodes.get(i);
                addOrUpdateProcs(aNode, flowNodes[i], flowNodes);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // update flow
    private void dealUpdate(int flowID, Node aFlow) throws E5Exception {
        // Node changes must come before proc changes, because dealUpdateProcs re-reads the node
        // list and pairs it with the XML by position, so inserts and deletions must already be
        // applied.
        updateFlow(flowID, aFlow);
        // nodes
        dealUpdateFlowNodes(flowID, aFlow);
        // procs
        dealUpdateProcs(flowID, aFlow);
    }

    private void dealUpdateFlowNodes(int flowID, Node aFlow) throws E5Exception {
        // Old nodes are captured before any change so the deletion pass compares against the
        // stored state; with no old nodes the first insert point is 0, which means append.
        FlowNode[] oldNodes = flowManager.getFlowNodes(flowID);
        int insertPoint = (oldNodes == null) ? 0 : oldNodes[0].getID();
        // update
        List<Node> nodes = aFlow.selectNodes("NODE");
        List<FlowNode> newNodes = new ArrayList<FlowNode>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            Node aNode = nodes.get(i);
            // A NODE with no ID becomes a new, unsaved node; one with an ID is loaded, overwritten
            // from the XML and saved at once.
            int nodeID = getAttributeInt(aNode, "@ID");
            if (nodeID == 0) {
                FlowNode node = fetchflowNode(aNode);
                newNodes.add(node);
            } else {
                FlowNode node = flowManager.getFlowNode(nodeID);
                changeflowNode(node, aNode);
                flowManager.update(node);
                newNodes.add(node);
            }
        }
        // create
        for (int i = 0; i < newNodes.size(); i++) {
            FlowNode node = newNodes.get(i);
            // New nodes are placed by their position in the XML list: the first goes at the
            // current first stored node, each later one at the node that follows its predecessor
            // in the list. Example: for XML order A(id 5, next 7), new, B(id 7) the new node gets
            // insertPoint 7; if the predecessor's next ID is 0 the new node is appended.
            if (node.getID() <= 0) {
                if (i > 0) insertPoint = newNodes.get(i - 1).getNextNodeID();
                if (insertPoint > 0) flowManager.insert(flowID, node, insertPoint);
                else flowManager.append(flowID, node);
            }
        }
        // delete
        for (int i = 0; oldNodes != null && i < oldNodes.length; i++) {
            // Any stored node whose ID is missing from the XML list is deleted.
            if (!nodeExist(newNodes, oldNodes[i].getID())) {
                flowManager.deleteFlowNode(oldNodes[i].getID());
            }
        }
    }

    private void dealUpdateProcs(int flowID, Node aFlow) throws E5Exception {
        List<Node> nodes = aFlow.selectNodes("NODE");
        FlowNode[] flowNodes = flowManager.getFlowNodes(flowID);
        for (int i = 0; flowNodes != null && i < flowNodes.length; i++) {
            // Position i pairs the re-read stored node with the i-th NODE element, so the XML
            // order must equal the stored order after the node pass.
            Node aNode = nodes.get(i);
            int flowNodeID = flowNodes[i].getID();
            // A new node has no old procs, so its JUMPs are only created.
            if (getAttributeInt(aNode, "@ID") == 0) { // new node
                addOrUpdateProcs(aNode, flowNodes[i], flowNodes);
            } else {
                ProcFlow[] oldProcs = procManager.getProcs(flowNodeID);
                List<ProcFlow> newProcs = addOrUpdateProcs(aNode, flowNodes[i], flowNodes);
                // delete
                if (oldProcs != null) for (int j = 0; j < oldProcs.length; j++) {
                    if (!procExist(newProcs, oldProcs[j].getProcID())) {
                        procManager.deleteProc(oldProcs[j].getProcID());
                    }
                }
            }
        }
    }

    private boolean nodeExist(List<FlowNode> newNodes, int flowNodeID) {
        for (FlowNode flowNode : newNodes) {
            if (flowNode.getID() == flowNodeID) return true;
        }
        return false;
    }

    private boolean procExist(List<ProcFlow> newProcs, int procID) {
        for (ProcFlow proc : newProcs) {
            if (proc.getProcID() == procID) return true;
        }
        return false;
    }

    private List<ProcFlow> addOrUpdateProcs(Node aNode, FlowNode curFlowNode, FlowNode[] flowNodes)
            throws E5Exception {
        // A JUMP with a positive proc ID updates that proc, otherwise a new proc is created under
        // the current node; the returned list feeds the deletion check in dealUpdateProcs.
        List<Node> procs = aNode.selectNodes("JUMP");
        List<ProcFlow> procFlows = new ArrayList<ProcFlow>();
        for (Node procNode : procs) {
            ProcFlow proc = fetchProc(curFlowNode, procNode, flowNodes);
            if (proc.getProcID() > 0) procManager.updateProc(proc);
            else procManager.createProc(curFlowNode.getID(), proc);
            procFlows.add(proc);
        }
        return procFlows;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // parse methods

    private int fetchDocTypeID(Node doc) {
        Node docType = doc.selectSingleNode("//DOCTYPE");
        return getAttributeInt(docType, "@ID");
    }

    private int createFlow(int docTypeID, Node aFlow) throws E5Exception {
        Flow flow = new Flow();
        flow.setDescription(getAttribute(aFlow, "@DESCRIPTION"));
        flow.setName(getAttribute(aFlow, "@NAME"));
        flowManager.create(docTypeID, flow);
        // The new ID is read back from the same Flow object after create.
        return flow.getID();
    }

    private void updateFlow(int flowID, Node aFlow) throws E5Exception {
        Flow flow = flowManager.getFlow(flowID);
        // Missing attributes overwrite the name or description with null, since getAttribute
        // returns null for them.
        flow.setDescription(getAttribute(aFlow, "@DESCRIPTION"));
        flow.setName(getAttribute(aFlow, "@NAME"));
        flowManager.update(flow);
    }

    private FlowNode fetchflowNode(Node aNode) {
        FlowNode node = new FlowNode();
        changeflowNode(node, aNode);
        return node;
    }

    private FlowNode changeflowNode(FlowNode node, Node aNode) {
        node.setName(getAttribute(aNode, "@NAME"));
        node.setDescription(getAttribute(aNode, "@DESCRIPTION"));
        // The three status fields come from the DOINGNAME, DONENAME and WAITINGNAME attributes;
        // absent ones set null.
        node.setDoingStatus(getAttribute(aNode, "@DOINGNAME"));
        node.setDoneStatus(getAttribute(aNode, "@DONENAME"));
        node.setWaitingStatus(getAttribute(aNode, "@WAITINGNAME"));
        return node;
    }

    private ProcFlow fetchProc(FlowNode curFlowNode, Node aProc, FlowNode[] flowNodes) throws E5Exception {
        ProcFlow proc = setBaseAttribute(curFlowNode, aProc);
        setProcType(proc, curFlowNode, aProc, flowNodes);
        return proc;
    }

    private ProcFlow setBaseAttribute(FlowNode curFlowNode, Node aProc) throws E5Exception {
        ProcFlow proc = null;
        // A positive ID loads the stored proc; an ID of 0, or one the manager returns null for,
        // yields a fresh proc of type 4 bound to the current node. Icon, operation and name are
        // then always overwritten from the XML, with missing values becoming 0 or null.
        int id = getAttributeInt(aProc, "@ID");
        if (id > 0) proc = procManager.getProc(id);
        if (proc == null) {
            proc = new ProcFlow();
            proc.setFlowID(curFlowNode.getFlowID());
            proc.setFlowNodeID(curFlowNode.getID());
            proc.setProcType(4);
        }
        proc.setIconID(getAttributeInt(aProc, "@ICONID"));
        proc.setOpID(getAttributeInt(aProc, "@OPERATIONID"));
        proc.setProcName(getAttribute(aProc, "@NAME"));
        return proc;
    }

    private void setProcType(ProcFlow proc, FlowNode curFlowNode, Node aProc, FlowNode[] flowNodes)
            throws E5Exception {
        // A stored proc is re-targeted only when it has type 4 and points outside the current
        // flow; stored procs of other types, or type 4 procs inside this flow, keep their target
        // and type.
        if (proc.getProcID() > 0) {
            if (proc.getProcType() != 4) return;
            if (proc.getNextFlowID() == curFlowNode.getFlowID()) return;
        }
        int nextFlowID = getAttributeInt(aProc, "@FLOWID");
        // A FLOWID naming a different flow makes a cross-flow jump whose target node comes
        // straight from FLOWNODEID, and the type is left unchanged.
        if (nextFlowID > 0 && nextFlowID != curFlowNode.getFlowID()) {
            proc.setNextFlowID(nextFlowID);
            proc.setNextFlowNodeID(getAttributeInt(aProc, "@FLOWNODEID"));
        } else {
            // Otherwise the target is looked up by node name in this flow. Example: if the named
            // node is the current node's next node and getGo returns null, the type becomes 2; the
            // same test with the previous node and getBack gives 3; any other in-flow target keeps
            // the type.
            int nextNodeID = fetchNextNodeID(curFlowNode, aProc, flowNodes);
            if (nextNodeID > 0) {
                proc.setNextFlowID(curFlowNode.getFlowID());
                proc.setNextFlowNodeID(nextNodeID);
                if (nextNodeID == curFlowNode.getNextNodeID()) {
                    if (procManager.getGo(curFlowNode.getID()) == null) {
                        proc.setProcType(2);
                    }
                } else if (nextNodeID == curFlowNode.getPreNodeID()) {
                    if (procManager.getBack(curFlowNode.getID()) == null) {
                        proc.setProcType(3);
                    }
                }
            } else {
                // No usable target name, or one naming the current node, makes the proc point at
                // its own node, with type 1 only if getDo returns null.
                proc.setNextFlowID(curFlowNode.getFlowID());
                proc.setNextFlowNodeID(curFlowNode.getID());
                if (procManager.getDo(curFlowNode.getID()) == null) {
                    proc.setProcType(1);
                }
            }
        }
    }

    private int fetchNextNodeID(FlowNode curFlowNode, Node aProc, FlowNode[] flowNodes) {
        int nextNodeID = 0;
        // Names are compared exactly against every node, so with duplicate names the last match
        // wins; a blank name, no match or a match on the current node all give 0.
        String nextNode = getAttribute(aProc, "@FLOWNODE");
        if (!StringUtils.isBlank(nextNode)) {
            for (int i = 0; i < flowNodes.length; i++) {
                if (nextNode.equals(flowNodes[i].getName())) nextNodeID = flowNodes[i]
                        .getID();
            }
        }
        if (nextNodeID == curFlowNode.getID()) nextNodeID = 0;
        return nextNodeID;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // xml
    private String getAttribute(Node node, String name) {
        // The name is an XPath relative to the node, here always an attribute step such as "@ID",
        // so the result is cast to Attribute; an absent attribute gives null.
        Attribute child = (Attribute) node.selectSingleNode(name);
        if (child != null) return child.getValue();
        return null;
    }

    private int getAttributeInt(Node node, String name) {
        String value = getAttribute(node, name);
        // Blank or missing values read as 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!StringUtils.isBlank(value)) return Integer.parseInt(value);
        return 0;
    }

}

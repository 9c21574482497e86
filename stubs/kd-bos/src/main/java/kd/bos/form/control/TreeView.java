// A stand-in for the host platform: a tree view; a run clicks a node with clickNode().
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {

    private final List<TreeNodeClickListener> listeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final TreeState treeState = new TreeState();

    public TreeView(String key) {
        super(key);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void addNodes(List<TreeNode> treeNodes) {
        nodes.addAll(treeNodes);
    }

    /** Puts each node given in the place of the shown node with its id. */
    public void updateNodes(List<TreeNode> treeNodes) {
        for (TreeNode node : treeNodes) {
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i).getId().equals(node.getId())) {
                    nodes.set(i, node);
                }
            }
        }
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void checkNode(TreeNode node) {
    }

    public void focusNode(TreeNode node) {
        treeState.setFocusNodeId(node.getId());
    }

    /** Fires the click listeners with a cancellable event; true unless one cancelled it. */
    public boolean treeNodeClick(String parentId, String nodeId) {
        TreeNodeEvent event = new TreeNodeEvent(this, parentId, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(listeners)) {
            listener.treeNodeClick(event);
        }
        return !event.isCancel();
    }

    public TreeState getTreeState() {
        return treeState;
    }

    /** The nodes shown, as added (the host's own use, for a run). */
    public List<TreeNode> getNodes() {
        return nodes;
    }

    /** A user's click on a shown node: it is focused, then the listeners hear it; a node the tree does not
     *  show cannot be clicked (the host's own use). */
    public boolean clickNode(String nodeId) {
        TreeNode node = null;
        for (TreeNode root : nodes) {
            node = node != null ? node : root.getTreeNode(nodeId, 99);
        }
        if (node == null) {
            throw new IllegalArgumentException("the tree " + getKey() + " shows no node " + nodeId);
        }
        treeState.setFocusNodeId(nodeId);
        return treeNodeClick(node.getParentid(), nodeId);
    }
}

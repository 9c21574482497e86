// A stand-in for the host platform: a tree view.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;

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

    public void updateNodes(List<TreeNode> treeNodes) {
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void checkNode(TreeNode node) {
    }

    public void focusNode(TreeNode node) {
        treeState.setFocusNodeId(node.getId());
    }

    public void treeNodeClick(String parentId, String nodeId) {
    }

    public TreeState getTreeState() {
        return treeState;
    }
}

/*
 * Holds one value in a tree node that links down to its children and up to its parent. Adding a
 * child does not set that child's parent, so the child still reports isRoot until
 * setParentDataNode is called on it.
 */
package com.fr.decision.base.data;

import java.util.ArrayList;
import java.util.List;

public class DataNode<T> {
    private T data;
    private List<DataNode<T>> childDataList;
    private DataNode<T> parentDataNode;

    public DataNode() {
        this.data = null;
        this.childDataList = new ArrayList<DataNode<T>>();
        this.parentDataNode = null;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void addChildData(DataNode<T> data){
        childDataList.add(data);
    }

    public boolean isRoot(){
        return parentDataNode == null;
    }

    public boolean isLeaf(){
        return childDataList.size() == 0;
    }

    /**
     * Returns the live child list, so changes made through it alter this node's children and what
     * isLeaf reports.
     */
    public List<DataNode<T>> getChildDataList() {
        return childDataList;
    }

    public DataNode<T> getParentDataNode() {
        return parentDataNode;
    }

    public void setParentDataNode(DataNode<T> parentDataNode) {
        this.parentDataNode = parentDataNode;
    }
}

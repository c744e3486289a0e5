package com.solnevik.calendar.tv.db.model;

import java.util.ArrayList;

/**
 * Tree node identified by id alone: equals and hashCode use only id, so nodes with different name
 * or parent can still be equal.
 */
public class SGModel {
    public int id;
    public String name;
    public int parentId;
    public SGModel parent;
    private ArrayList<SGModel> childs = new ArrayList<SGModel>();

    public SGModel(int id, String name, int parentId) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public ArrayList<SGModel> getChilds() {
        return childs;
    }

    /**
     * 添加子元素
     */
    public void addChild(SGModel child) {
        // The duplicate check uses id equality, so a second child with the same id is dropped and
        // its parent is left unchanged.
        if (!childs.contains(child)) {
            child.parent = this;
            childs.add(child);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SGModel model = (SGModel) o;

        return id == model.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Also copies id, which changes equality and hash for this node.
     */
    public void update(SGModel sgModel) {
        id = sgModel.id;
        name = sgModel.name;
        parentId = sgModel.parentId;
    }
}

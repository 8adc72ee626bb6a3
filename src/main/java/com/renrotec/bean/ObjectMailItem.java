/*
 * Holds one directory entry (ids, name, type, size, head image, labels, member contacts, a
 * selection flag) that also serves as a node in a tree view. Two kinds of nesting coexist.
 * objectmaillist holds nested entries as data. children and parent form the tree links that the
 * tree helpers walk. The level is worked out from the parent chain when asked, and collapsing a
 * node also collapses every node below it. The tree library's id and label annotations sit on id
 * and objectname.
 */
package com.renrotec.bean;

import com.zhy.tree.bean.TreeNodeId;
import com.zhy.tree.bean.TreeNodeLabel;
import com.zhy.tree.bean.TreeNodePid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectMailItem implements Serializable {
    /**
     * Leaves every field at its default: pId and flag 0, no parent, an empty children list, so a
     * fresh item counts as a root leaf.
     */
    public  ObjectMailItem(){

    }
    /**
    基本信息
     **/
    //布局类型
    int viewType;
    //教师，家长id
    String objectid;
    //教师，家长，学生名字
    @TreeNodeLabel
    String objectname;
    //教师与家长头像
    String headurl;
    //教师、家长、学生
    String objecttype;
    //班级大小
    String objectsize;
    //子类
    List<ObjectMailItem> objectmaillist;
    // 家长成员
    ArrayList<PSContactInfo> mbrlist;
    //给的标签
    String[] labellist;
    //是否被选择
    boolean SELECT;
    /**
     * Starts at 0 and is only read or written through getFlag and setFlag.
     */
    int flag = 0;

    /**
     * Sets only the directory fields; the tree fields keep their defaults, so the item is a root
     * until setParent is called.
     */
    public ObjectMailItem(String objecttype, String objectid, String objectname, String objectsize) {
        this.objecttype = objecttype;
        this.objectid = objectid;
        this.objectname = objectname;
        this.objectsize = objectsize;
    }

    /**
     * Sets only the name and selection state; ids, type and nesting lists stay null.
     */
    public ObjectMailItem(String objectname, boolean SELECT) {
        this.objectname = objectname;
        this.SELECT = SELECT;
    }

    public List<ObjectMailItem> getObjectmaillist() {
        return objectmaillist;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
    树组件
     **/
    private int pId=0;
    /**
     * Written by setLevel and printed by toString, but getLevel ignores it and counts parents
     * instead, so the two values can differ.
     */
    private int level;
    private boolean isExpand = false;
    private int icon;
    @TreeNodeId
    private int id;
    /**
     * Starts as an empty list so isLeaf and setExpand work without a null check; setChildren(null)
     * would make both throw NullPointerException.
     */
    private List<ObjectMailItem> children = new ArrayList<ObjectMailItem>();
    /**
     * A null parent is what makes isRoot true and getLevel return 0.
     */
    private ObjectMailItem parent;

    public int getIcon() {
        return icon;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public List<ObjectMailItem> getChildren() {
        return children;
    }

    public void setChildren(List<ObjectMailItem> children) {
        this.children = children;
    }

    public ObjectMailItem getParent() {
        return parent;
    }

    public void setParent(ObjectMailItem parent) {
        this.parent = parent;
    }
    /**
     * Plain flags, false by default, changed only through their setters.
     */
    boolean IS_LAST=false;
    boolean IS_BOTTOM=false;
    /**
     * Sets id and pId, but no parent link; the tree helpers read only parent, so the pId value
     * alone does not attach the node.
     */
    public ObjectMailItem(int id, int pId, String objectname) {
        this.id = id;
        this.pId = pId;
        this.objectname = objectname;
    }

    public boolean IS_LAST() { return IS_LAST; }

    public void setIS_LAST(boolean IS_LAST) {
        this.IS_LAST = IS_LAST;
    }

    public boolean IS_BOTTOM() {
        return IS_BOTTOM;
    }

    public void setIS_BOTTOM(boolean IS_BOTTOM) {
        this.IS_BOTTOM = IS_BOTTOM;
    }
    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        // Judged by the parent link, not by pId: a node with pId 5 and no parent set still counts
        // as a root.
        return parent == null;
    }

    /**
     * 判断父节点是否展开
     */
    public boolean isParentExpand() {
        // A root has no parent to be expanded, so it reports false.
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    /**
     * 是否是叶子界点
     */
    public boolean isLeaf() {
        // Counts the children list only; entries in objectmaillist do not make a node a non-leaf.
        return children.size() == 0;
    }

    /**
     * 获取level
     */
    public int getLevel() {
        // Walks up the parent chain recursively, e.g. for root→A→B, B gives A's level 1 plus 1 =
        // 2. A cycle in parent links would recurse until the stack overflows.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 设置展开
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Only collapsing spreads downward: collapsing a root sets every descendant false, while
        // expanding it changes only the root, so reopened children show collapsed.
        if (!isExpand)
        {
            for (ObjectMailItem ObjectMailItem1 : children)
            {
                ObjectMailItem1.setExpand(isExpand);
            }
        }

    }

    public ArrayList<PSContactInfo> getMbrlist() {
        return mbrlist;
    }

    public void setMbrlist(ArrayList<PSContactInfo> mbrlist) {
        this.mbrlist = mbrlist;
    }

    public boolean isSELECT() {
        return SELECT;
    }

    public void setSELECT(boolean SELECT) {
        this.SELECT = SELECT;
    }

    public String getObjecttype() {
        return objecttype;
    }

    public String getObjectid() {
        return objectid;
    }

    public String getObjectname() {
        return objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public String getObjectsize() {
        return objectsize;
    }

    /**
     * Another accessor pair for objectmaillist, the same list getObjectmaillist returns, not the
     * children tree list.
     */
    public List<ObjectMailItem> getChild() {
        return objectmaillist;
    }

    public void setChild(List<ObjectMailItem> child) {
        this.objectmaillist = child;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String[] getLabellist() {
        return labellist;
    }

    @Override
    public String toString() {
        // Prints objectmaillist recursively but never parent or children, so parent links cannot
        // cause endless recursion here. The level shown is the stored field, not the value
        // getLevel works out.
        return "ObjectMailItem{" +
                ", objecttype='" + objecttype + '\'' +
                ", objectid='" + objectid + '\'' +
                ", objectname='" + objectname + '\'' +
                ", objectmaillist=" + objectmaillist +
                ", mbrlist=" + mbrlist +
                ", labellist=" + Arrays.toString(labellist) +
                ", SELECT=" + SELECT +
                ", flag=" + flag +
                ", id=" + id +
                ", pId=" + pId +
                ", level=" + level +
                ", isExpand=" + isExpand +
                ", icon=" + icon +
                '}';
    }
}

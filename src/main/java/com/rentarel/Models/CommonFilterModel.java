/*
 * Generic option row holding a flag, an id and a name as Strings, plus a selected boolean. The
 * boolean starts false and changes only through setSelected; the flag is plain text.
 */
package com.rentarel.Models;

public class CommonFilterModel {
    private String flag;
    private String id;
    private String name;
    private boolean selected;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

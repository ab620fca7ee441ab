package com.torvenia.mysz.model;

/**
 * One choice of a profile list (gender, education, industry or profession), as
 * passport/userinfoselection/get gives it. Shown in a picker by its name.
 */
public class SelectionBean {

    private int id;
    private String name;
    private int typeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Serializable holder for one entry with a code, a zi, a description and an int bihuacount. The
 * getters and setters do no checks, so unset strings stay null and bihuacount stays 0.
 */
package com.melderen.zidiancn.bean;

import java.io.Serializable;

public class BuShouBean implements Serializable {

    /**
     * A fixed serialVersionUID lets stored instances still deserialize after compatible edits to
     * the class. Changing it makes those instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String zi;
    private String description;
    private int bihuacount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBihuacount() {
        return bihuacount;
    }

    public void setBihuacount(int bihuacount) {
        this.bihuacount = bihuacount;
    }
}

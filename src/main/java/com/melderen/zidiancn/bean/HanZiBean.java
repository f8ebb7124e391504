/*
 * Serializable record for one zi. It holds text fields (unicode, big5, pinyin, zhuyin, cang,
 * bushoutw, meaning, tzi, three remarks) and int fields (type, bihuacounttw, bihuacounttw2,
 * maptype, jianfantag). It also carries the zi's list of ExplainBean rows. Serialization walks
 * into that list, so every element must itself be Serializable. All members are plain getters and
 * setters: strings default to null, ints to 0, and nothing is derived or checked.
 */
package com.melderen.zidiancn.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HanZiBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String zi;
    private String unicode;
    private String big5;
    private String meaning;
    private String pinyin;
    private String zhuyin;
    private String cang;
    private String bushoutw;
    private String remark1;
    private String remark2;
    private String remark3;
    private String tzi;
    /**
     * These ints read as 0 until a setter runs, so 0 cannot be told apart from a value that was
     * never loaded.
     */
    private int type;
    private int bihuacounttw;
    private int bihuacounttw2;
    private int maptype;
    private int jianfantag;

    /**
     * The field is declared as ArrayList, not List, so the field type is itself Serializable. It
     * stays null until setExplains is called, so callers must handle a null list.
     */
    private ArrayList<ExplainBean> explains;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this bean's
     * contents.
     */
    public ArrayList<ExplainBean> getExplains() {
        return explains;
    }

    /**
     * Keeps the caller's reference. Later changes the caller makes to that list show up here.
     */
    public void setExplains(ArrayList<ExplainBean> explains) {
        this.explains = explains;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getBig5() {
        return big5;
    }

    public void setBig5(String big5) {
        this.big5 = big5;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getZhuyin() {
        return zhuyin;
    }

    public void setZhuyin(String zhuyin) {
        this.zhuyin = zhuyin;
    }

    public String getCang() {
        return cang;
    }

    public void setCang(String cang) {
        this.cang = cang;
    }

    public String getBushoutw() {
        return bushoutw;
    }

    public void setBushoutw(String bushoutw) {
        this.bushoutw = bushoutw;
    }

    public int getBihuacounttw() {
        return bihuacounttw;
    }

    public void setBihuacounttw(int bihuacounttw) {
        this.bihuacounttw = bihuacounttw;
    }

    public int getBihuacounttw2() {
        return bihuacounttw2;
    }

    public void setBihuacounttw2(int bihuacounttw2) {
        this.bihuacounttw2 = bihuacounttw2;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    public int getMaptype() {
        return maptype;
    }

    public void setMaptype(int maptype) {
        this.maptype = maptype;
    }

    public String getTzi() {
        return tzi;
    }

    public void setTzi(String tzi) {
        this.tzi = tzi;
    }

    public int getJianfantag() {
        return jianfantag;
    }

    public void setJianfantag(int jianfantag) {
        this.jianfantag = jianfantag;
    }
}

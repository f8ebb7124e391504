/*
 * Serializable record for one explanation row of a zi. It holds unicode, pron, wordclass, meaning
 * text, three remark strings and three int sequence numbers. HanZiBean keeps a list of these, so
 * serializing a HanZiBean serializes each of them too. That is why this class must stay
 * Serializable. Only plain accessors exist, with no validation or defaults beyond Java's null and
 * 0.
 */
package com.melderen.zidiancn.bean;

import java.io.Serializable;

public class ExplainBean implements Serializable {

    /**
     * An explicit serialVersionUID must match between writer and reader. Changing it makes earlier
     * serialized instances throw InvalidClassException on read.
     */
    private static final long serialVersionUID = 893089784897L;

    private String zi;
    private String unicode;
    private String pron;
    private String wordclass;
    /**
     * These three sequence numbers are stored as given and are 0 until set. Nothing in this class
     * sorts by them or checks their range.
     */
    private int meaningseq;
    private int pronseq;
    private int wordclassseq;
    private String meaning;
    private String remark1;
    private String remark2;
    private String remark3;

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public String getWordclass() {
        return wordclass;
    }

    public void setWordclass(String wordclass) {
        this.wordclass = wordclass;
    }

    public int getMeaningseq() {
        return meaningseq;
    }

    public void setMeaningseq(int meaningseq) {
        this.meaningseq = meaningseq;
    }

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public int getPronseq() {
        return pronseq;
    }

    public void setPronseq(int pronseq) {
        this.pronseq = pronseq;
    }

    public int getWordclassseq() {
        return wordclassseq;
    }

    public void setWordclassseq(int wordclassseq) {
        this.wordclassseq = wordclassseq;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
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

}

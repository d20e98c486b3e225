/*
 * Holds 21 string values, mk1 through mk18 and mk23 through mk25, each with a getter and a setter
 * that read or assign it as given, plus a toString that prints every one. No field has an initial
 * value or validation, so a new instance has all 21 set to null, and nothing ties the fields to
 * each other.
 */
package com.jallevan.aqu.Utils.MenuClasses;

public class MenuKeys {
    /**
     * The fields are package-private, so classes in this package can read or assign them directly
     * without the accessors; no fields numbered 19 to 22 are declared.
     */
    String
            mk1,mk2,mk3,mk4,mk5,mk6,mk7,mk8,
            mk9,mk10,mk11,mk12,mk13,mk14,mk15,mk16,mk17,mk18,
            mk23,mk24,mk25;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as mk1='null' and one
        // holding x prints as mk1='x'; the fields appear in numeric order, not in the order of the
        // accessors below.
        return "MenuKeys{" +
                "mk1='" + mk1 + '\'' +
                ", mk2='" + mk2 + '\'' +
                ", mk3='" + mk3 + '\'' +
                ", mk4='" + mk4 + '\'' +
                ", mk5='" + mk5 + '\'' +
                ", mk6='" + mk6 + '\'' +
                ", mk7='" + mk7 + '\'' +
                ", mk8='" + mk8 + '\'' +
                ", mk9='" + mk9 + '\'' +
                ", mk10='" + mk10 + '\'' +
                ", mk11='" + mk11 + '\'' +
                ", mk12='" + mk12 + '\'' +
                ", mk13='" + mk13 + '\'' +
                ", mk14='" + mk14 + '\'' +
                ", mk15='" + mk15 + '\'' +
                ", mk16='" + mk16 + '\'' +
                ", mk17='" + mk17 + '\'' +
                ", mk18='" + mk18 + '\'' +
                ", mk23='" + mk23 + '\'' +
                ", mk24='" + mk24 + '\'' +
                ", mk25='" + mk25 + '\'' +
                '}';
    }

    /**
     * The accessors are not in numeric order and start from mk25; each getter returns the stored
     * reference and each setter overwrites the field with whatever it gets, null included.
     */
    public String getMk25() {
        return mk25;
    }

    public void setMk25(String mk25) {
        this.mk25 = mk25;
    }

    public String getMk24() {
        return mk24;
    }

    public void setMk24(String mk24) {
        this.mk24 = mk24;
    }

    public String getMk23() {
        return mk23;
    }

    public void setMk23(String mk23) {
        this.mk23 = mk23;
    }

    public String getMk18() {
        return mk18;
    }

    public void setMk18(String mk18) {
        this.mk18 = mk18;
    }

    public String getMk11() {
        return mk11;
    }

    public void setMk11(String mk11) {
        this.mk11 = mk11;
    }

    public String getMk12() {
        return mk12;
    }

    public void setMk12(String mk12) {
        this.mk12 = mk12;
    }

    public String getMk13() {
        return mk13;
    }

    public void setMk13(String mk13) {
        this.mk13 = mk13;
    }

    public String getMk14() {
        return mk14;
    }

    public void setMk14(String mk14) {
        this.mk14 = mk14;
    }

    public String getMk15() {
        return mk15;
    }

    public void setMk15(String mk15) {
        this.mk15 = mk15;
    }

    public String getMk16() {
        return mk16;
    }

    public void setMk16(String mk16) {
        this.mk16 = mk16;
    }

    public String getMk17() {
        return mk17;
    }

    public void setMk17(String mk17) {
        this.mk17 = mk17;
    }

    public String getMk10() {
        return mk10;
    }

    public void setMk10(String mk10) {
        this.mk10 = mk10;
    }


    public String getMk9() {
        return mk9;
    }

    public void setMk9(String mk9) {
        this.mk9 = mk9;
    }

    public String getMk1() {
        return mk1;
    }

    public void setMk1(String mk1) {
        this.mk1 = mk1;
    }

    public String getMk2() {
        return mk2;
    }

    public void setMk2(String mk2) {
        this.mk2 = mk2;
    }

    public String getMk3() {
        return mk3;
    }

    public void setMk3(String mk3) {
        this.mk3 = mk3;
    }

    public String getMk4() {
        return mk4;
    }

    public void setMk4(String mk4) {
        this.mk4 = mk4;
    }

    public String getMk5() {
        return mk5;
    }

    public void setMk5(String mk5) {
        this.mk5 = mk5;
    }

    public String getMk6() {
        return mk6;
    }

    public void setMk6(String mk6) {
        this.mk6 = mk6;
    }

    public String getMk7() {
        return mk7;
    }

    public void setMk7(String mk7) {
        this.mk7 = mk7;
    }

    public String getMk8() {
        return mk8;
    }

    public void setMk8(String mk8) {
        this.mk8 = mk8;
    }
}

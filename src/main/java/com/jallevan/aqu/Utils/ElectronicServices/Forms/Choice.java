package com.jallevan.aqu.Utils.ElectronicServices.Forms;

/**
 * One option of a form question: the text shown and the value sent.
 */
public class Choice {

    String text;
    String value;
}

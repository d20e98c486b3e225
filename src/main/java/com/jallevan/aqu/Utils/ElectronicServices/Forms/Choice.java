package com.jallevan.aqu.Utils.ElectronicServices.Forms;

/**
 * One option of a form question: the text shown and the value sent, as a social-survey Choice.
 */
public class Choice extends com.jallevan.aqu.Utils.SocialSurvey.Choice {
}

package com.jallevan.aqu.Utils.MyCourses;

import com.jallevan.aqu.Utils.SocialSurvey.FailedPDFSurveyResponse;

/**
 * The JSON reply of "course_syllabus_pdf" (sent instead of the PDF): the same shape as the social
 * survey's, a message holding the text to show.
 */
public class FailedSyllabusPDFResponse extends FailedPDFSurveyResponse {
}

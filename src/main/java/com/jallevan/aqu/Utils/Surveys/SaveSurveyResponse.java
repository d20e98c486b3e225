package com.jallevan.aqu.Utils.Surveys;

import com.jallevan.aqu.Utils.ImageResponse;

/**
 * Reply of save_evaluation: the text to show once the evaluation is stored.
 */
public class SaveSurveyResponse extends ImageResponse {
}

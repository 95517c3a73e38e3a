/*
 * Applies one translation response to the OCR blocks. Each block whose trimmed text matches the
 * response's source text is replaced, at the same position, with a copy carrying the translated
 * text.
 */
package com.evrovan.search.qrcode.translator;

import com.taltevel.common.async.http.request.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONObject;

public class TranslationMerger {

    public static ArrayList<TranslateBlock> mergeTranslations(ArrayList<TranslateBlock> ocrBlocks, HttpResponse2 response2) {
        try {
            // Any exception here or in the loop, such as malformed JSON or a null originalText, is
            // swallowed, and the list is returned as changed so far.
            JSONObject transJson = new JSONObject(response2.getBody().toString());
            String ditString = transJson.optString("dit");
            String toLanguage = transJson.optString("to");
            // optString gives an empty string for a missing key, so a missing text or orig_text
            // matches any block whose original text is blank.
            String textString = transJson.optString("text");
            String origTextString = transJson.optString("orig_text");
            for (int index = 0; index < ocrBlocks.size(); index++) {
                TranslateBlock block = new TranslateBlock();
                if (ocrBlocks.get(index).originalText.trim().equals(textString.trim()) || ocrBlocks.get(index).originalText.trim().equals(origTextString.trim())) {
                    block.translatedText = ditString;
                    block.originalText = ocrBlocks.get(index).originalText;
                    block.x = ocrBlocks.get(index).x;
                    block.y = ocrBlocks.get(index).y;
                    block.smallTextSize = ocrBlocks.get(index).smallTextSize;
                    block.textSize = ocrBlocks.get(index).textSize;
                    // Removing and then re-adding at the same index keeps size and order, so the
                    // loop index stays valid.
                    ocrBlocks.remove(index);
                    ocrBlocks.add(index, block);
                }
            }

        } catch (Exception exception) {
        }
        return ocrBlocks;
    }
}

package com.evrovan.tts.offline.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which prompt sounds a text starts with. The prompts are the names of the recorded sounds;
 * match returns their indices in the list given to setPrompts, longest name first.
 */
public class PromptMatcher {

    private List<String> prompts = new ArrayList<String>();

    public void setPrompts(List<String> prompts) {
        this.prompts = prompts == null ? new ArrayList<String>() : new ArrayList<String>(prompts);
    }

    public List<Integer> match(String text) {
        List<Integer> result = new ArrayList<Integer>();
        if (text == null) {
            return result;
        }
        for (int i = 0; i < prompts.size(); i++) {
            String prompt = prompts.get(i);
            if (prompt.length() > 0 && text.startsWith(prompt)) {
                int pos = 0;
                while (pos < result.size() && prompts.get(result.get(pos)).length() >= prompt.length()) {
                    pos++;
                }
                result.add(pos, i);
            }
        }
        return result;
    }
}

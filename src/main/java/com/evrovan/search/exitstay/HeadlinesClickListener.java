package com.evrovan.search.exitstay;

/**
 * Hears a tap on one of the headline entries of the exit-stay card, with the entry's text.
 */
public interface HeadlinesClickListener {
    void onHeadlineClick(String text);
}

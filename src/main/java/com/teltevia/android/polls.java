package com.teltevia.android;

/**
 * Polls from "polls.json", shown and refreshed the way News shows news: saved copy first, then
 * the server's reply, each item a card that opens its link.
 */
public class polls extends News {
    public polls() {
        key = Constants.POLLS;
        title = "Polls";
    }
}

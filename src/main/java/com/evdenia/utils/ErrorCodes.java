/*
 * Names the outcome every service result carries: success or one of two kinds of failure.
 */
package com.evdenia.utils;

/**
 * Outcome codes reported with every service result.
 */
public enum ErrorCodes {
    SUCCESS,
    INTERNET_OFFLINE,
    SERVER_ERROR
}

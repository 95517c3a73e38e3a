package com.evrovan.data;

/**
 * The novels on the shelf changed: the home page's novel card is checked again (sticky).
 */
public class NovelCardEvent {}

package com.evrovan.data;

/**
 * A novel was added to the shelf; as a NovelCardEvent it updates the home page's novel card.
 */
public class NovelAddedEvent extends NovelCardEvent {}

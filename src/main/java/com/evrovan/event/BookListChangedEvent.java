package com.evrovan.event;

/** The novels on the shelf changed: the shelf list is loaded again. */
public class BookListChangedEvent {}
